/*
 * A checkable item with a counter that starts at 0; subCount never takes it below 1, and the
 * bounded addCount stops at maxCount, where a maxCount below 1 acts as 1.
 */
package com.lorlania.yigou.entity;

public class Shop {

	private int count;

	private boolean isCheck;

	public int getCount() {
		return count;
	}

	public void addCount() {
		count++;
	}

	public void subCount() {
		if (count - 1 >= 1) {
			count--;
		}
	}
	
	public void addCount(int maxCount) {
		int limitCount = maxCount < 1 ? 1 : maxCount;
		if (count + 1 <= limitCount) {
			count++;
		}
	}


	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
