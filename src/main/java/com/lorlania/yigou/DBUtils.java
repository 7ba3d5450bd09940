package com.lorlania.yigou;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车数据库（SQLite）：每个用户的每件商品一行，good_num为数量，num为加入时的库存，
 * yanse为规格串"组名,one_id,规格名,two_id;..."（无规格时为""）。
 */
public class DBUtils {

	private static final String DB_NAME = "shopcar.db";
	private static final String TABLE = "shopcar";

	private static class CartHelper extends SQLiteOpenHelper {

		CartHelper(Context context) {
			super(context.getApplicationContext(), DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT NOT NULL, gid TEXT NOT NULL, pname TEXT, price TEXT,"
					+ " mprice TEXT, img TEXT, good_num INTEGER NOT NULL, num INTEGER, yanse TEXT,"
					+ " PRIMARY KEY (uid, gid))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * 加入购物车：已有该商品时数量加goodNum（规格、价格、库存取这次的），否则新增一行，数量为goodNum。
	 */
	public static void InsertDataAdd(Context c, String gid, String pname, String price, String img, int goodNum,
			String uid, String yanse, String mprice, int num) {
		SQLiteDatabase db = new CartHelper(c).getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("pname", pname);
			values.put("price", price);
			values.put("mprice", mprice);
			values.put("img", img);
			values.put("num", num);
			values.put("yanse", yanse);
			db.beginTransaction();
			db.execSQL("UPDATE " + TABLE + " SET good_num = good_num + ? WHERE uid = ? AND gid = ?",
					new Object[] { goodNum, uid, gid });
			if (db.update(TABLE, values, "uid = ? AND gid = ?", new String[] { uid, gid }) == 0) {
				values.put("uid", uid);
				values.put("gid", gid);
				values.put("good_num", goodNum);
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}
	}

	/**
	 * 减少数量：该商品的数量减goodNum。
	 */
	public static void InsertDataCut(Context c, String gid, String pname, String price, String img, int goodNum,
			String uid, String mprice) {
		SQLiteDatabase db = new CartHelper(c).getWritableDatabase();
		try {
			db.execSQL("UPDATE " + TABLE + " SET good_num = good_num - ? WHERE uid = ? AND gid = ?",
					new Object[] { goodNum, uid, gid });
		} finally {
			db.close();
		}
	}

	public static void DeleteGood(Context c, String gid, String uid) {
		SQLiteDatabase db = new CartHelper(c).getWritableDatabase();
		try {
			db.delete(TABLE, "uid = ? AND gid = ?", new String[] { uid, gid });
		} finally {
			db.close();
		}
	}

	/** 清空购物车 */
	public static void DeleteAll(Context c) {
		SQLiteDatabase db = new CartHelper(c).getWritableDatabase();
		try {
			db.delete(TABLE, null, null);
		} finally {
			db.close();
		}
	}

	/**
	 * 该用户的购物车，按加入顺序。每行的"isselect"为"0"（未选中）。
	 */
	public static ArrayList<HashMap<String, Object>> dataBaseQuery(Context c, String uid) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = new CartHelper(c).getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "gid", "pname", "price", "mprice", "img", "yanse",
				"good_num", "num" }, "uid = ?", new String[] { uid }, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < 6; i++) {
					String value = cursor.getString(i);
					map.put(cursor.getColumnName(i), value == null ? "" : value);
				}
				map.put("good_num", cursor.getInt(6));
				map.put("num", cursor.getInt(7));
				map.put("isselect", "0");
				list.add(map);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
}
