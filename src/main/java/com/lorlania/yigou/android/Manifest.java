/*
 * Holds one custom permission name as a string constant.
 */
package com.lorlania.yigou.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lorlania.yigou.android.permission.JPUSH_MESSAGE";
    }
}
