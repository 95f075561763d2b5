/*
 * Read-only school record: identity, logo path, lists of area and study-type codes, a level value
 * and an introduction. It is Serializable, so a whole school can travel in an Intent extra.
 */
package com.selnovan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：学校信息
 */
public class SchoolModel implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String school;
	private String logoURL;
	private List<String> area;
	private List<String> studyType;
	private String levelStart;
	private String introduction;

	public String getId() {
		return id;
	}

	public String getSchool() {
		return school;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public List<String> getArea() {
		return area;
	}

	public List<String> getStudyType() {
		return studyType;
	}

	public String getLevelStart() {
		return levelStart;
	}

	public String getIntroduction() {
		return introduction;
	}
}
