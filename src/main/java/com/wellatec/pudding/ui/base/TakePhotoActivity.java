/*
 * Avatar-picking activity built on BaseActivity that drives the TakePhoto library to take a camera
 * photo or choose a gallery image, crop it square and compress it. The TakePhoto instance is
 * created lazily through a proxy that calls invoke before each operation to check permissions.
 * When the check answers WAIT, the call's InvokeParam is kept and handed back to PermissionManager
 * once onRequestPermissionsResult arrives. Lifecycle state, activity results and permission
 * results are forwarded to the library; its success, failure and cancel callbacks only log here.
 */
package com.wellatec.pudding.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.io.File;

/**
 * 上传头像时拍照或从相册选择并裁剪图片的页面
 */
public class TakePhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private final static String TAG = "PhotoActivity";
    /**
     * Created only by getTakePhoto, so code should read it through that method rather than
     * directly.
     */
    private TakePhoto takePhoto;
    /**
     * Set only when invoke reports WAIT; it holds the pending call for handlePermissionsResult to
     * resume.
     */
    private InvokeParam invokeParam;

    /**
     * 生命周期
     *
     * @param savedInstanceState 数据存储器
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the instance on first use and hands it any saved state before BaseActivity's own
        // setup runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * 保存数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The library stores its own state in the same bundle before the activity saves the rest.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 回调 调用 onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera, gallery and crop results come back here, and the library turns them into
        // takeSuccess, takeFail or takeCancel calls.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 懒加载获取 takePhoto 对象
     *
     * @return takePhoto 对象
     */
    public TakePhoto getTakePhoto() {
        // Bound only once, so every caller shares the same proxied instance and its permission
        // checks.
        if (takePhoto == null) {
            // 通过代理绑定，以便在调用前检查权限
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 第三方申请权限管理的回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // BaseActivity reacts only to its own request code, so the library's results pass through
        // it untouched before PermissionManager resumes the stored invokeParam.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 传递给权限管理器对象 PermissionManager 处理数据
        PermissionManager.handlePermissionsResult(
                this,
                PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults),
                invokeParam,
                this);
    }

    /**
     * 调用前检查权限
     * @param invokeParam 调用参数
     * @return 权限检查结果
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // 检查权限结果
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // 判断是不是需要等待授权
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            // 保存调用参数，等待授权结果
            this.invokeParam = invokeParam;
        }
        // The returned type tells the proxy whether to run the call now or hold it until
        // permission is granted.
        return type;
    }

    /**
     * 结果回调
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        // Logs the compressed image path, which exists because compression is enabled before each
        // pick.
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
    }

    /**
     * 失败回调
     * @param result
     * @param msg
     */
    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    /**
     * 取消
     */
    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    /**
     * 调用相机拍照并裁剪
     */
    protected void takeCapturePhoto() {
        TakePhoto takePhoto = getTakePhoto();

        // 使用TakePhoto自带裁切功能
        CropOptions.Builder builder = new CropOptions.Builder();

        // Uses the library's own cropper with a 1:1 aspect, producing a 320 by 320 pixel image.
        builder.setWithOwnCrop(true).setAspectX(1).setAspectY(1).setOutputX(320).setOutputY(320);
        CropOptions options = builder.create();
        // 图片压缩配置
        int limit = 100 * 1024;// 压缩后的最大字节数
        // The limit is 100 × 1024 = 102400 bytes, with quality compression enabled.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(limit).enableQualityCompress(true).create();
        takePhoto.onEnableCompress(config, false);

        // 使用固定的头像文件路径
        takePhoto.onPickFromCaptureWithCrop(createHeadImageUri(), options);

    }

    /**
     * 调用相册的方法，这里是启动相册
     */
    protected void takeGalleryPhoto() {

        TakePhoto takePhoto = getTakePhoto();

        // 使用TakePhoto自带裁切功能
        CropOptions.Builder builder = new CropOptions.Builder();

        builder.setWithOwnCrop(true).setAspectX(1).setAspectY(1).setOutputX(320).setOutputY(320);
        CropOptions options = builder.create();
        // 图片压缩配置
        int limit = 100 * 1024;// 压缩后的最大字节数
        CompressConfig config = new CompressConfig.Builder().setMaxSize(limit).enableQualityCompress(true).create();

        takePhoto.onEnableCompress(config, false);
        // Gallery picking uses the same crop settings, compression limit and output path as
        // capture.
        takePhoto.onPickFromGalleryWithCrop(createHeadImageUri(), options);
    }

    /**
     * 创建头像 Uri，先创建 head/head.jpg 文件
     *
     * @return 返回 File 生成后的对象
     */
    private Uri createHeadImageUri() {
        // Path choice, traced: if head is missing and mkdirs succeeds, the result is <external
        // cache>/head/head.jpg; if mkdirs fails, it is <external cache>/head.jpg; if head already
        // exists, it is head/head.jpg. Only the directory is created here, and the same file name
        // is reused on every pick.
        File file = new File(getExternalCacheDir(), "head");
        // 判断文件夹是否存在
        if (!file.exists()) {
            // 创建文件夹
            if (file.mkdirs()) {
                file = new File(file, "head.jpg");
            } else {
                // 创建失败时直接存放在缓存目录
                file = new File(getExternalCacheDir(), "head.jpg");
                RaiingLog.d("创建头像保存路径失败");
            }
        } else {
            file = new File(file, "head.jpg");
        }
        // 返回文件
        return Uri.fromFile(file);
    }

}
