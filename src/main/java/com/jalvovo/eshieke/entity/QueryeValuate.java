/*
 * Holds one evaluation record as plain strings: its text, the reviewer's real name and user name,
 * the evaluation level and the creation time. Callers fill it through the setters and read it back
 * through the getters, with no checks or conversion.
 */
package com.jalvovo.eshieke.entity;

/**
 * 评价实体类
 */
public class QueryeValuate {
	private String content;
	private String realName;
	private String evaluateLevel;
	private String createTime;
	private String userName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getEvaluateLevel() {
		return evaluateLevel;
	}

	public void setEvaluateLevel(String evaluateLevel) {
		this.evaluateLevel = evaluateLevel;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
