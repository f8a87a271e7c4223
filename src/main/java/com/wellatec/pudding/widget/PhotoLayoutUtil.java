/*
 * Builds and manages a grid of square image tiles inside a FlowLayout for SymptomRecordsActivity.
 * The grid holds a plus tile that asks the activity for another image, tiles for local images that
 * start uploading as soon as they appear, and tiles for images that already have an id. Every tile
 * is inflated from one item layout and carries a string tag. For uploading tiles the tag is a
 * random UUID, and it keys uploadTasks, the activity's lookups and the UploadImageInfo records
 * added on success. A local image goes from addImage1Detail, which posts tile creation to the
 * layout, into uploadImage. Its progress callbacks shrink an overlay, and its end callbacks pass
 * through onUploadFinished and updateUploadState. A failed or cancelled upload keeps its task so
 * the retry text can restart it. Deleting a tile cancels and forgets its task, restores a plus
 * tile when the grid lacks one, and asks the activity to delete the picture.
 */
package com.wellatec.pudding.widget;

import android.content.Context;
import android.content.Intent;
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
import com.wellatec.pudding.ui.medicalrecord.ShowPhotoActivity;
import com.wellatec.pudding.ui.recordsymptom.SymptomRecordsActivity;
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
 * 用于管理相片布局的父布局
 */
// 该类负责图片的上传, 添加和删除等工作.
public class PhotoLayoutUtil{
    private static final String TAG = "PhotoLayoutUtil";
    /**
     * Tag set on the plus tile; both delete handlers compare the last child's tag with it to
     * decide whether a plus tile must be appended again.
     */
    private static final String PLUS_TAG = "tag_plus";
    // 最大图片数量
    public static final int MAX_IMAGE_COUNT = 9;
    // 每行显示的图片的数量
    private static final int COLUMN_COUNT = 3;
    /**
     * Prepended to a local path so the image loader is given a file URI; the upload itself is
     * given the bare path.
     */
    private static final String FILE_PREFIX = "file:///";

    // 保存图片所在的 View 的 tag 和与之对应的 uploadTask
    private final HashMap<String, UploadTask> uploadTasks = new HashMap<>();

    /**
     * Host screen that the click handlers call back into to add, look up, show and delete
     * pictures, and that supplies the package name and context for intents.
     */
    private SymptomRecordsActivity activity;

