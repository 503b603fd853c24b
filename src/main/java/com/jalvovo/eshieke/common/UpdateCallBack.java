/*
 * A single no-argument hook that ShareQuik calls after Sina authorization changes.
 */
package com.jalvovo.eshieke.common;

public interface UpdateCallBack {

	void doAfterUpdate();
	
}
