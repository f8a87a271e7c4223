/*
 * Carries no data: the class alone signals that the user cancelled.
 */
package com.wellatec.pudding.ui.scan;

/**
 * 扫描到设备后,用户在绑定提示框中选择了取消
 */
public class ScanDialogCancelEvent {

    @Override
    public String toString() {
        return "ScanDialogCancelEvent{}";
    }
}
