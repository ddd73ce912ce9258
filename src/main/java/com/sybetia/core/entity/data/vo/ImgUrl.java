package com.sybetia.core.entity.data.vo;

import java.io.Serializable;

/**
 * 图片地址：小图（缩略图或封面）和中图（原图或视频）
 */
public class ImgUrl implements Serializable {

	private static final long serialVersionUID = 1L;
	private String s_url;
	private String m_url;

	public ImgUrl() {
	}

	public String getS_url() {
		return s_url;
	}

	public void setS_url(String s_url) {
		this.s_url = s_url;
	}

	public String getM_url() {
		return m_url;
	}

	public void setM_url(String m_url) {
		this.m_url = m_url;
	}
}
