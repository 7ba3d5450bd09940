/*
 * Constants for a gesture-password screen: a cap of five wrong entries, three point display states
 * and a reset code.
 */
package com.lorlania.yigou.constant;

public class GestureConstant {

    /**
     * 手势密码输入错误的最大次数
     */
    public static final int PWD_WRONG_MAX_COUNT = 5;
    /**
     * 点图标状态：普通
     */
    public static final int POINT_STATE_NORMAL = 0;
    /**
     * 点图标状态：被选中
     */
    public static final int POINT_STATE_SELECTED = 1;
    /**
     * 点图标状态：错误
     */
    public static final int POINT_STATE_WRONG = 2;
    public static final int PWD_RESET = 10;
}
