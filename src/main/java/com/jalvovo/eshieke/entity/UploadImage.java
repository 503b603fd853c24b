/*
 * Bundles a file's raw bytes with its type and a user id as one upload payload; the byte array is
 * stored and returned as the same reference, not copied.
 */
package com.jalvovo.eshieke.entity;

/**
 * 上传文件实体类
 */
public class UploadImage {
	/** 文件字节 */
	private byte[] file;
	/** 文件类型 */
	private String type;
	/** 用户id */
	private String userid;

	public byte[] getFile() {
		return file;
	}

	public void setFile(byte[] file) {
		this.file = file;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
