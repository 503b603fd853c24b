/*
 * A one-method interface that hands a string body to the caller once some work is done.
 */
package com.jalvovo.eshieke.common;

public interface CallBack {

	void doAfter(String body);
	
}
