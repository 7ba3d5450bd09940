// Stand-in for the project's province/city picker that sat in the etsy grid package (the served
// etsy AAR has no such class). Written from its caller DialogModifyCity: two wheels over the region
// data file res/raw/region.json; the current choice is kept in the static fields provincename and
// cityname.
package com.etsy.android.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorlania.yigou.ui.customview.PickerView;
import com.lorlania.yigou.ui.dialog.SelectCityDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CityPicker extends LinearLayout {

	/** The chosen city. */
	public static String cityname;
	/** The chosen province. */
	public static String provincename;

	private JSONArray region;
	private final List<String> cities = new ArrayList<String>();
	private PickerView provinceView, cityView;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		region = SelectCityDialog.readRegion(context);
		List<String> provinces = new ArrayList<String>();
		for (int i = 0; i < region.length(); i++) {
			provinces.add(region.optJSONObject(i).optString("name"));
		}
		provinceView = new PickerView(context, null);
		cityView = new PickerView(context, null);
		addView(provinceView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cityView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		provinceView.setData(provinces);
		provinceView.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				showProvince(provinces.indexOf(text));
			}
		});
		cityView.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				cityname = text;
			}
		});
		showProvince(0);
	}

	private void showProvince(int index) {
		if (index < 0 || index >= region.length()) {
			return;
		}
		provincename = region.optJSONObject(index).optString("name");
		JSONArray list = region.optJSONObject(index).optJSONArray("cities");
		cities.clear();
		for (int i = 0; list != null && i < list.length(); i++) {
			cities.add(list.optJSONObject(i).optString("name"));
		}
		cityView.setData(cities);
		cityname = cities.isEmpty() ? "" : cities.get(0);
	}
}
