/*
 * Read-only course record: id, title, share path, description, thumbnail and a level value, all
 * strings. Because it is Serializable, a whole course can ride in an Intent extra, as the
 * study_class key in the tests shows.
 */
package com.selnovan.model;

import java.io.Serializable;

/**
 * 功能描述：课程信息
 */
public class StudyClassModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String share;
	private String description;
	private String thumb;
	private String levelStar;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getShare() {
		return share;
	}

	public String getDescription() {
		return description;
	}

	public String getThumb() {
		return thumb;
	}

	public String getLevelStar() {
		return levelStar;
	}
}
