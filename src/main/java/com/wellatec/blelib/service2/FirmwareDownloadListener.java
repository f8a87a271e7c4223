/*
 * Callback contract for firmware download events: battery check, start, integer error codes,
 * progress percent and completion.
 */
package com.wellatec.blelib.service2;

public interface FirmwareDownloadListener {
	// 检查电量
	void onFirmwareDownLoadCheckBattery();
	// 开始固件下载
	void onFirmwareDownLoadBegin();
	void onFirmwareError(int errorCode);

	// 固件下载进度
	void onFirmwareDownLoadProgress(int percent);

	// 固件下载完成的回调
	void onFirmwareDownloadCompleted();
}
