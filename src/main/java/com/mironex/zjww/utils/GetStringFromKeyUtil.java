/*
 * Turns integer codes from GetKeyFromStringUtil back into entries of the DataArrayUtil tables by
 * removing each table's offset. A code below a table's range gives an empty string.
 */
package com.mironex.zjww.utils;

public class GetStringFromKeyUtil {
	/**
	 * Accepts 1..length and reads s[key - 1], so key 1 gives the first entry. The not-found code 0
	 * yields an empty string.
	 */
	public static String getMoney(int key) {
		String[] s = DataArrayUtil.getDataArray(1);
		if (key > 0 && key <= s.length) {
			return s[key - 1];
		}
		return "";
	}

	public static String getYears(int key) {
		String[] s = DataArrayUtil.getDataArray(2);
		if (key > 0 && key <= s.length) {
			return s[key - 1];
		}
		return "";
	}

	public static String getEducation(int key) {
		String[] s = DataArrayUtil.getDataArray(3);
		if (key > 0 && key <= s.length)
			return s[key - 1];
		return "";
	}

	public static String getNumber(int key) {
		String[] s = DataArrayUtil.getDataArray(4);
		if (key > 0 && key <= s.length) {
			return s[key - 1];
		}
		return "";
	}

	public static String getCompanyNature(int key) {
		String[] s = DataArrayUtil.getDataArray(5);
		if (key > 0 && key <= s.length) {
			return s[key - 1];
		}
		return "";
	}

	/**
	 * The key is used directly as the index, matching the 0-based codes that getSex produces in
	 * GetKeyFromStringUtil.
	 */
	public static String getSex(int key) {
		String[] s = DataArrayUtil.getDataArray(6);
		if (key >= 0 && key < s.length) {
			return s[key];
		}
		return "";
	}

	public static String getState(int key) {
		String[] s = DataArrayUtil.getDataArray(7);
		if (key >= 0 && key < s.length) {
			return s[key];
		}
		return "";
	}

	public static String getType(int key) {
		String[] s = DataArrayUtil.getDataArray(8);
		if (key >= 0 && key < s.length) {
			return s[key];
		}
		return "";
	}

	/**
	 * Keys 5 through 4 + length are accepted, so key 7 reads s[2].
	 */
	public static String getWorkTime(int key) {
		String[] s = DataArrayUtil.getDataArray(9);
		if (key >= 5 && key < 5 + s.length) {
			return s[key - 5];
		}
		return "";
	}

	public static String getLanguageType(int key) {
		String[] s = DataArrayUtil.getDataArray(10);
		if (key - 1 < 0) {
			return "";
		}
		return s[key - 1];
	}

	/**
	 * The loop returns s[key] only when key is an index of the table, so negative or too-large
	 * keys give an empty string.
	 */
	public static String getLanguageGrade(int key) {
		String[] s = DataArrayUtil.getDataArray(11);
		for (int i = 0; i < s.length; i++) {
			if (i == key) {
				return s[i];
			}
		}
		return "";
	}

	public static String getLanguageCapacity(int key) {
		String[] s = DataArrayUtil.getDataArray(12);
		if (key - 1 < 0) {
			return "";
		}
		return s[key - 1];
	}

	public static String getJobState(int key) {
		String[] s = DataArrayUtil.getDataArray(13);
		if (key - 1 < 0)
			return "";
		return s[key - 1];
	}

	/**
	 * Key 12 reads s[0], the slot of the fixed literal, and keys from 14 read s[key - 13]. Key 13
	 * falls through to empty because index 0 is already taken.
	 */
	public static String getAge(int key) {
		String[] s = DataArrayUtil.getDataArray(14);

		if (key == 12) {
			return s[0];
		} else {
			if (key > 13) {
				return s[key - 13];
			}
		}
		return "";
	}

	/**
	 * Key 20 reads the first entry, and getPartTimeMoneyType does the same starting from 36.
	 */
	public static String getPartTimeJobType(int key) {
		String[] s = DataArrayUtil.getDataArray(15);
		if (key >= 20) {
			return s[key - 20];
		}
		return "";
	}

	public static String getPartTimeMoneyType(int key) {
		String[] s = DataArrayUtil.getDataArray(16);
		if (key >= 36) {
			return s[key - 36];
		}
		return "";
	}

	public static String getDegree(int key) {
		String[] s = DataArrayUtil.getDataArray(17);
		if (key > 0 && key <= s.length)
			return s[key - 1];
		return "";
	}
}
