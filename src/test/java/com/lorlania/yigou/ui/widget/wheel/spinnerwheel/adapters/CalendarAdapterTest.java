/*
 * Tests that CalendarAdapter marks signed days in the given month when the list is filled only
 * after the adapter is built. The adapter must keep the list it was given and read it again on
 * notifyDataSetChanged. Each day's view text and selected state are collected for the whole month.
 */
package com.lorlania.yigou.ui.widget.wheel.spinnerwheel.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sign-in calendar as ActivitySignIn builds it: the list is filled after the adapter exists. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void marksExactlyTheSignedDaysOfTheMonth() {
		ArrayList<String> signed = new ArrayList<String>();
		CalendarAdapter adapter = new CalendarAdapter(c, c.getResources(), 0, 0, 2024, 2, 10, signed);
		signed.addAll(Arrays.asList("01", "09", "10", "29"));
		// Without this call, the days added after construction would not be required to show as
		// marked.
		adapter.notifyDataSetChanged();

		// 1 February 2024 is a Thursday: four blanks, then 29 days.
		assertEquals(4 + 29, adapter.getCount());
		List<String> shown = new ArrayList<String>();
		List<String> marked = new ArrayList<String>();
		FrameLayout parent = new FrameLayout(c);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView day = (TextView) adapter.getView(i, null, parent);
			shown.add(day.getText().toString());
			// A day counts as marked only through isSelected on its TextView.
			if (day.isSelected())
				marked.add(day.getText().toString());
		}
		assertEquals(Arrays.asList("", "", "", "", "1", "2"), shown.subList(0, 6));
		assertEquals("29", shown.get(32));
		// Signed days are given zero-padded, like "01", but are shown and matched as 1, 9, 10 and
		// 29.
		assertEquals(Arrays.asList("1", "9", "10", "29"), marked);
	}
}
