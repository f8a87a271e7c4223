/*
 * Carries no data: the class alone signals that the user confirmed.
 */
package com.wellatec.pudding.ui.scan;

/**
 * 扫描到设备后,用户在绑定提示框中选择了确定
 */
public class ScanDialogConfirmEvent {

    @Override
    public String toString() {
        return "ScanDialogConfirmEvent{}";
    }
}
