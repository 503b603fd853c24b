/*
 * A subclass of the androidpn NotificationService that adds nothing and inherits all of its
 * behaviour unchanged.
 */
package com.jalvovo.eshieke.common;

import org.androidpn.client.NotificationService;

public class NotificationServiceEshiEke extends NotificationService {

	
}
