/*
 * Plain data holder for one category: its name, its id and the shops in it, each shop a
 * string-to-string map. The setter stores the list reference as given, so the caller and this
 * object share the same list.
 */
package com.lorlania.yigou.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexShop {
	private String categroyName;
	private String categroyId;
	private ArrayList<HashMap<String, String>> shops;
	
	public String getCategroyName() {
		return categroyName;
	}
	public void setCategroyName(String categroyName) {
		this.categroyName = categroyName;
	}
	public String getCategroyId() {
		return categroyId;
	}
	public void setCategroyId(String categroyId) {
		this.categroyId = categroyId;
	}
	public ArrayList<HashMap<String, String>> getShops() {
		return shops;
	}
	public void setShops(ArrayList<HashMap<String, String>> shops) {
		this.shops = shops;
	}
	
	
	
}
