/*
 * Two tests. The first checks that DateUtils parses order times with hours from 00 to 23 into the
 * same instant as a GregorianCalendar in the default zone, and that empty or differently shaped
 * text gives null. The second pins the h:mm:ss text of DownCountHelper and runs a real countdown
 * twice on one helper. Each callback is appended to a list until the zero callback arrives.
 */
package com.belvilin.bundle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvilin.user.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** The order time and 48-hour countdown rules the order detail and payment screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

	@Test
	public void orderTimesParseOnTheTwentyFourHourClock() {
		// GregorianCalendar months start at 0, so 11 is December. With 12:30, 00:30 and 21:00, a
		// 12-hour pattern could not give all three expected instants.
		assertEquals(new GregorianCalendar(2016, 11, 16, 12, 30, 5).getTimeInMillis(),
				(long) DateUtils.getMillByFormatDate("2016-12-16 12:30:05"));
		assertEquals(new GregorianCalendar(2016, 11, 16, 0, 30, 5).getTimeInMillis(),
				(long) DateUtils.getMillByFormatDate("2016-12-16 00:30:05"));
		assertEquals(new GregorianCalendar(2016, 11, 16, 21, 0, 0).getTimeInMillis(),
				(long) DateUtils.getMillByFormatDate("2016-12-16 21:00:00"));
		assertNull(DateUtils.getMillByFormatDate(""));
		assertNull(DateUtils.getMillByFormatDate("16.12.2016"));
	}

	@Test
	public void countdownFormatsAndTicksToZero() {
		assertEquals("48:00:00", DownCountHelper.getDownCountFormatTimeString(String.valueOf(DownCountHelper.DOWN_COUNT_TIME_LIMIT)));
		// 3725999 ms is 3725 whole seconds, which is 1 h 2 min 5 s. The leftover 999 ms is
		// dropped, as the next line shows with 999 giving 0:00:00.
		assertEquals("1:02:05", DownCountHelper.getDownCountFormatTimeString("3725999"));
		assertEquals("0:00:00", DownCountHelper.getDownCountFormatTimeString("999"));

		List<String> ticks = new ArrayList<>();
		// Each callback appends to ticks. waitFor idles the main looper between checks, so ticks
		// posted through it are delivered.
		DownCountHelper helper = new DownCountHelper();
		helper.setDownCountCallback(new DownCountHelper.DownCountCallback() {
			@Override
			public void downCountToZero() {
				ticks.add("zero");
			}

			@Override
			public void downCountTime(String downCountTime) {
				ticks.add(downCountTime);
			}
		});
		helper.startDownCount("2500");
		TestUtil.waitFor(() -> ticks.contains("zero"));
		helper.recycleTimer();
		// From 2500 the ticks step down 1000 ms at a time, then comes zero. Only the first four
		// entries are compared.
		assertEquals(Arrays.asList("2500", "1500", "500", "zero"), ticks.subList(0, 4));
		// the same helper counts again after a recycle
		ticks.clear();
		// 500 is less than one step, so the first tick is followed directly by zero.
		helper.startDownCount("500");
		TestUtil.waitFor(() -> ticks.contains("zero"));
		helper.recycleTimer();
		assertEquals(Arrays.asList("500", "zero"), ticks.subList(0, 2));
	}
}
