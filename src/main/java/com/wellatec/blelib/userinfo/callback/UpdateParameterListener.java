/*
 * Success-only callback for a parameter change; it has no failure method.
 */
package com.wellatec.blelib.userinfo.callback;

public interface UpdateParameterListener {

    /**
     * 参数修改成功
     */
    void onUpdateParameterSuccess();
}
