/*
 * Converts display strings into integer codes by a linear search over numbered tables from
 * DataArrayUtil. Each method reads one table and returns the matching index plus an offset of its
 * own. GetStringFromKeyUtil undoes the same offsets. Most tables use 1-based codes and some
 * 0-based, while a few start at 5, 12, 20 or 36. A miss returns 0 or -1, depending on the method.
 */
package com.mironex.zjww.utils;

public class GetKeyFromStringUtil {
	/**
	 * Returns the 1-based position of str in table 1, so the first entry gives 1, and 0 means no
	 * entry is equal. getYears, getEducation, getScale, getNature and getDegree follow the same
	 * rule on their own tables.
	 */
	public static int getMoney(String str) {
		String[] s = DataArrayUtil.getDataArray(1);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 1;
			}
		}
		return 0;
	}

	public static int getYears(String str) {
		String[] s = DataArrayUtil.getDataArray(2);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 1;
			}
		}
		return 0;
	}

	public static int getEducation(String str) {
		String[] s = DataArrayUtil.getDataArray(3);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 1;
			}
		}
		return 0;
	}

	public static int getScale(String str) {
		String[] s = DataArrayUtil.getDataArray(4);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 1;
			}
		}
		return 0;
	}

	public static int getNature(String str) {
		String[] s = DataArrayUtil.getDataArray(5);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Codes here are 0-based and a miss gives -1, because 0 is itself a valid code. getState,
	 * getType and getLanguageGrade use the same rule.
	 */
	public static int getSex(String str) {
		String[] s = DataArrayUtil.getDataArray(6);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i;
			}
		}
		return -1;
	}

	public static int getState(String str) {
		String[] s = DataArrayUtil.getDataArray(7);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i;
			}
		}
		return -1;
	}

	public static int getType(String str) {
		String[] s = DataArrayUtil.getDataArray(8);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Codes start at 5: the third entry (index 2) gives 7, and GetStringFromKeyUtil.getWorkTime
	 * subtracts 5 again.
	 */
	public static int getWorkTime(String str) {
		String[] s = DataArrayUtil.getDataArray(9);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 5;
			}
		}
		return -1;
	}

	/**
	 * 1-based like getMoney, but a miss returns -1 instead of 0. getLanguageCapacity and
	 * getJobState do the same.
	 */
	public static int getLanguageType(String str) {
		String[] s = DataArrayUtil.getDataArray(10);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 1;
			}
		}
		return -1;
	}

	public static int getLanguageGrade(String str) {
		String[] s = DataArrayUtil.getDataArray(11);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i;
			}
		}
		return -1;
	}

	public static int getLanguageCapacity(String str) {
		String[] s = DataArrayUtil.getDataArray(12);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 1;
			}
		}
		return -1;
	}

	public static int getJobState(String str) {
		String[] s = DataArrayUtil.getDataArray(13);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * The fixed literal entry maps to 12 wherever it sits, and any other entry at index i maps to
	 * i + 13. With the literal at index 0, index 2 gives 15, which getAge turns back into s[2].
	 */
	public static int get(String str) {
		String[] s = DataArrayUtil.getDataArray(14);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str) && s[i].equals("年龄不限")) {
				return 12;
			} else {
				if (s[i].equals(str)) {
					return i + 13;
				}
			}
		}
		return -1;
	}

	/**
	 * Index i maps to i + 20, so the first entry gives 20. getPartMoneyType works the same way
	 * with offset 36.
	 */
	public static int getPartJobType(String str) {
		String[] s = DataArrayUtil.getDataArray(15);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 20;
			}
		}
		return -1;
	}

	public static int getPartMoneyType(String str) {
		String[] s = DataArrayUtil.getDataArray(16);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 36;
			}
		}
		return -1;
	}

	public static int getDegree(String str) {
		String[] s = DataArrayUtil.getDataArray(17);
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(str)) {
				return i + 1;
			}
		}
		return 0;
	}
}
