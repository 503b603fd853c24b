/*
 * Mutable holder for a name plus x and y coordinates, all kept as strings, so any numeric use must
 * parse them first; the constructors and setters store values exactly as given.
 */
package com.jalvovo.eshieke.entity;

public class NearbyCommercial {
	private String realName;
	
	private String x;
	
	private String y;
	

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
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
	
	public NearbyCommercial() {
		super();
	}

	public NearbyCommercial(String realName, String x, String y) {
		super();
		this.realName = realName;
		this.x = x;
		this.y = y;
	}
	
	@Override
	public String toString() {
		return "NearbyCommercial [realName=" + realName + ", x=" + x + ", y="
				+ y + "]";
	}
}
