/*
 * Checks Validate.isEmpty, which treats null and whitespace-only strings as empty, and isMobileNO,
 * which accepts "13812345678" but refuses ten digits, a leading 2, a letter and null.
 */
package com.zaltevel.nalichi.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidateTest {

	@Test
	public void emptyAndMobileNumber() {
		assertTrue(Validate.isEmpty(null));
		assertTrue(Validate.isEmpty(""));
		assertTrue(Validate.isEmpty("  "));
		assertFalse(Validate.isEmpty("a"));
		assertTrue(Validate.isMobileNO("13812345678"));
		assertFalse(Validate.isMobileNO("1381234567"));
		assertFalse(Validate.isMobileNO("23812345678"));
		assertFalse(Validate.isMobileNO("1381234567a"));
		assertFalse(Validate.isMobileNO(null));
	}
}
