package com.dravirel.paysdk.sy.http;

import java.io.File;

/**
 * 文件下载回调基类，按需覆写各方法
 */
public class DownloadListener {
	/**
	 * 下载开始时触发
	 */
	public void onStart() {
		
	}

	/**
	 * 文件下载成功
	 * @param download 下载的文件
	 */
	public void onSuccess(File download) {
		
	}
	/**
	 * 文件下载进度
	 * @param progress 当前进度比
	 */
	public void onProgress(int progress) {
		
	}

	/**
	 * 文件下载失败
	 * @param localPath 下载的文件
	 */
	public void onFailure(File localPath) {
		
	}

	/**
	 * 下载结束时触发
	 */
	public void onFinish() {
	
	}


}
