/*
 * Read-only holder of one advertisement's image and link; no setters.
 */
package com.selnovan.model;

/**
 * 功能描述：广告信息
 */
public class AdvertisementModel {

	private String activityImage;
	private String ulink;

	public String getActivityImage() {
		return activityImage;
	}

	public String getUlink() {
		return ulink;
	}
}
