/*
 * Mutable order record whose thirteen fields are all strings, including times and counts, so
 * callers parse them as needed. Nothing here validates or converts a value, and only the implicit
 * no-argument constructor exists, so every field starts null until its setter is called.
 */
package com.jalvovo.eshieke.entity;

/**
 * 我的订单实体类
 * 
 */
public class UnDoneOrderFormInfo {
	/** 订单id */
	private String id;
	/** 下单时间 */
	private String orderTime;
	/** 下单方式 */
	private String transmissionType;
	/** 订单描述 */
	private String orderDemo;
	/** 语音链接 */
	private String voiceUrl;
	/** 就餐时间 */
	private String mealTime;
	/** 就餐人数 */
	private String personsNum;
	/** 消费水平 */
	private String consumptionLevel;
	/** 环境 */
	private String environment;
	/** 商圈 */
	private String busiArea;
	/** 菜系 */
	private String cookingStyle;
	/** 点评人数 */
	private String sellerCount;
	/** 返利人数 */
	private String returnCount;

	/**
	 * Builds a one-line dump of every field in declaration order; null fields print as the text
	 * null, so the result suits logging rather than display.
	 */
	@Override
	public String toString() {
		return "UnDoneOrderFormInfo [id=" + id + ", orderTime=" + orderTime
				+ ", transmissionType=" + transmissionType + ", orderDemo="
				+ orderDemo + ", voiceUrl=" + voiceUrl + ", mealTime="
				+ mealTime + ", personsNum=" + personsNum
				+ ", consumptionLevel=" + consumptionLevel + ", environment="
				+ environment + ", busiArea=" + busiArea + ", cookingStyle="
				+ cookingStyle + ", sellerCount=" + sellerCount
				+ ", returnCount=" + returnCount + "]";
	}

	/**
	 * Each getter and setter below only reads or writes its own backing field, with no trimming,
	 * checking or conversion.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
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

	public String getMealTime() {
		return mealTime;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	/**
	 * The head count is kept as text, e.g. "4", so arithmetic on it needs Integer.parseInt, and
	 * non-numeric or null text will make that parse throw.
	 */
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

	/**
	 * sellerCount and returnCount are counts held as strings, so ordering them as text would put
	 * "10" before "9".
	 */
	public String getSellerCount() {
		return sellerCount;
	}

	public void setSellerCount(String sellerCount) {
		this.sellerCount = sellerCount;
	}

	public String getReturnCount() {
		return returnCount;
	}

	public void setReturnCount(String returnCount) {
		this.returnCount = returnCount;
	}
}
