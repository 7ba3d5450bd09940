package com.lorlania.yigou.Utils;

/**
 * Bank name from the leading digits (BIN) of a card number, by the longest known prefix; "" when
 * the prefix is not in the table.
 */
public class BankInfo {

	private static final String[][] BINS = {
			{ "622202", "中国工商银行" }, { "622208", "中国工商银行" }, { "621226", "中国工商银行" },
			{ "622848", "中国农业银行" }, { "622845", "中国农业银行" }, { "622828", "中国农业银行" },
			{ "622700", "中国建设银行" }, { "621700", "中国建设银行" }, { "436742", "中国建设银行" },
			{ "601382", "中国银行" }, { "621661", "中国银行" }, { "456351", "中国银行" },
			{ "622588", "招商银行" }, { "621483", "招商银行" }, { "410062", "招商银行" },
			{ "622262", "交通银行" }, { "622260", "交通银行" },
			{ "621799", "中国邮政储蓄银行" }, { "622188", "中国邮政储蓄银行" },
	};

	public static String getNameOfBank(String cardNumber) {
		if (cardNumber == null) {
			return "";
		}
		String name = "";
		int best = 0;
		for (String[] bin : BINS) {
			if (cardNumber.startsWith(bin[0]) && bin[0].length() > best) {
				best = bin[0].length();
				name = bin[1];
			}
		}
		return name;
	}
}
