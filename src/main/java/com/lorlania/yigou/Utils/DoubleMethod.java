package com.lorlania.yigou.Utils;

import java.math.BigDecimal;

/**
 * 金额的精确加减（不出现0.30000000000000004之类的结果）
 */
public class DoubleMethod {

	public static double add(double augend, double addend) {
		return new BigDecimal(Double.toString(augend)).add(new BigDecimal(Double.toString(addend))).doubleValue();
	}

	public static double subtract(double minuend, double subtrahend) {
		return new BigDecimal(Double.toString(minuend)).subtract(new BigDecimal(Double.toString(subtrahend))).doubleValue();
	}
}
