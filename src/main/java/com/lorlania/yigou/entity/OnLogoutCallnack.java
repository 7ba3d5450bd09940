/*
 * Callback interface with one no-argument method, onbacklogout.
 */
package com.lorlania.yigou.entity;

/**
 * Fun :登出
 */
public interface OnLogoutCallnack {
     void onbacklogout();
}
