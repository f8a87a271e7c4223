/*
 * Builds and manages the photo tiles of a medical-record screen inside a FlowLayout: a "+" tile
 * that asks the activity to pick an image, tiles for images already on the server, and tiles for
 * newly picked local images that start uploading at once. Each tile is an inflated
 * record_image_item_layout whose view tag is its key: PLUS_TAG for the add tile, a random UUID for
 * a new upload, or a caller-given tag for a shown picture. Uploads go through FileApi, and each
 * running or failed upload is kept in uploadTasks under its tile tag. That map lets delete cancel
 * an upload, lets retry restart it, and makes a late success for a deleted tile be ignored. A
 * successful upload appends an UploadImageInfo to the caller's list and drops the task; a failure
 * keeps the task and shows the retry control.
 */
package com.wellatec.pudding.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarix.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatec.pudding.api.FileApi;
import com.wellatec.pudding.data.UploadImageInfo;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.medicalrecord.MedicalRecordsActivity;
import com.wellatec.pudding.ui.medicalrecord.ShowPhotoActivity;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 病历添加图片的处理相关类
 * {@link MedicalRecordsActivity}
 */
public class PhotoLayoutUtil2 {

    private static final String TAG = "PhotoLayoutUtil";

    /**
     * Prefixed to a local file path to form a file URI that the image loader can display.
     */
    private static final String FILE_URI_PREFIX = "file:///";

    /**
     * Tag that marks the add tile; delete handlers check the last child for it to decide whether
     * an add tile must be appended again.
     */
    private static final String PLUS_TAG = "tag_plus";

    /**
     * Number of tiles per row, used to divide the available width in computeImageSize.
     */
    private static final int COLUMN_COUNT = 3;

    /**
     * Upload tasks keyed by tile tag; an entry lives from the start of an upload until it succeeds
     * or its tile is deleted, so failed uploads stay here for retry.
     */
    private final HashMap<String, UploadTask> uploadTasks = new HashMap<>();
    /**
     * The add tile only opens the picker while the layout holds at most this many children.
     */
    public static final int MAX_IMAGE_COUNT = 9;
    /**
     * Supplies the picker, the image lists, index lookups and deletions used by the click
     * handlers.
     */
    private MedicalRecordsActivity activity;

    public PhotoLayoutUtil2(MedicalRecordsActivity activity) {
        this.activity = activity;
    }

    /**
     * Counts uploads that are running or have failed, since successful and deleted ones are
     * removed from the map.
     */
    public int getUploadTaskCount() {
        return uploadTasks.size();
    }

    /**
     * Called with true from inside the posted runnable, just before a new image tile is inflated.
     */
    public interface ScheduleRemoveCallback {
        void isScheduleRemove(boolean isScheduleRemove);
    }

