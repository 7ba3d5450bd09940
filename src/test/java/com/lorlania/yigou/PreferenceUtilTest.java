/*
 * Checks that getString_Json_Value finds user fields whether user_data holds the login's data
 * object or a whole edit reply, and that it gives "" when nothing is stored.
 */
package com.lorlania.yigou;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	@Test
	public void userFieldsAreReadFromBothShapesStoredUnderUserData() {
		Context c = RuntimeEnvironment.getApplication();
		// Nothing stored yet reads as the empty string, not null.
		assertEquals("", PreferenceUtil.getString_Json_Value(c, "user_data", "uid"));

		// login stores the data object
		ShopHarness.login("13800138000", "123456");
		assertEquals("1", PreferenceUtil.getString_Json_Value(c, "user_data", "uid"));
		assertEquals("蚁购小蚁", PreferenceUtil.getString_Json_Value(c, "user_data", "name"));

		// edit screens store the whole reply: user fields at the top level, or only in "data"
		PreferenceUtil.setStringValue(c, "user_data",
				"{\"status\":1,\"message\":\"修改成功\",\"uid\":\"2\",\"name\":\"阿明\",\"data\":{\"uid\":\"2\",\"name\":\"阿明\"}}");
		// Fields at the top level are found there.
		assertEquals("阿明", PreferenceUtil.getString_Json_Value(c, "user_data", "name"));
		PreferenceUtil.setStringValue(c, "user_data",
				"{\"status\":1,\"message\":\"修改成功\",\"data\":{\"uid\":\"3\",\"login_session\":\"s3\"}}");
		// Here uid and login_session exist only inside "data", and are still found.
		assertEquals("s3", PreferenceUtil.getString_Json_Value(c, "user_data", "login_session"));
		// A field in neither place reads as "".
		assertEquals("", PreferenceUtil.getString_Json_Value(c, "user_data", "avatar"));

		// logged out
		PreferenceUtil.setStringValue(c, "user_data", "");
		// An empty stored string yields "" for any field asked.
		assertEquals("", PreferenceUtil.getString_Json_Value(c, "user_data", "uid"));
	}
}
