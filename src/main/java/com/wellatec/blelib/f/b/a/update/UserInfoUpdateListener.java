package com.wellatec.blelib.f.b.a.update;

/**
 * 设置用户信息的监听器。
 */
public interface UserInfoUpdateListener {
    /**
     * 通知更新用户信息成功。
     */
    void onUpdateUserInfoSuccess();
}
