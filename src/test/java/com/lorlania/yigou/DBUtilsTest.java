/*
 * Drives the local cart store through the add, step and delete calls the cart screens make, and
 * checks what dataBaseQuery returns for each user.
 */
package com.lorlania.yigou;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** The cart as DialogAddShopCar.addshopcar and ShopCarActivity's +, -, delete call it. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void oneRowPerUserAndProductWithQuantitiesStepped() {
		// The add dialog: 2 of a product, then 3 more of it with another spec.
		DBUtils.InsertDataAdd(c, "7", "手机", "12.50", "img7", 2, "1", "容量,1,32G,2", "20.00", 10);
		// Same user and product, so this add joins the first row: the counts sum to 2 + 3 = 5 and
		// the spec string becomes the latest one.
		DBUtils.InsertDataAdd(c, "7", "手机", "12.50", "img7", 3, "1", "容量,1,64G,3", "20.00", 10);
		// Another user's cart holds the same product on its own row.
		DBUtils.InsertDataAdd(c, "7", "手机", "12.50", "img7", 1, "2", "", "20.00", 10);

		ArrayList<HashMap<String, Object>> rows = DBUtils.dataBaseQuery(c, "1");
		assertEquals(1, rows.size());
		HashMap<String, Object> row = rows.get(0);
		assertEquals("5", row.get("good_num").toString());
		assertEquals("容量,1,64G,3", row.get("yanse"));
		assertEquals("12.50", row.get("price"));
		assertEquals("10", row.get("num").toString());
		// The row comes back unselected, stored as the string "0".
		assertEquals("0", row.get("isselect"));

		// The cart screen's + and - each step the stored count by one.
		DBUtils.InsertDataAdd(c, "7", "手机", "12.50", "img7", 1, "1", "容量,1,64G,3", "20.00", 10);
		DBUtils.InsertDataAdd(c, "7", "手机", "12.50", "img7", 1, "1", "容量,1,64G,3", "20.00", 10);
		// 5 + 1 + 1 - 1 = 6 for user 1, while user 2's row keeps its count of 1.
		DBUtils.InsertDataCut(c, "7", "手机", "12.50", "img7", 1, "1", "20.00");
		assertEquals("6", DBUtils.dataBaseQuery(c, "1").get(0).get("good_num").toString());
		assertEquals("1", DBUtils.dataBaseQuery(c, "2").get(0).get("good_num").toString());
	}

	@Test
	public void deletesOneProductAndAll() {
		DBUtils.InsertDataAdd(c, "7", "手机", "12.50", "img7", 1, "1", "", "20.00", 10);
		DBUtils.InsertDataAdd(c, "8", "耳机", "3.00", "img8", 1, "1", "", "5.00", 10);
		DBUtils.InsertDataAdd(c, "7", "手机", "12.50", "img7", 1, "2", "", "20.00", 10);

		// Removes product 7 from user 1's cart only; user 2's copy and user 1's product 8 stay.
		DBUtils.DeleteGood(c, "7", "1");
		ArrayList<HashMap<String, Object>> rows = DBUtils.dataBaseQuery(c, "1");
		assertEquals(1, rows.size());
		assertEquals("8", rows.get(0).get("gid"));
		assertEquals(1, DBUtils.dataBaseQuery(c, "2").size());

		// DeleteAll takes no user and empties every user's rows.
		DBUtils.DeleteAll(c);
		assertEquals(0, DBUtils.dataBaseQuery(c, "1").size());
		assertEquals(0, DBUtils.dataBaseQuery(c, "2").size());
	}
}
