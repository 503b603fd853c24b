/*
 * Plain contact record holding a phone number, a display name and a single initial character;
 * SortComparator reads that character when it orders contacts by name.
 */
package com.jalvovo.eshieke.entity;

public class LinkManInfo {
	public LinkManInfo() {
		super();
	}

	public LinkManInfo(String linkManphoneNumber, String linkManName,
			char firstSpell) {
		super();
		this.linkManphoneNumber = linkManphoneNumber;
		this.linkManName = linkManName;
		this.firstSpell = firstSpell;
	}

	@Override
	public String toString() {
		return "LinkManInfo [linkManphoneNumber=" + linkManphoneNumber
				+ ", linkManName=" + linkManName + ", firstSpell=" + firstSpell
				+ "]";
	}

	public String getLinkManphoneNumber() {
		return linkManphoneNumber;
	}

	public void setLinkManphoneNumber(String linkManphoneNumber) {
		this.linkManphoneNumber = linkManphoneNumber;
	}

	public String getLinkManName() {
		return linkManName;
	}

	public void setLinkManName(String linkManName) {
		this.linkManName = linkManName;
	}

	public char getFirstSpell() {
		return firstSpell;
	}

	public void setFirstSpell(char firstSpell) {
		this.firstSpell = firstSpell;
	}

	private String linkManphoneNumber;
	private String linkManName;
	/**
	 * The single char that SortComparator's name ordering uses as its sort key; the no-argument
	 * constructor leaves it at the char zero value.
	 */
	private char firstSpell;
}
