/*
 * Callback through which a scan screen hands back its decoded result.
 */
package com.mirero.sdk.zxing;

/**
 * 默认扫描界面对扫描结果的回调接口
 *
 */
public interface CaptureActivityOfResult {
	
	public void getScanCodeResult(String type, long price, String shopId);
}
