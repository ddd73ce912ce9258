package com.sybetia.core.entity.data;

import java.io.Serializable;

/**
 * 学校
 */
public class YlaSchool implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer schoolId;
	private String schoolName;
	private String createName;

	public YlaSchool() {
	}

	public Integer getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(Integer schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}
}
