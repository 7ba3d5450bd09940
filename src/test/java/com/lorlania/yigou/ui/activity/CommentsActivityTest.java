/*
 * Reviews order 7 from the to-review tab. The test seeds two gallery images and selects the goods
 * on the order details. It adds both photos through ActivitySelectPhoto after granting its
 * permission, rates and writes text, then checks the stored comment, the order's move to status
 * "4" and the done tab, and the product's comment list. A second test sends a review while offline
 * and expects an error toast with the screen left open.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.back;
import static com.lorlania.yigou.ShopHarness.next;
import static com.lorlania.yigou.ShopHarness.store;
import static com.lorlania.yigou.ShopHarness.text;
import static com.lorlania.yigou.ShopHarness.until;
import static com.lorlania.yigou.ui.activity.Activity_MyOrderTest.click;
import static com.lorlania.yigou.ui.activity.Activity_MyOrderTest.order;
import static com.lorlania.yigou.ui.activity.Activity_MyOrderTest.orders;
import static com.lorlania.yigou.ui.activity.Activity_MyOrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.lorlania.yigou.ActivitySelectPhoto;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: reviewing an order's goods from the "to review" tab, with ratings, text and photos. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	@Test
	public void reviewWithTwoPhotosIsStoredAndShownInTheProductsComments() throws Exception {
		// two pictures in the phone's gallery
		Application app = RuntimeEnvironment.getApplication();
		// Each image is inserted into MediaStore, its DATA path is read back, and a small file is
		// written there so the picture exists on disk.
		for (int i = 0; i < 2; i++) {
			ContentValues photo = new ContentValues();
			photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
			// try-with-resources closes the cursor after each image.
			try (Cursor saved = app.getContentResolver().query(app.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), null, null, null, null)) {
				saved.moveToFirst();
				Path file = Paths.get(saved.getString(saved.getColumnIndex(MediaStore.Images.Media.DATA)));
				// The directories of the returned path may not exist yet.
				Files.createDirectories(file.getParent());
				Files.write(file, ("photo " + i).getBytes());
			}
		}

		Activity_MyOrder orders = orders(3);
		// The second button on the to-review row of order 7 opens its details.
		click(orders, 3, "7", R.id.btn_two);
		OrderdetailsActivity details = next(orders, OrderdetailsActivity.class);
		ListView goods = details.findViewById(R.id.list_shops);
		until(() -> goods.getAdapter() != null);
		// The first goods row must be selected before the review can be opened.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.oder_ll_select).performClick();
		details.findViewById(R.id.btn_submit_roder).performClick();
		CommentsActivity review = next(details, CommentsActivity.class);

		AdapterView<?> grid = review.findViewById(R.id.myGrid);
		// Position 0 of the photo grid opens the picker.
		grid.performItemClick(null, 0, 0);
		ActivitySelectPhoto picker = next(review, ActivitySelectPhoto.class);
		String[] asked = shadowOf(picker).getLastRequestedPermission().requestedPermissions;
		// Answers the picker's permission request with a grant for request code 1.
		picker.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		AdapterView<?> gallerys = picker.findViewById(R.id.gv_photos);
		gallerys.performItemClick(null, 0, 0);
		// Selects both seeded images, at positions 0 and 1.
		gallerys.performItemClick(null, 1, 1);
		picker.findViewById(R.id.btn_photo_ok).performClick();
		// Returning from the picker hands the chosen photos to the review screen.
		back(review, picker);

		((RatingBar) review.findViewById(R.id.room_ratingbar)).setRating(4);
		((RatingBar) review.findViewById(R.id.jiage_ratingbar)).setRating(3.5f);
		ShopHarness.type(review, R.id.conment_et_content, "裙子很好看，面料舒服。");
		review.findViewById(R.id.top_right_button).performClick();
		until(review::isFinishing);
		JSONObject c = store().find("comments", "order_id", "7");
		// The ratings 4 and 3.5 are both stored as 4, and the untouched third rating as 5.
		assertEquals("4 4 5", c.getInt("describes") + " " + c.getInt("price") + " " + c.getInt("quality"));
		assertEquals(2, c.getJSONArray("imgs").length());
		// Status "4" is the done state, so the order leaves the to-review tab.
		assertEquals("4", order("7").getString("status"));

		// the order moves on to the done tab
		back(details, review);
		// Back on the orders screen, order 7 must appear on tab 4 and the pager must have turned
		// to it.
		back(orders, details);
		until(() -> row(orders, 4, "7") != null);
		assertEquals(4, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());

		ActivityCommentsMore comments = Robolectric.buildActivity(ActivityCommentsMore.class,
				new Intent().putExtra("gid", "2")).setup().get();
		ListView lv = comments.findViewById(R.id.lv_shop_comment);
		// The new review's text must be the first row of that goods' comments.
		until(() -> lv.getChildCount() > 0 && "裙子很好看，面料舒服。".equals(text(lv.getChildAt(0), R.id.tv_content)));
	}

	@Test
	public void aReviewThatCannotBeSentSaysSoAndStays() {
		ShopHarness.login("13800138000", "123456");
		// Started directly with the gid and order_id extras the details screen would otherwise
		// pass.
		CommentsActivity review = Robolectric.buildActivity(CommentsActivity.class,
				new Intent().putExtra("gid", "2").putExtra("order_id", "7")).setup().get();
		ShopHarness.offline(() -> review.findViewById(R.id.top_right_button).performClick());
		until(() -> "网络异常，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		// A failed send leaves the review screen open so the input is not lost.
		assertFalse(review.isFinishing());
	}
}
