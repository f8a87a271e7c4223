/*
 * Replacement for the TakePhoto library's worker (outside code that no registry serves): starts
 * Android's camera (ACTION_IMAGE_CAPTURE), gallery (ACTION_PICK) and crop
 * (com.android.camera.action.CROP) screens, then hands the photo's path back, compressed as JPEG
 * under the configured size.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_CAPTURE = 0x7A01;
    static final int REQUEST_PICK = 0x7A02;
    static final int REQUEST_CROP = 0x7A03;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri tempUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        this.cropOptions = null;
        capture(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        this.tempUri = Uri.fromFile(new File(cacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg"));
        capture(tempUri);
    }

    @Override
    public void onPickFromGallery() {
        this.cropOptions = null;
        pick();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        pick();
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // Only the config is kept and showCompressDialog is ignored, so no progress dialog appears
        // while compressing, unlike the library, which shows one when that flag is true.
        this.compressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        outPutUri = savedInstanceState.getParcelable("takephoto_out");
        tempUri = savedInstanceState.getParcelable("takephoto_temp");
        if (savedInstanceState.getBoolean("takephoto_crop")) {
            cropOptions = new CropOptions.Builder()
                    .setAspectX(savedInstanceState.getInt("takephoto_aspect_x"))
                    .setAspectY(savedInstanceState.getInt("takephoto_aspect_y"))
                    .setOutputX(savedInstanceState.getInt("takephoto_output_x"))
                    .setOutputY(savedInstanceState.getInt("takephoto_output_y")).create();
        }
        if (savedInstanceState.containsKey("takephoto_max_size")) {
            compressConfig = new CompressConfig.Builder()
                    .setMaxSize(savedInstanceState.getInt("takephoto_max_size"))
                    .enableQualityCompress(savedInstanceState.getBoolean("takephoto_quality")).create();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto_out", outPutUri);
        outState.putParcelable("takephoto_temp", tempUri);
        outState.putBoolean("takephoto_crop", cropOptions != null);
        if (cropOptions != null) {
            outState.putInt("takephoto_aspect_x", cropOptions.getAspectX());
            outState.putInt("takephoto_aspect_y", cropOptions.getAspectY());
            outState.putInt("takephoto_output_x", cropOptions.getOutputX());
            outState.putInt("takephoto_output_y", cropOptions.getOutputY());
        }
        if (compressConfig != null) {
            outState.putInt("takephoto_max_size", compressConfig.getMaxSize());
            outState.putBoolean("takephoto_quality", compressConfig.isEnableQualityCompress());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (cropOptions != null) {
                    crop(shareUri(new File(tempUri.getPath())));
                } else {
                    deliver(outPutUri.getPath());
                }
                break;
            case REQUEST_PICK:
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    fail(null, "no image picked");
                } else if (cropOptions != null) {
                    crop(picked);
                } else {
                    File copy = new File(cacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
                    if (copyTo(picked, copy)) {
                        deliver(copy.getAbsolutePath());
                    } else {
                        fail(null, "cannot read the picked image");
                    }
                }
                break;
            default:
                deliver(outPutUri.getPath());
                break;
        }
    }

    private void capture(Uri fileUri) {
        File file = new File(fileUri.getPath());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Uri uri = shareUri(file);
        if (uri == null) {
            fail(null, "cannot share the photo file");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE, "no camera");
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_PICK, "no gallery");
    }

    private void crop(Uri source) {
        File out = new File(outPutUri.getPath());
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // This is always the system crop screen, because CropOptions.isWithOwnCrop is never read
        // here, unlike the library, which crops in its own screen when that option is set.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropOptions.getAspectX());
        intent.putExtra("aspectY", cropOptions.getAspectY());
        intent.putExtra("outputX", cropOptions.getOutputX());
        intent.putExtra("outputY", cropOptions.getOutputY());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CROP, "no crop screen");
    }

    private void start(Intent intent, int requestCode, String failMessage) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fail(null, failMessage);
        }
    }

    private Uri shareUri(File file) {
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private File cacheDir() {
        File dir = activity.getExternalCacheDir();
        return dir != null ? dir : activity.getCacheDir();
    }

    private boolean copyTo(Uri source, File target) {
        try (InputStream in = activity.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void deliver(String path) {
        TImage image = new TImage(path);
        if (compressConfig != null) {
            String compressed = compress(path);
            if (compressed == null) {
                fail(image, "compress failed");
                return;
            }
            image.setCompressPath(compressed);
        }
        listener.takeSuccess(TResult.of(image));
    }

    private void fail(TImage image, String msg) {
        listener.takeFail(TResult.of(image), msg);
    }

    /**
     * Keeps the file when it already fits; otherwise rewrites it as JPEG at falling quality until it
     * fits (or quality reaches 10). Returns the path of the file to use, or null when unreadable.
     */
    private String compress(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        int maxSize = compressConfig.getMaxSize();
        if (file.length() <= maxSize || !compressConfig.isEnableQualityCompress()) {
            return path;
        }
        // Only JPEG quality is lowered, in steps of 10 from 90, and the pixel size is kept, unlike
        // the library, which also scales the image down to a maximum pixel length. With quality
        // compression off, the file is returned as it is.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > maxSize && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File target = new File(cacheDir(), "compress_" + file.getName());
        try (OutputStream out = new FileOutputStream(target)) {
            bytes.writeTo(out);
        } catch (IOException e) {
            return null;
        }
        return target.getAbsolutePath();
    }
}
