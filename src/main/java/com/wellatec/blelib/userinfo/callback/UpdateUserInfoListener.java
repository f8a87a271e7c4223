/*
 * Success-only callback for a user-info change; it has no failure method.
 */
package com.wellatec.blelib.userinfo.callback;

public interface UpdateUserInfoListener {

    /**
     * 用户信息修改成功
     */
    void onUpdateUserInfoSuccess();
}
