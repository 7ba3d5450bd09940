/*
 * Bottom dialog for choosing province, city and district from three lists. readRegion loads an
 * array of provinces, each an object with a name and a cities array; each city holds a name and a
 * districts array of plain strings. Clicking a province stores its name and cities and refills the
 * city list. Clicking a city stores its name and refills the district list. Clicking a district
 * passes the three names to the callback and closes. Each handler reads the fields the one before
 * it stored, and a list only has items once the list before it was clicked.
 */
package com.lorlania.yigou.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择省市区: three lists over the region data (res/raw/region.json). A province shows its cities,
 * a city its districts, and a district ends the choice with onValueChane.
 */
public class SelectCityDialog extends BaseDialog {

	private OnChangedCallback callback;
	private JSONArray provinces;
	private JSONArray cities;
	private ListView lv_province, lv_city, lv_district;
	private ArrayAdapter<String> cityAdapter, districtAdapter;
	private String pro, city;

	public SelectCityDialog(Activity parent, OnChangedCallback callback) {
		super(parent);
		this.callback = callback;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_select_city;
	}

	@Override
	public void initUI() {
		lv_province = (ListView) findViewById(R.id.lv_province);
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_district = (ListView) findViewById(R.id.lv_district);
		// The city and district adapters start empty and are refilled in place by fill.
		cityAdapter = new ArrayAdapter<String>(context, R.layout.list_item_select_city);
		districtAdapter = new ArrayAdapter<String>(context, R.layout.list_item_select_city);
		lv_city.setAdapter(cityAdapter);
		lv_district.setAdapter(districtAdapter);
		provinces = readRegion(context);
		lv_province.setAdapter(new ArrayAdapter<String>(context, R.layout.list_item_select_city, names(provinces)));
	}

	@Override
	public void regUIEvent() {
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pro = provinces.optJSONObject(position).optString("name");
				cities = provinces.optJSONObject(position).optJSONArray("cities");
				fill(cityAdapter, names(cities));
				// A new province empties the districts, so none from the last city stay
				// selectable.
				fill(districtAdapter, new ArrayList<String>());
				// Drops the checked row left over from the previous province.
				lv_city.clearChoices();
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// cities comes from the last province click, and the city name is kept for the
				// callback.
				city = cities.optJSONObject(position).optString("name");
				JSONArray districts = cities.optJSONObject(position).optJSONArray("districts");
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; districts != null && i < districts.length(); i++) {
					list.add(districts.optString(i));
				}
				fill(districtAdapter, list);
				lv_district.clearChoices();
			}
		});
		lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callback != null) {
					// pro and city are the names from the last province and city clicks.
					callback.onValueChane(pro, city, districtAdapter.getItem(position));
				}
				dismiss();
			}
		});
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		show(Gravity.BOTTOM);
	}

	/**
	 * Clears the adapter and adds the items one at a time; an empty list leaves it empty.
	 */
	private void fill(ArrayAdapter<String> adapter, ArrayList<String> items) {
		adapter.clear();
		for (String s : items) {
			adapter.add(s);
		}
	}

	private static ArrayList<String> names(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		// A null array, as with a province lacking cities, gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i).optString("name"));
		}
		return list;
	}

	/** The provinces of res/raw/region.json, each with its cities and their districts; empty if unreadable. */
	public static JSONArray readRegion(Context context) {
		try {
			InputStream in = context.getResources().openRawResource(R.raw.region);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the resource 4 KB at a time into memory, then parses the whole text as UTF-8.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONArray(out.toString("UTF-8"));
		} catch (IOException e) {
			return new JSONArray();
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public interface OnChangedCallback {
		void onValueChane(String pro, String city, String area);
	}
}
