/*
 * Read-only app release record: the version string, the download address and the app's name.
 */
package com.selnovan.model;

/**
 * 功能描述：APP版本信息
 */
public class UpdateAPP {

	private String version;
	private String downloadURL;
	private String appName;

	public String getVersion() {
		return version;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public String getAppName() {
		return appName;
	}
}
