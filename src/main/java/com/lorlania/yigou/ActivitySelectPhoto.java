package com.lorlania.yigou;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.yigou.adapter.GridImageAdapter;
import com.lorlania.yigou.android.R;

import java.util.ArrayList;

/**
 * 从手机相册（MediaStore）选择图片。传入"dataList"（已选路径，可含"camera_default"）和"maxSel"（最多几张），
 * 完成时返回RESULT_OK和新的"dataList"：所选路径，未选满时末尾加"camera_default"（添加图片格）。
 */
public class ActivitySelectPhoto extends Activity {

	private static final int REQUEST_PERMISSION = 1;
	private ArrayList<String> photos = new ArrayList<String>();
	private ArrayList<String> selected = new ArrayList<String>();
	private int maxSel;
	private PhotoAdapter adapter;
	private Button btnOk;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		maxSel = getIntent().getIntExtra("maxSel", 8);
		ArrayList<String> dataList = (ArrayList<String>) getIntent().getSerializableExtra("dataList");
		if (dataList != null) {
			for (String path : dataList) {
				if (!"camera_default".equals(path))
					selected.add(path);
			}
		}
		((TextView) findViewById(R.id.tv_title)).setText("选择图片");
		findViewById(R.id.top_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOk = (Button) findViewById(R.id.btn_photo_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>(selected);
				if (result.size() < maxSel)
					result.add("camera_default");
				setResult(RESULT_OK, new Intent().putExtra("dataList", result));
				finish();
			}
		});
		GridView gvPhotos = (GridView) findViewById(R.id.gv_photos);
		adapter = new PhotoAdapter(this, photos);
		gvPhotos.setAdapter(adapter);
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxSel) {
					Toast.makeText(ActivitySelectPhoto.this, "最多选择" + maxSel + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
				updateOk();
			}
		});
		updateOk();

		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_PERMISSION);
		} else {
			loadPhotos();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadPhotos();
		} else {
			Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
		}
	}

	/** 相册中的图片，最新的在前 */
	private void loadPhotos() {
		photos.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (cursor.getString(0) != null)
					photos.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	private void updateOk() {
		btnOk.setText("完成(" + selected.size() + "/" + maxSel + ")");
	}

	/** 图片格上显示是否已选 */
	private class PhotoAdapter extends GridImageAdapter {

		PhotoAdapter(Context context, ArrayList<String> dataList) {
			super(context, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			view.findViewById(R.id.iv_grid_check).setVisibility(
					selected.contains(dataList.get(position)) ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
