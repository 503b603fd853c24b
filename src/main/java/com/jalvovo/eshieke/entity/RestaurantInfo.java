/*
 * Carries one restaurant's answer to an order as plain strings: ids linking it to the order and
 * the answering user, distance and waiting time, name, area, address and contact number, opening
 * hours, cooking style, price level, introduction, evaluation, head portrait and coordinates x and
 * y. Every value stays text, so numeric use such as a distance or a coordinate needs parsing by
 * whoever reads it. Fields start null and change only through the setters.
 */
package com.jalvovo.eshieke.entity;

/**
 * 应答餐厅实体类
 */
public class RestaurantInfo {
	private String id;
	private String orderId;
	private String userId;
	/**
	 * Kept exactly as received; no unit is added or checked here, so any display such as minutes
	 * or metres comes from the code that formats it.
	 */
	private String distance;
	private String waitTime;
	private String realName;
	private String userArea;
	private String userAddr;
	private String contactMobile;
	private String workTimeBegin;
	private String workTimeEnd;
	private String cookingStyle;
	private String consumptionLevel;
	private String shopIntroduce;
	private String evaluate;
	private String headPortrait;
	/**
	 * x and y are strings as well, and nothing here checks their range or which axis each one
	 * holds.
	 */
	private String x;
	private String y;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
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

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public void setWorkTimeBegin(String workTimeBegin) {
		this.workTimeBegin = workTimeBegin;
	}

	public void setWorkTimeEnd(String workTimeEnd) {
		this.workTimeEnd = workTimeEnd;
	}

	public void setCookingStyle(String cookingStyle) {
		this.cookingStyle = cookingStyle;
	}

	public void setConsumptionLevel(String consumptionLevel) {
		this.consumptionLevel = consumptionLevel;
	}

	public void setShopIntroduce(String shopIntroduce) {
		this.shopIntroduce = shopIntroduce;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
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
}
