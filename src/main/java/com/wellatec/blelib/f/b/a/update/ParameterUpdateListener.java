package com.wellatec.blelib.f.b.a.update;

/**
 * 参数更新监听器。
 */
public interface ParameterUpdateListener {
    /**
     * 通知结果，更新参数成功
     */
    void onUpdateParameterSuccess();
}
