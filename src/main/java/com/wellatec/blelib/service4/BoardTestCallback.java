package com.wellatec.blelib.service4;

/**
 * 主板测试服务配置结果的回调。
 */
public interface BoardTestCallback {

    /**
     * 主板测试的Service配置完成。
     */
    public void onTestServiceConfigSucceed();
}