    /**
     * 添加默认的显示"+"号的图片
     *
     * @param linearLayout 待添加图片的父布局
     * @param columnIndex  待添加的序号
     */
    public void addPlusImage(final FlowLayout linearLayout, int columnIndex) {
        // A null layout only logs and returns, so no tile is added.
        if (linearLayout == null) {
            RaiingLog.d("linearLayout为null");
            return;
        }
        final Context context = linearLayout.getContext();
        // The add tile is drawn 10 pixels smaller than the image tiles.
        int size = computeImageSize(context) - 10;
        LayoutInflater inflater = LayoutInflater.from(context);
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.record_image_item_layout, null);
        ImageView delete = (ImageView) layout.findViewById(R.id.delete);
        // The add tile has no delete control; only its plus image responds to clicks.
        delete.setVisibility(View.GONE);
        ImageView plus = (ImageView) layout.findViewById(R.id.plus);
        layout.setTag(PLUS_TAG);
        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        // Inserted at columnIndex; the delete handlers pass the current child count so the add
        // tile ends up last.
        linearLayout.addView(layout, columnIndex, params);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: addView");
                int childCount = linearLayout.getChildCount();
                Log.d(TAG, "onClick: childCount: " + childCount);
                // The child count includes the add tile itself: with 8 images plus this tile there
                // are 9 children and the picker opens, while 9 images plus this tile give 10 and
                // the click is ignored.
                if (childCount <= MAX_IMAGE_COUNT) {
                    activity.addImage1();
                }
            }
        });

    }

    /**
     * 跳转到应用程序设置界面
     */
    private void openAppSettings() {
        // Opens the system details page for this app, identified by a package: URI built from the
        // activity's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 添加选择的图片到layout上并开始上传
     *
     * @param linearLayout 待显示的Layout
     * @param imgPath      选择的图片的路径
     */
    public void addImage1Detail(final FlowLayout linearLayout, final MedicalRecordsActivity activity,
                                final ArrayList<UploadImageInfo> finishedUploadImgIds, String imgPath,
                                ImageLoader imageLoader, DisplayImageOptions options, final ScheduleRemoveCallback callback) {
        // Any null argument logs and returns without adding a tile or starting an upload.
        if (imageLoader == null || finishedUploadImgIds == null || activity == null || linearLayout == null || options == null || callback == null) {
            RaiingLog.d("参数不合法");
            return;
        }
        // Captured now, before the post, from the number of finished uploads: with 2 entries in
        // the list the new tile is inserted at index 2.
        final int position = finishedUploadImgIds.size();
        Log.d(TAG, "addImage1Detail: 图片的索引为: " + position);
        final String imageUrl = FILE_URI_PREFIX + imgPath;

        // Tile creation is posted to the layout's message queue and runs after this method
        // returns.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                callback.isScheduleRemove(true);
                final Context context = linearLayout.getContext();
                int size = computeImageSize(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.record_image_item_layout, null);
                ImageView picture = (ImageView) layout.findViewById(R.id.image2);
                TextView retry = (TextView) layout.findViewById(R.id.retry);
                ImageView delete = (ImageView) layout.findViewById(R.id.delete);
                ImageView plus = (ImageView) layout.findViewById(R.id.plus);
                plus.setVisibility(View.GONE);
                layout.setTag(UUID.randomUUID().toString());//随机生成一个图片的唯一标示,只在本地使用
                //将图片的uid与layout捆绑
                ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
                // Image tiles use the full computed size, unlike the smaller add tile.
                linearLayout.addView(layout, position, params);
                Log.d(TAG, "addImage1Detail: childCount: " + linearLayout.getChildCount());
                Log.d(TAG, "上传图片的父布局的tag-->>" + linearLayout.getTag());
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "重试");
                        // The tag is read when retry is clicked and used to restart the task
                        // stored under it.
                        retryUpload(layout.getTag());
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) layout.getTag();
                        // After removing the tile, if the last remaining child is not the add
                        // tile, an add tile is appended at the end.
                        linearLayout.removeView(layout);
                        int childCount = linearLayout.getChildCount();
                        Object tag1 = linearLayout.getChildAt(childCount - 1).getTag();
                        if (tag1 == null || !String.valueOf(tag1).equals(PLUS_TAG)) {
                            addPlusImage(linearLayout, childCount);
                        }

                        //找到要删除的图片的id
                        UploadTask task = uploadTasks.get(tag);
                        // An upload still in flight is cancelled before its task is removed, so a
                        // later onSuccess finds no entry and does not record the image.
                        if (task != null && task.cancelable != null) {
                            task.cancelable.cancel();
                        }
                        removeUploadTask(tag);
                        // The activity maps the local tag to a server image id, which is handed to
                        // deletePicture with the same code 2 that showPicture uses.
                        String imgIdList = PhotoLayoutUtil2.this.activity.getImgIdList(tag);
                        PhotoLayoutUtil2.this.activity.deletePicture(2, imgIdList);
                    }
                });
                // The local file is shown at once as the preview while the upload runs.
                imageLoader.displayImage(imageUrl, picture, options);

                //开始上传并加载
                startUpload(layout, imgPath, finishedUploadImgIds);

                //设置查看照片的点击事件
                picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer receives the activity's full image list and this tile's index
                        // in it; an empty list or a negative index only logs.
                        ArrayList<String> imageList = PhotoLayoutUtil2.this.activity.getImageList();
                        String tag = (String) layout.getTag();
                        int index = PhotoLayoutUtil2.this.activity.getImageIndex(tag);
                        boolean is = CollectionUtils.isEmpty(imageList);
                        if (!is && index >= 0) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isshowindicator", false);
                            bundle.putStringArrayList("KeyScreenShotList", imageList);
                            bundle.putInt("KeyScreenShotPosition", index);
                            Intent intent = new Intent(PhotoLayoutUtil2.this.activity, ShowPhotoActivity.class);
                            intent.putExtras(bundle);
                            PhotoLayoutUtil2.this.activity.startActivity(intent);
                        } else {
                            Log.d(TAG, "imageList is null: " + is + " imageIndex: " + index);
                        }
                    }


                });

            }
        });

    }

    /**
     * 显示已经加载过的图片
     */
    public void showPicture(final FlowLayout linearLayout, int position, final String imgId, final String picUrl, ImageLoader imageLoader, DisplayImageOptions options, String tag) {
        // Runs synchronously with no argument checks and starts no upload; the tile takes the
        // caller's tag and position.
        final Context context = linearLayout.getContext();
        int size = computeImageSize(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.record_image_item_layout, null);
        ImageView picture = (ImageView) layout.findViewById(R.id.image2);
        ImageView delete = (ImageView) layout.findViewById(R.id.delete);
        ImageView plus = (ImageView) layout.findViewById(R.id.plus);
        plus.setVisibility(View.GONE);
        layout.setTag(tag);
        //将图片的uid与layout捆绑
        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        linearLayout.addView(layout, position, params);
        imageLoader.displayImage(picUrl, picture, options);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same add-tile restore as for new uploads, but the server id is known directly,
                // so no task lookup or cancel is involved.
                linearLayout.removeView(layout);
                int childCount = linearLayout.getChildCount();
                Object tag = linearLayout.getChildAt(childCount - 1).getTag();
                if (tag == null || !String.valueOf(tag).equals(PLUS_TAG)) {
                    addPlusImage(linearLayout, childCount);
                }
                activity.deletePicture(2, imgId);
            }
        });


        //设置查看照片的点击事件
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer with the activity's list and the index it returns for this
                // tile's tag.
                ArrayList<String> imageList = activity.getImageList();
                String tag = (String) layout.getTag();
                int index = activity.getImageIndex(tag);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isshowindicator", false);
                bundle.putStringArrayList("KeyScreenShotList", imageList);
                bundle.putInt("KeyScreenShotPosition", index);
                Intent intent = new Intent(activity, ShowPhotoActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param layout 待显示上传进度的layout
     * @param imgUrl 上传图片的路径 在本地
     */
    private void startUpload(final RelativeLayout layout, final String imgUrl, final ArrayList<UploadImageInfo> finishedUploadImgIds) {
        // Puts the tile in its starting look, with a full-height overlay, 0% text and retry
        // hidden, before the request begins.
        updateUploadState(UploadState.STATE_START, layout);
        Resources resources = layout.getResources();
        float imageSize = resources.getDimension(R.dimen.cancel_image_width_half);
        final View progressBg = layout.findViewById(R.id.progress_bg);
        final TextView progress = (TextView) layout.findViewById(R.id.progress_text);
        // Overlay height at 0%: the tile height minus half the cancel-image width, the same value
        // showProgressBar sets.
        final int totalHeight = (int) (layout.getLayoutParams().height - imageSize);
        final Object tag = layout.getTag();
        UploadTask uploadTask = new UploadTask();
        uploadTask.state = UploadTask.STATE_START;
        uploadTask.imagePath = imgUrl;
        uploadTask.layout = layout;
        uploadTask.images = finishedUploadImgIds;
        // The request carries the account id and token; the returned handle is saved so delete can
        // cancel it.
        Callback.Cancelable cancelable = FileApi.fileUpload(AccountPreferences.getAccountUUID(), AccountPreferences.getAccountAccessToken(), imgUrl, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
                RaiingLog.d("upload-->>onWaiting");
            }

            @Override
            public void onStarted() {
                RaiingLog.d("upload-->>onStarted");

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                RaiingLog.d("upload-->>onLoading-->>total-->>" + total + ", current-->>" + current + ", isDownloading-->>" + isDownloading);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) progressBg.getLayoutParams();
                // Progress drives both the percentage and a shrinking overlay: with total 200 and
                // current 50, pos is 25 and the overlay keeps 75% of totalHeight.
                int pos = (int) ((100f * current) / total);
                int height = (int) (totalHeight * (1 - current / (float) (total)));
                String text = pos + "%";
                params1.height = height;
                progressBg.setLayoutParams(params1);
                progress.setText(text);
                RaiingLog.d("当前进度-->>" + pos + ", height-->>" + params1.height);
            }

            @Override
            public void onSuccess(String result) {
                Object tag = layout.getTag();
                RaiingLog.d("upload-->>onSuccess-->>" + result + " ,tag-->>" + tag);
                // 图片已被删除时不再保存其信息
                if (!uploadTasks.containsKey(tag)) {
                    return;
                }
                // Only a parsed errcode of 0 counts; anything else leaves the task stored so retry
                // can resend the same path.
                boolean isUploadSuccess = parseUploadResult(String.valueOf(tag), imgUrl, finishedUploadImgIds, result);
                if (isUploadSuccess) {
                    // The task is removed only after finishUpload, which needs the entry to hide
                    // the progress area.
                    finishUpload(layout, false);
                    removeUploadTask(tag);
                } else {
                    finishUpload(layout, true);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                RaiingLog.d("upload-->>onError-->>" + ex.getCause() + ", ex.toString-->> " + ex.toString());
                ex.printStackTrace();
                // Errors and cancellations both end in the failed look with retry shown, and the
                // task stays in the map.
                finishUpload(layout, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                RaiingLog.d("upload-->>onCancelled-->>" + cex.getMessage());
                finishUpload(layout, true);
            }

            @Override
            public void onFinished() {
                RaiingLog.d("upload-->>onFinished");
            }
        });
        // The task is stored only after fileUpload returns, under the tile tag; a retry replaces
        // the earlier entry for the same tag.
        uploadTask.cancelable = cancelable;
        uploadTasks.put((String) tag, uploadTask);
    }

    /**
     * 更新layout的上传状态
     */
    private void updateUploadState(@UploadState int state, RelativeLayout layout) {
        // Each state changes only the tile's overlays; STATE_IDLE only logs.
        LinearLayout uploadLayout = (LinearLayout) layout.findViewById(R.id.upload_layout);
        switch (state) {
            case UploadState.STATE_START:
                RaiingLog.d("上传开始");
                showProgressBar(layout);
                TextView retry1 = (TextView) layout.findViewById(R.id.retry);
                retry1.setVisibility(View.GONE);
                uploadLayout.setVisibility(View.VISIBLE);
                TextView textView = (TextView) layout.findViewById(R.id.progress_text);
                textView.setText("0%");
                break;
            case UploadState.STATE_IDLE:
                RaiingLog.d("上传空闲");
                break;
            case UploadState.STATE_SUCCESS:
                RaiingLog.d("上传成功");
                uploadLayout.setVisibility(View.GONE);
                break;
            case UploadState.STATE_FAILED:
                RaiingLog.d("上传失败");
                TextView retry2 = (TextView) layout.findViewById(R.id.retry);
                // Failure shows retry over a full-height overlay and hides the percentage area.
                retry2.setVisibility(View.VISIBLE);
                showProgressBar(layout);
                uploadLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 上传完成
     *
     * @param isFailed 是否失败
     */
    private void finishUpload(RelativeLayout layout, boolean isFailed) {
        Object tag = layout.getTag();
        UploadTask uploadTask = uploadTasks.get(tag);
        if (uploadTask != null) {
            // When a task exists the tile first gets the success look, hiding the progress area; a
            // failure then adds the retry overlay, so a failed tile ends with retry visible, and
            // the task's state field is set to STATE_SUCCESS in both cases.
            uploadTask.state = UploadTask.STATE_SUCCESS;
            updateUploadState(UploadState.STATE_SUCCESS, layout);
            RaiingLog.d("onFinish-->>状态为idel");
        }
        if (isFailed) {
            updateUploadState(UploadState.STATE_FAILED, layout);
        }
    }

    /**
     * 返回layout中图片的高度
     */
    private int computeImageSize(Context context) {
        context.getResources().getDimension(R.dimen.cancel_image_width);
        // Horizontal margin counted on each side of the row.
        int totalMargin = 16;


        // For a 1080 by 1920 screen: (1080 - 16 - 16 - 200) / 3 = 282 pixels per tile, with
        // integer division dropping the remainder.
        int widthScreen = context.getResources().getDisplayMetrics().widthPixels;
        int heightScreen = context.getResources().getDisplayMetrics().heightPixels;
        // Using the shorter side gives the same tile size in portrait and landscape.
        int widthScreenT = heightScreen >= widthScreen ? widthScreen : heightScreen;
        RaiingLog.d("PhotoLayoutUtilwidthScreen-->>" + widthScreen + ", heightScreenT-->>" + heightScreen);
        //按屏幕短边减去两侧边距及固定留白后平分为每列的尺寸
        int size = (widthScreenT - totalMargin - totalMargin - 200) / COLUMN_COUNT;
        return size;
    }

    /**
     * Source-only grouping of the state codes passed to updateUploadState; it checks nothing at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface UploadState {
        //上传成功
        int STATE_SUCCESS = 0;
        //开始上传
        int STATE_START = 1;
        //空闲状态
        int STATE_IDLE = -1;
        //上传失败
        int STATE_FAILED = 2;
    }

    private void showProgressBar(RelativeLayout layout) {
        View progressBg = layout.findViewById(R.id.progress_bg);
        Resources resources = layout.getResources();
        float imageSize = resources.getDimension(R.dimen.cancel_image_width_half);
        // The tile height set at insertion minus half the cancel-image width, matching totalHeight
        // in startUpload.
        int height = (int) (layout.getLayoutParams().height - imageSize);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBg.getLayoutParams();
        layoutParams.height = height;
        progressBg.setLayoutParams(layoutParams);
        progressBg.setVisibility(View.VISIBLE);
    }

    /**
     * 重新上传
     */
    private void retryUpload(Object tag) {
        // Restarts with the path, tile and result list saved at the first attempt.
        UploadTask uploadTask = uploadTasks.get(tag);
        startUpload(uploadTask.layout, uploadTask.imagePath, uploadTask.images);
    }

    /**
     * 解析上传结果,value中包含图片的id和url
     *
     * @return true 表示成功
     */
    private boolean parseUploadResult(String tag, String imgUrl, ArrayList<UploadImageInfo> finishedImgIds, String result) {
        // Expects JSON such as {"errcode":0,"value":{"fid":"a","url":"b"}}; any other errcode
        // returns false without touching the list.
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errcode = jsonObject.getInt("errcode");
            if (errcode == 0) {
                isSuccess = true;
                JSONObject value = jsonObject.getJSONObject("value");
                UploadImageInfo info = new UploadImageInfo();
                info.imgId = value.getString("fid");
                info.imgUrl = value.getString("url");
                info.tag = tag;
                info.imgPath = imgUrl;
                finishedImgIds.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body or a missing key returns false; the list is appended only after
            // both strings are read, so nothing partial is added.
            isSuccess = false;
        }
        return isSuccess;
    }

    private void removeUploadTask(Object tag) {
        uploadTasks.remove(tag);
    }

    /**
     * Holds what is needed to retry one upload, plus the handle to cancel it.
     */
    private static class UploadTask {
        //上传成功
        static final int STATE_SUCCESS = 0;
        //开始上传
        static final int STATE_START = 1;
        /**
         * Set to STATE_START at creation and to STATE_SUCCESS when finishUpload runs.
         */
        public int state = STATE_SUCCESS;
        Callback.Cancelable cancelable;
        String imagePath;
        RelativeLayout layout;
        /**
         * The caller's list that a successful result is appended to.
         */
        public ArrayList<UploadImageInfo> images;
    }
}
