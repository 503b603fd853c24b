/*
 * Holds one completed order as plain strings, with getters and setters and no logic. It records
 * who ordered, when, where and what was asked for, plus the later wait time, review and status.
 * Many field names match the request keys that TextServiceActivity.insertOrder sends, such as
 * orderTime, mealTime, personsNum, busiArea, cookingStyle, x and y. Every field stays null until
 * its setter runs.
 */
package com.jalvovo.eshieke.entity;

/**
 * 已完成订单实体类
 */
public class DoneOrderFormInfo {
	private String id;
	private String userId;
	private String userName;
	private String realName;
	private String contactMobile;
	/**
	 * orderTime and mealTime are kept as text. Nothing here parses them, so their format is
	 * whatever the setter received.
	 */
	private String orderTime;
	private String userArea;
	private String userAddr;
	private String headPortrait;
	/**
	 * TextServiceActivity always sends transmissionType as "1" and voiceUrl as an empty string
	 * under these names.
	 */
	private String transmissionType;
	private String orderDemo;
	private String voiceUrl;
	private String subOrderNum;
	private String mealTime;
	/**
	 * personsNum, consumptionLevel and environment hold option labels rather than numbers;
	 * insertOrder sends labels such as "1-2人" and "不限" under these names.
	 */
	private String personsNum;
	private String consumptionLevel;
	private String environment;
	private String busiArea;
	private String cookingStyle;
	private String waitTime;
	private String evaluate;
	/**
	 * evaluateLevel, consumeCount, waitTime and status are strings too. Any ordering or arithmetic
	 * on them must parse them first and handle a null or non-numeric value there.
	 */
	private String evaluateLevel;
	private String content;
	private String consumeCount;
	private String status;
	/**
	 * insertOrder sends the saved Longitude as x and the saved Latitude as y under these names.
	 */
	private String x;
	private String y;
	/**
	 * createTime follows the same text-only rule as the other time fields.
	 */
	private String createTime;

	/**
	 * The accessors store and return values exactly as given, with no trimming, defaulting or
	 * validation.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}

	public String getUserAddr() {
		return userAddr;
	}

	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getTransmissionType() {
		return transmissionType;
	}

	public void setTransmissionType(String transmissionType) {
		this.transmissionType = transmissionType;
	}

	public String getOrderDemo() {
		return orderDemo;
	}

	public void setOrderDemo(String orderDemo) {
		this.orderDemo = orderDemo;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public void setSubOrderNum(String subOrderNum) {
		this.subOrderNum = subOrderNum;
	}

	public String getMealTime() {
		return mealTime;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	public String getPersonsNum() {
		return personsNum;
	}

	public void setPersonsNum(String personsNum) {
		this.personsNum = personsNum;
	}

	public String getConsumptionLevel() {
		return consumptionLevel;
	}

	public void setConsumptionLevel(String consumptionLevel) {
		this.consumptionLevel = consumptionLevel;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getBusiArea() {
		return busiArea;
	}

	public void setBusiArea(String busiArea) {
		this.busiArea = busiArea;
	}

	public String getCookingStyle() {
		return cookingStyle;
	}

	public void setCookingStyle(String cookingStyle) {
		this.cookingStyle = cookingStyle;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public String getEvaluateLevel() {
		return evaluateLevel;
	}

	public void setEvaluateLevel(String evaluateLevel) {
		this.evaluateLevel = evaluateLevel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getConsumeCount() {
		return consumeCount;
	}

	public void setConsumeCount(String consumeCount) {
		this.consumeCount = consumeCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
