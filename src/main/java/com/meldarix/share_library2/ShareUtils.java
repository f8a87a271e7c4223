/*
 * Offers a small dialog whose send-picture button writes the given bitmap as a PNG into the app
 * cache and passes it to the system share chooser as a FileProvider content URI. The dialog builds
 * its views in code in the constructor. Both buttons close it through cancelDialog. Failures while
 * writing the file or starting the chooser end in a short toast instead of an exception.
 */
package com.meldarix.share_library2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatec.thermometer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 分享工具类: 把图片交给系统的分享界面 (第三方平台的分享服务不在应用内实现)
 */
public class ShareUtils {

    /**
     * 创建分享图片的对话框
     */
    public static ShareDialog createShareDetailDialog(Activity activity, Bitmap bitmap) {
        // The dialog is only created here; the caller has to call show on it.
        return new ShareDialog(activity, bitmap);
    }

    /**
     * 分享对话框: 标题、"发送图片"和"取消"按钮
     */
    public static class ShareDialog extends Dialog {
        private final Activity activity;
        private final Bitmap bitmap;

        ShareDialog(Activity activity, Bitmap bitmap) {
            super(activity, R.style.LibsDialog);
            this.activity = activity;
            this.bitmap = bitmap;
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundResource(R.drawable.shape_dialog_bg);
            // Converts 16 dp to pixels by hand, so density 2.0 gives 32 px of padding on each
            // side.
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(activity);
            title.setText(R.string.share_dialog_title);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Button share = new Button(activity);
            share.setText(R.string.share_dialog_picture);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the share starts, so it is gone whether or not the
                    // share succeeds.
                    cancelDialog();
                    sharePicture();
                }
            });
            root.addView(share);
            Button cancel = new Button(activity);
            cancel.setText(R.string.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                }
            });
            root.addView(cancel);
            setContentView(root);
        }

        /**
         * 关闭对话框
         */
        public void cancelDialog() {
            // Calling this when the dialog is already closed does nothing.
            if (isShowing()) {
                dismiss();
            }
        }

        private void sharePicture() {
            // The path is always cache/share/share.png, so each share overwrites the file from the
            // one before.
            File dir = new File(activity.getCacheDir(), "share");
            File file = new File(dir, "share.png");
            try {
                // A null bitmap or a directory that cannot be created is turned into an
                // IOException, so it ends in the same failure toast.
                if (bitmap == null || (!dir.exists() && !dir.mkdirs())) {
                    throw new IOException("no picture");
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // The authority is the package name plus ".fileprovider". getUriForFile throws
                // IllegalArgumentException when no matching provider path covers the file, and the
                // catch below handles it.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Gives the receiving app read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_dialog_title)));
            } catch (IOException | IllegalArgumentException | ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.share_dialog_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
