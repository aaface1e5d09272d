/*
 * Pins the pure helper rules, with no Android runtime: the MD5 output format, great-circle
 * distance in metres, and PD's checks of ID number, account and password.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privirel.zfkj.fhbkdyd.utils.Distance;
import com.privirel.zfkj.fhbkdyd.utils.MD5;
import com.privirel.zfkj.fhbkdyd.utils.PD;

import org.junit.Test;

public class RulesTest {
	@Test
	public void passwordsGoOutAsLowerCaseHexMd5() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.md5("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
	}

	@Test
	public void distanceIsMetresOnTheEarth() {
		// Each point is given as longitude then latitude; equal points give exactly 0.
		assertEquals(0, Distance.GetShortDistance(108.948, 34.26, 108.948, 34.26), 1e-9);
		// One degree of latitude is about 111.2 km.
		assertEquals(111195, Distance.GetShortDistance(108.948, 34, 108.948, 35), 1);
		// Beijing to Xi'an, about 910 km.
		assertEquals(910, Distance.GetShortDistance(116.46, 39.908, 108.948, 34.26) / 1000, 10);
	}

	@Test
	public void idCardNeedsEighteenDigitsWithTheRightCheckDigit() {
		// shefeizheng returns false for a valid number and true for a bad one. For
		// 610102199001011231 the weighted sum of the first 17 digits is 165, and 165 mod 11 is 0,
		// whose check character is 1, so the number is valid; a lower-case x is accepted too,
		// while a wrong last digit or only 17 digits give true.
		assertFalse(PD.shefeizheng("610102199001011231"));
		assertFalse(PD.shefeizheng("11010519491231002x"));
		assertTrue(PD.shefeizheng("610102199001011232"));
		assertTrue(PD.shefeizheng("61010219900101123"));
		// An 11-digit account passes and a 10-digit one fails; a 6-character password passes and a
		// 5-character one fails.
		assertTrue(PD.zhanghao("13800000001"));
		assertFalse(PD.zhanghao("1380000000"));
		assertTrue(PD.mima("123456"));
		assertFalse(PD.mima("12345"));
	}
}
