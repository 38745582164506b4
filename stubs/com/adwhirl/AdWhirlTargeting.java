// Stand-in for the AdWhirl SDK (com.adwhirl): targeting values sent with ad requests.
package com.adwhirl;

public class AdWhirlTargeting {
	public enum Gender { MALE }

	static int age;
	static Gender gender;
	static String keywords, postalCode;
	static boolean testMode;

	public static void setAge(int value) { age = value; }

	public static void setGender(Gender value) { gender = value; }

	public static void setKeywords(String value) { keywords = value; }

	public static void setPostalCode(String value) { postalCode = value; }

	public static void setTestMode(boolean value) { testMode = value; }
}
