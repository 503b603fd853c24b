/*
 * Shared constants: string codes such as "-200" to compare against webservice return values, and
 * int status and message codes.
 */
package com.jalvovo.eshieke.util;

public class HandlerHelp {
	public static final String return200 = "-200";
	public static final String return500 = "-500";
	public static final String return0 = "0";
	public static final String return502 = "-502";
	public static final String return503 = "-503";
	public static final String return501 = "-501";
	public static final String return505 = "-505";
	/**
	 * These values differ from Contants.SUCCESS and ERROR (1 and 0), so check which class a sender
	 * used before switching on a code.
	 */
	public static final int ERROR = 100;
	public static final int SUCCESS = 101;
	public static final int NORESULT = 102;
	public static final int OK = 103;
	public static final int WHAT_DID_LOAD_DATA = 200;
	public static final int WHAT_DID_REFRESH = 201;
	public static final int WHAT_DID_MORE = 202;
	public static final int NULL = 99;
	public static final int NO_NET = 98;
	public static final int DATA_NULL = 88;
}
