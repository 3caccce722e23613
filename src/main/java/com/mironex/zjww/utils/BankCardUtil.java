/*
 * Validates a card number by its digit count and by the Luhn checksum.
 */
package com.mironex.zjww.utils;

/**
 * 银行卡号校验（Luhn 校验位）
 */
public class BankCardUtil {

	/**
	 * 卡号为 13-19 位数字且校验位正确时返回 true
	 */
	public static boolean checkBankCard(String cardId) {
		if (cardId == null || !cardId.matches("\\d{13,19}")) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		// Walks from the rightmost digit. Every second digit is doubled, and 9 is subtracted when
		// the result exceeds 9. For example, 4111111111111111 sums to 30, so it passes.
		for (int i = cardId.length() - 1; i >= 0; i--) {
			int n = cardId.charAt(i) - '0';
			if (twice) {
				n *= 2;
				if (n > 9) {
					n -= 9;
				}
			}
			sum += n;
			twice = !twice;
		}
		return sum % 10 == 0;
	}
}
