/*
 * Pins the number formats for sizes, speeds, percentages and remaining time, the hash used as a
 * token, and how a JSON app list parses.
 */
package com.hf.market.utils;

import static org.junit.Assert.*;

import com.hf.market.bean.App;

import java.util.List;

import org.junit.Test;

/** The format, token and parsing rules the jobs rest on. */
public class RulesTest {

	@Test
	public void sizesChangeUnitAt1024() {
		assertEquals("1023B", StringUtils.formatFileSize(1023));
		assertEquals("1.0KB", StringUtils.formatFileSize(1024));
		assertEquals("1.0MB", StringUtils.formatFileSize(1024 * 1024));
		assertEquals("1.0GB", StringUtils.formatFileSize(1024L * 1024 * 1024));
		// Speeds are given in KB per second, so 1536 / 1024 = 1.5MB/s.
		assertEquals("1023KB/s", StringUtils.formatDownloadSpeed(1023));
		assertEquals("1.5MB/s", StringUtils.formatDownloadSpeed(1536));
	}

	@Test
	public void progressTruncatesAndStarsRound() {
		assertEquals("99%", StringUtils.formatPercent(999, 1000)); // never 100% before the end
		assertEquals("100%", StringUtils.formatPercent(1000, 1000));
		assertEquals("0%", StringUtils.formatPercent(5, 0)); // size still unknown
		// With a third argument of 2 places, 2 / 3 = 66.666… rounds to 66.67; without it, 999 /
		// 1000 = 99.9 is cut to 99.
		assertEquals("66.67%", StringUtils.formatPercent(2, 3, 2));
	}

	@Test
	public void restTimeShowsHoursFromAnHour() {
		// 3599 s shows as 59:59 with no hour field; 3605 s is 1 h 0 min 5 s.
		assertEquals("剩余 59:59", StringUtils.formatRestDownloadTime(3599));
		assertEquals("剩余 1:00:05", StringUtils.formatRestDownloadTime(3605));
	}

	@Test
	public void tokenIsStandardMd5OfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.MD5("abc"));
		// The Chinese case pins which encoding turns non-ASCII text into bytes before hashing.
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Utils.MD5("中文"));
	}

	@Test
	public void qapiAppsParseAsNotStarted() {
		List<App> apps = JsonUtils.stringToArray("[{\"id\":199,\"name\":\"雪孩子\",\"packageName\":\"com.hf.edu.xue\","
				+ "\"isFree\":5,\"fileSize\":1048576,\"star\":4.5,\"desc\":\"语文\",\"images\":[{\"picUrl\":\"/Images/a.png\"}]}]",
				App[].class);
		App app = apps.get(0);
		// The JSON carries no state, so the 6 is set by parsing or by App itself; isFree keeps its
		// raw 5.
		assertEquals(6, app.getState());
		assertEquals(5, app.getIsFree());
		assertEquals("com.hf.edu.xue", app.getPackageName());
		assertEquals("/Images/a.png", app.getImages().get(0).getPicUrl());
		apps.addAll(apps); // the lists add pages to it
		// The parsed list must accept addAll, and adding its 1 item to itself gives 2.
		assertEquals(2, apps.size());
	}
}
