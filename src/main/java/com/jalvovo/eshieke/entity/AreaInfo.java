package com.jalvovo.eshieke.entity;

/**
 * 区域实体类
 */
public class AreaInfo {
	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