    /**
     * 上传任务状态.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface UploadState {
        // 上传成功/开始上传/上传失败/上传空闲
        int SUCCESS = 0;
        /**
         * Values passed to updateUploadState: SUCCESS hides the percentage panel, START shows it
         * at 0%, FAILED shows the retry text, and IDLE changes no views.
         */
        int START = 1;
        int FAILED = 2;
        int IDLE = -1;
    }

    /**
     * An entry is put when an upload starts and removed only after a successful parse or when its
     * tile is deleted, so this counts uploads in flight plus failed or cancelled ones still
     * waiting for a retry.
     */
    public int getUploadTaskCount() {
        return uploadTasks.size();
    }

    /**
     * 图片开始上传时的回调.
     */
    public interface ScheduleRemoveCallback {
        /**
         * Called on the UI thread just before addImage1Detail builds a new tile; this class only
         * ever passes true.
         */
        void isScheduleRemove(boolean isScheduleRemove);
    }

    // 上传任务信息
    private static class UploadTask {
        // 正在上传/空闲
        static final int STATE_UPLOADING = 1;
        /**
         * STATE_UPLOADING is set when uploadImage builds the task and STATE_IDLE when
         * onUploadFinished sees it end, whatever the outcome.
         */
        static final int STATE_IDLE = 0;
        // 上传状态
        public int state = STATE_IDLE;
        // 此上传请求的句柄
        Callback.Cancelable cancelable;
        // 上传所在的父布局
        RelativeLayout itemView;
        // 上传图片的path
        String path;

        /**
         * The caller's list of upload records, kept so that a retry appends to the same list the
         * first attempt would have filled.
         */
        public ArrayList<UploadImageInfo> images;
    }

    public PhotoLayoutUtil(SymptomRecordsActivity activity) {
        this.activity = activity;
    }

    /**
     * 批量添加图片的流程, 此方法用于添加 加号图片.
     *
     * @param linearLayout
     * @param index
     */
    public void addPlusImage(final FlowLayout linearLayout, int index) {
        // A null layout is only logged, and no plus tile is added.
        if (linearLayout == null) {
            RaiingLog.d("linearLayout为null");
            return;
        }
        final Context context = linearLayout.getContext();
        // The plus tile is 10 pixels narrower than image tiles: on a 1080 by 1920 screen
        // getImageWidth gives 282, so this tile is 272 by 272.
        int width = getImageWidth(context) - 10;

        LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
        // 获得一个已经设置好高宽的 View
        RelativeLayout imgItemLayout = (RelativeLayout) inflater.
                inflate(R.layout.record_image_item_layout, null);

        // Every tile kind uses the same item layout and hides what it does not need; the plus tile
        // hides the delete button.
        ImageView image2IV = (ImageView) imgItemLayout.findViewById(R.id.delete);
        ImageView plusIV = (ImageView) imgItemLayout.findViewById(R.id.plus);

        // 隐藏 delete 的 button
        image2IV.setVisibility(View.GONE);

        imgItemLayout.setTag(PLUS_TAG);

        // 将设置好的 View 放到 linearlayout 中
        linearLayout.addView(imgItemLayout, index, new ViewGroup.MarginLayoutParams(width, width));
        // 给图片添加点击事件
        plusIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 请求添加图片
                Log.d(TAG, "onClick: addView");
                // 获取子 View 的个数
                int childCount = linearLayout.getChildCount();
                Log.d(TAG, "onClick: childCount: " + childCount);

                    // 如果没超过最大的个数
                    if (childCount <= MAX_IMAGE_COUNT) {
                        // The child count includes the plus tile itself, so with a limit of 9 the
                        // activity is asked for an image only while at most 8 other tiles are
                        // present; at 10 or more children the click does nothing.
                        activity.addImage1();
                    }
                }

        });
    }



    /**
     * 打开应用包的详细信息界面
     */
    private void openAppSettings() {
        // Opens the system details screen for this app, addressed by a package: URI built from the
        // activity's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 显示详细的图片信息, 该方法主要用在添加图片的流程.
     *
     * @param linearLayout: 显示图片的父布局.
     * @param activity: 调用方 activity, 仅用于参数校验.
     * @param uploadImageInfoList: 上传成功后的图片信息集合.
     * @param imagePath: 图片路径.
     * @param imageLoader：图片加载器.
     * @param options：图片加载的配置项.
     * @param callback: 开始添加图片时回调.
     */
    public void addImage1Detail(final FlowLayout linearLayout, final SymptomRecordsActivity activity,
                                final ArrayList<UploadImageInfo> uploadImageInfoList,
                                final String imagePath, final ImageLoader imageLoader, final DisplayImageOptions options,
                                final ScheduleRemoveCallback callback) {
        // Any null argument aborts with only a log line: no tile is added, no upload starts and
        // the callback is not called.
        if (imageLoader == null || uploadImageInfoList == null ||
                activity == null || linearLayout == null || options == null || callback == null) {
            RaiingLog.d("参数不合法");
            return;
        }
        // 图片的索引
        final int uploadImageInfoIndex = uploadImageInfoList.size();
        // The insertion index is the number of records in the list at call time, not when the
        // posted code runs; with two uploaded images the new tile goes to position 2, ahead of
        // whatever tile was there.
        Log.d(TAG, "addImage1Detail: 图片的索引为: " + uploadImageInfoIndex);


        final String fileUri = FILE_PREFIX + imagePath;

        // Tile creation is posted to the layout's queue and runs later on the UI thread, so the
        // tile, its listeners and the upload all come after this method returns.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                callback.isScheduleRemove(true);

                int screenWidth = getImageWidth(linearLayout.getContext());

                LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());

                // 展示详细图片的 RelativeLayout
                final RelativeLayout imageItemLayout = (RelativeLayout) inflater.inflate(R.layout.record_image_item_layout, null);

                final ImageView imageIV = (ImageView) imageItemLayout.findViewById(R.id.image2);
                final TextView retryTextView = (TextView) imageItemLayout.findViewById(R.id.retry);
                final ImageView deleteIV = (ImageView) imageItemLayout.findViewById(R.id.delete);
                final ImageView plusIV = (ImageView) imageItemLayout.findViewById(R.id.plus);

                plusIV.setVisibility(View.GONE);

                // A fresh UUID per tile keeps tags unique, which is what lets one tag key
                // uploadTasks, the activity's image lookups and the saved record.
                imageItemLayout.setTag(UUID.randomUUID().toString());
                // 放到 linearlayout 中
                linearLayout.addView(imageItemLayout, uploadImageInfoIndex, new ViewGroup.MarginLayoutParams(screenWidth, screenWidth));

                // The tile had no layout params after inflating without a parent; addView must
                // give it the square MarginLayoutParams before uploadImage runs below, because
                // uploadImage reads that height to size the progress overlay.
                Log.d(TAG, "addImage1Detail: childCount: " + linearLayout.getChildCount());
                Log.d(TAG, "上传图片的父布局的tag-->>" +linearLayout.getTag());

                retryTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "重试");
                        // The retry looks up the task by this tile's tag, which is still in
                        // uploadTasks after an error, a cancel or a bad response.
                        retryUpload(imageItemLayout.getTag());
                    }
                });

                deleteIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除图片的逻辑
                        String value = (String) imageItemLayout.getTag();
                        // The tag is read before the view is removed. Afterwards, if the last
                        // remaining child is not the plus tile, one is appended at the end, so the
                        // grid regains its plus tile when it had none.
                        linearLayout.removeView(imageItemLayout);
                        int childCount = linearLayout.getChildCount();
                        // 最后一个子 View 不是加号图片时, 补上加号图片
                        Object lastTag = linearLayout.getChildAt(childCount - 1).getTag();
                        if (lastTag == null || !String.valueOf(lastTag).equals(PLUS_TAG)) {
                            addPlusImage(linearLayout, childCount);
                        }
                        // 移除相应的 uploadTasks
                        UploadTask pendingTask = uploadTasks.get(value);
                        // The request is cancelled and the entry is removed, so a success result
                        // that still arrives for this tag finds no entry and adds no record.
                        if (pendingTask != null && pendingTask.cancelable != null) {
                            pendingTask.cancelable.cancel();
                        }
                        removeUploadTask(value);
                        // 请求删除图片
                        String imgIdList = PhotoLayoutUtil.this.activity.getImgIdList(value);
                        // The activity maps the tag to its image id string before deletePicture is
                        // asked to remove it.
                        PhotoLayoutUtil.this.activity.deletePicture(2, imgIdList);
                    }
                });

                // 显示图片
                imageLoader.displayImage(fileUri, imageIV, options);
                // 开始上传图片
                uploadImage(imageItemLayout, imagePath, uploadImageInfoList);

                imageIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ArrayList<String> imageList = PhotoLayoutUtil.this.activity.getImageList();
                        int imageIndex = PhotoLayoutUtil.this.activity.getImageIndex((String) imageItemLayout.getTag());

                        boolean empty = CollectionUtils.isEmpty(imageList);

                        // Opening the viewer is skipped when the activity has no images or returns
                        // a negative index for this tag.
                        if (empty || imageIndex < 0) {
                            Log.d(TAG, "imageList is null: " + empty + " imageIndex: " + imageIndex);
                            return;
                        }

                        Bundle bundle = new Bundle();

                        // ShowPhotoActivity gets the whole image list and the start position, with
                        // its indicator turned off.
                        bundle.putBoolean("isshowindicator", false);
                        bundle.putStringArrayList("KeyScreenShotList", imageList);
                        bundle.putInt("KeyScreenShotPosition", imageIndex);
                        // 跳转到图片展示详细界面
                        Intent intent = new Intent(PhotoLayoutUtil.this.activity, ShowPhotoActivity.class);
                        intent.putExtras(bundle);
                        PhotoLayoutUtil.this.activity.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * 显示图片.
     */
    public void showPicture(final FlowLayout linearLayout, int index, final String imgId, final String imagePath,
                            ImageLoader imageLoader, DisplayImageOptions options, String tag) {
        // Builds a tile for an image that already has an id. No upload task is created, imagePath
        // reaches the loader as given without FILE_PREFIX, and the caller picks both index and
        // tag.
        int screenWidth = getImageWidth(linearLayout.getContext());

        LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());

        // 展示详细图片的 RelativeLayout
        final RelativeLayout imageItemLayout = (RelativeLayout) inflater.inflate(R.layout.record_image_item_layout, null);

        ImageView imageIV = (ImageView) imageItemLayout.findViewById(R.id.image2);
        ImageView deleteIV = (ImageView) imageItemLayout.findViewById(R.id.delete);
        ImageView plusIV = (ImageView) imageItemLayout.findViewById(R.id.plus);

        plusIV.setVisibility(View.GONE);

        imageItemLayout.setTag(tag);
        // 放到 linearlayout 中
        linearLayout.addView(imageItemLayout, index, new ViewGroup.MarginLayoutParams(screenWidth, screenWidth));

        // 显示图片
        imageLoader.displayImage(imagePath, imageIV, options);

        deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除图片的逻辑
                linearLayout.removeView(imageItemLayout);
                int childCount = linearLayout.getChildCount();
                // 最后一个子 View 不是加号图片时, 补上加号图片
                Object lastTag = linearLayout.getChildAt(childCount - 1).getTag();
                // Same plus tile rule as for uploading tiles, but the delete request uses the
                // imgId passed to showPicture rather than a lookup by tag.
                if (lastTag == null || !String.valueOf(lastTag).equals(PLUS_TAG)) {
                    addPlusImage(linearLayout, childCount);
                }

                // 请求删除图片
                PhotoLayoutUtil.this.activity.deletePicture(2, imgId);
            }
        });

        imageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> imageList = PhotoLayoutUtil.this.activity.getImageList();
                int imageIndex = PhotoLayoutUtil.this.activity.getImageIndex((String) imageItemLayout.getTag());

                Bundle bundle = new Bundle();

                bundle.putBoolean("isshowindicator", false);
                bundle.putStringArrayList("KeyScreenShotList", imageList);
                bundle.putInt("KeyScreenShotPosition", imageIndex);
                // 跳转到图片展示详细界面
                Intent intent = new Intent(PhotoLayoutUtil.this.activity, ShowPhotoActivity.class);
                intent.putExtras(bundle);
                PhotoLayoutUtil.this.activity.startActivity(intent);
            }
        });
    }

    /**
     * 实际上传图片的策略, 该方法封装了上传图片的过程.
     *
     * @param imagePath: 待上传的图片的在手机中的路径.
     */
    private void uploadImage(final RelativeLayout imgItemLayout,
                             final String imagePath, final ArrayList<UploadImageInfo> uploadImageInfoList) {
        // START resets the tile to a full-height overlay with the retry text hidden and 0% shown,
        // before the request is made; a retry passes through the same reset.
        updateUploadState(UploadState.START, imgItemLayout);
        // 下半圆的半径
        float border = imgItemLayout.getResources().getDimension(R.dimen.cancel_image_width_half);

        final View progressBg = imgItemLayout.findViewById(R.id.progress_bg);
        // The overlay's full height is the tile height minus cancel_image_width_half, the same
        // value showProgressBackground uses.
        final TextView progressText = (TextView) imgItemLayout.findViewById(R.id.progress_text);
        // 设置红框的总高度, 等于上传按钮的总高度减去圆形按钮高度的一半
        final int maxHeight = (int) (imgItemLayout.getLayoutParams().height - border);

        // 上传图片的 RelativeLayout 对象的 tag 是图片唯一对应的 uuid
        // 此 uuid 代表一个对应的上传状态.
        final String tag = (String) imgItemLayout.getTag();
        // 信息的封装
        UploadTask uploadTask = new UploadTask();
        // A new task is built on every call and stored under the tile's tag, so a retry replaces
        // the earlier entry instead of adding a second one.
        uploadTask.state = UploadTask.STATE_UPLOADING;
        uploadTask.path = imagePath;
        uploadTask.itemView = imgItemLayout;
        uploadTask.images = uploadImageInfoList;
        // The handle returned here is what the delete handler cancels; the task is put into
        // uploadTasks only after this call returns.
        uploadTask.cancelable = FileApi.fileUpload(AccountPreferences.getAccountUUID(), AccountPreferences.getAccountAccessToken(),
                imagePath, new Callback.ProgressCallback<String>() {

                    // 等待
                    @Override
                    public void onWaiting() {
                        RaiingLog.d("upload-->>onWaiting");
                    }


                    // 开始
                    @Override
                    public void onStarted() {
                        RaiingLog.d("upload-->>onStarted");
                    }

                    // 正在加载中
                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        RaiingLog.d("upload-->>onLoading-->>total-->>" + total + ", current-->>" + current + ", isDownloading-->>" + isDownloading);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBg.getLayoutParams();

                        int progress = (int) (100f * current / total);


                        // Progress is the share sent, and the overlay shrinks by that share: with
                        // maxHeight 200 and 250 of 1000 bytes sent, progress is 25 and the height
                        // is 200 times 0.75, which is 150.
                        int height = (int) (maxHeight * (1f - (float) current / total));
                        String text = progress + "%";
                        layoutParams.height = height;
                        progressBg.setLayoutParams(layoutParams);
                        progressText.setText(text);
                        RaiingLog.d("当前进度-->>" + progress + ", height-->>" + layoutParams.height);
                    }

                    // 成功
                    @Override
                    public void onSuccess(String result) {
                        Object itemViewTag = imgItemLayout.getTag();
                        RaiingLog.d("upload-->>onSuccess-->>" + result + " ,tag-->>" + itemViewTag);
                        // 图片已被删除时不再保存其信息
                        if (!uploadTasks.containsKey(itemViewTag)) {
                            // A tile deleted during its upload has no entry left, so its result is
                            // ignored and no UploadImageInfo is added.
                            return;
                        }
                        // 解析返回信息
                        boolean isSuccess = parseUploadResponse(String.valueOf(itemViewTag), imagePath, uploadImageInfoList, result);
                        // On a good response, onUploadFinished runs before the entry is removed,
                        // because it hides the percentage panel only while the task is still in
                        // the map. On a bad response the task stays in the map so retry can reuse
                        // it, and the tile shows the retry text.
                        if (isSuccess) {
                            onUploadFinished(imgItemLayout, false);
                            removeUploadTask(itemViewTag);
                        } else {
                            onUploadFinished(imgItemLayout, true);
                        }
                    }

                    // 失败
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        RaiingLog.d("upload-->>onError-->>" + ex.getCause() + ", ex.toString-->> " + ex.toString());
                        ex.printStackTrace();
                        // Errors and cancellations end like a bad response: the task stays in the
                        // map and the tile shows the retry text.
                        onUploadFinished(imgItemLayout, true);
                    }

                    // 取消
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        RaiingLog.d("upload-->>onCancelled-->>" + cex.getMessage());
                        onUploadFinished(imgItemLayout, true);
                    }

                    // 结束
                    @Override
                    public void onFinished() {
                        // Only logs; the tile's state is settled in onSuccess, onError or
                        // onCancelled.
                        RaiingLog.d("upload-->>onFinished");
                    }
                });
        // 将此上传封装好的对象, 放到 HashMap 中
        uploadTasks.put(tag, uploadTask);
    }

    /**
     * 更新上传图片的状态
     *
     * @param state：不同的上传状态.
     * @param itemView：所在的父布局.
     */
    private void updateUploadState(@UploadState int state, RelativeLayout itemView) {
        // The view ids looked up here exist in record_image_item_layout, which every tile in this
        // class is inflated from.
        LinearLayout progressLayout = (LinearLayout) itemView.findViewById(R.id.upload_layout);

        switch (state) {
            case UploadState.SUCCESS:
                // 上传成功
                RaiingLog.d("上传成功");
                progressLayout.setVisibility(View.GONE);
                break;
            case UploadState.START:
                // 上传开始
                RaiingLog.d("上传开始");
                showProgressBackground(itemView);
                ((TextView) itemView.findViewById(R.id.retry)).setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.progress_text)).setText("0%");
                break;
            // FAILED keeps the overlay at full height with the retry text over it and hides the
            // percentage panel.
            case UploadState.FAILED:
                // 上传失败
                RaiingLog.d("上传失败");
                ((TextView) itemView.findViewById(R.id.retry)).setVisibility(View.VISIBLE);
                showProgressBackground(itemView);
                progressLayout.setVisibility(View.GONE);
                break;
            case UploadState.IDLE:
                RaiingLog.d("上传空闲");
                break;
        }
    }

    /**
     * @param itemView：此图片所属的 RelativeLayout
     * @param serial：图片是否上传失败. 为 true 时显示重试
     */
    private void onUploadFinished(RelativeLayout itemView, boolean serial) {
        // 上传结束, 将此图片所在的 RelativeLayout 对应的上传任务置为空闲.
        Object itemViewTag = itemView.getTag();
        // With the task present, the tile is first reset as on success. When serial is true,
        // FAILED then shows the retry text and the full overlay. With no task, as after deletion,
        // only the failure branch can change the views.
        UploadTask uploadTask = uploadTasks.get(itemViewTag);
        // 此上传图片的状态为空闲
        if (uploadTask != null) {
            uploadTask.state = UploadTask.STATE_IDLE;
            updateUploadState(UploadState.SUCCESS, itemView);
            RaiingLog.d("onFinish-->>状态为idel");
        }

        if (serial) {
            updateUploadState(UploadState.FAILED, itemView);
        }
    }

    // 动态计算每张图片的显示高度
    private int getImageWidth(Context context) {
        float imageLayoutRight = context.getResources().getDimension(
                R.dimen.cancel_image_width);
        float totalWidth = context.getResources().getDisplayMetrics().widthPixels;
        float totalHeight = context.getResources().getDisplayMetrics().heightPixels;
        int widthScreen = (int) totalWidth;
        int heightScreenT = (int) totalHeight;
        RaiingLog.d("PhotoLayoutUtil" + "widthScreen-->>" + widthScreen + ", heightScreenT-->>"+heightScreenT);

        int imageLayoutLeft = 16; // 图片距离左边缘
        int innerDistance = 100; // /< 图片之间的内间距

        // Tile side in pixels is the shorter screen side minus two 16 pixel edge margins and two
        // 100 pixel gaps, split across three columns. For 1080 by 1920 that is (1080 - 32 - 200) /
        // 3 = 282 after integer division, and using the shorter side gives the same size in
        // landscape.
        int middleVar = (Math.min(widthScreen, heightScreenT) - 2
                * imageLayoutLeft - 2 * innerDistance);
        return middleVar / 3;
    }

    /**
     * 显示进度背景, 高度为图片布局的高度减去删除按钮宽度的一半.
     *
     * @param itemView
     */
    private void showProgressBackground(RelativeLayout itemView) {
        View progressBg = itemView.findViewById(R.id.progress_bg);

        float border = itemView.getResources().getDimension(R.dimen.cancel_image_width_half);

        // Overlay height is the tile height minus cancel_image_width_half; for a 282 pixel tile
        // and a 30 pixel dimension that gives 252.
        int maxHeight = (int) (itemView.getLayoutParams().height - border);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBg.getLayoutParams();
        layoutParams.height = maxHeight;

        progressBg.setLayoutParams(layoutParams);
        progressBg.setVisibility(View.VISIBLE);
    }


    /**
     * 该方法的调用是在点击图片上面的 重试按钮时, 会根据此上传信息的 tag, 从 HashMap 中取出与之对应的 uploadTask, 然后尝试重传.
     *
     * @param tag
     */
    private void retryUpload(Object tag) {
        UploadTask uploadTask = uploadTasks.get(tag);
        // Reuses the stored view, path and record list, so the new upload updates the same tile
        // and appends to the same list.
        uploadImage(uploadTask.itemView, uploadTask.path, uploadTask.images);
    }

    /**
     * 解析上传图片请求返回数据
     *
     * @param tag：标记一个唯一的图片.
     * @param imagePath：图片路径.
     * @param uploadImageInfoList：上传的封装对象集合.
     * @param result：json格式的 result.
     * @return true 为请求成功
     */
    private boolean parseUploadResponse(String tag, String imagePath, ArrayList<UploadImageInfo> uploadImageInfoList, String result) {

        // Expects errcode at the top level and, when it is 0, a value object with fid and url. One
        // UploadImageInfo is then appended holding those two, the tile tag and the local path. A
        // non-zero errcode, or any JSON error such as malformed text or a missing key, returns
        // false and adds nothing.
        try {
            JSONObject jsonResult = new JSONObject(result);
            int errcode = jsonResult.getInt("errcode");
            if (errcode == 0) {
                JSONObject jsonValue = jsonResult.getJSONObject("value");
                UploadImageInfo uploadImageInfo = new UploadImageInfo();

                uploadImageInfo.imgId = jsonValue.getString("fid");
                uploadImageInfo.imgUrl = jsonValue.getString("url");
                uploadImageInfo.tag = tag;
                uploadImageInfo.imgPath = imagePath;
                uploadImageInfoList.add(uploadImageInfo);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    private void removeUploadTask(Object tag) {
        // Removing an absent tag does nothing, so the delete handler can call this for a tile
        // whose upload already succeeded.
        uploadTasks.remove(tag);
    }
}
