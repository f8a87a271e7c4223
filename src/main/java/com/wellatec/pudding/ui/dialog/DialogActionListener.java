package com.wellatec.pudding.ui.dialog;

/**
 * 说明：对话框相关操作的回调
 */
public interface DialogActionListener {

	/**
	 * 隐藏对话框
	 */
	void cancelDialog();
	
	/**
	 * 显示对话框
	 */
	void showDialog();
	
	/**
	 * 显示提示消息
	 * @param msg	消息内容
	 */
	void showToast(String msg);

	/**
	 * 跳转到下一步
	 */
	void jumpNext();

}
