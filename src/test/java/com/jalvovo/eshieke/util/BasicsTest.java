package com.jalvovo.eshieke.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicsTest {

	@Test
	public void parseDateTakesTheWholeTextOrNothing() {
		Date d = DateFormat.parseDate("2014-01-05 18:30:00", "yyyy-MM-dd HH:mm:ss");
		assertEquals("2014-01-05 18:30", DateFormat.format("yyyy-MM-dd HH:mm", d));
		assertNull(DateFormat.parseDate("2014-01-05x", "yyyy-MM-dd"));
		assertNull(DateFormat.parseDate("", "yyyy-MM-dd"));
		assertNull(DateFormat.format("yyyy", null));
	}

	@Test
	public void mobileAndCodeRules() {
		assertTrue(ToolsUtil.isPhoneNumbwe("13812345678"));
		assertTrue(ToolsUtil.isPhoneNumbwe("17712345678"));
		assertFalse(ToolsUtil.isPhoneNumbwe("12812345678"));
		assertFalse(ToolsUtil.isPhoneNumbwe("1381234567"));
		assertTrue(ToolsUtil.isCode("123456"));
		assertFalse(ToolsUtil.isCode("12345"));
		assertFalse(ToolsUtil.isCode("12345a"));
	}
}
