package com.lorlania.yigou.Utils;

import java.math.BigDecimal;

/**
 * 金额的精确加减（不出现0.30000000000000004之类的结果）
 */
public class DoubleMethod {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double subtract(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
