/*
 * Groups string keys into nested classes: preference keys for login, guide, gesture flag and
 * gesture password, one intent extra name and a passcode preference key; the app group is empty.
 */
package com.lorlania.yigou.constant;

public class JeepinConstant {
    public static final class pre {
        public static final String PRE_IS_LOGIN = "isLogin";
        public static final String PRE_SHOW_GUIDE ="show_guide";
        public static final String PRE_IS_GESTURE = "isGesture";
        public static final String PRE_GESTURE_PWD = "gesturePwd";
    }

    public static final class extra {
        public static final String EXTRA_SHOW_MAIN_ACTIVITY="show_main";
    }

    public static final class app {
    }

    public static final class passcode {
        public static final String PASSWORD_PREFERENCE_KEY="passcode";
    }
}
