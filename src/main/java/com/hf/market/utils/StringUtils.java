/*
 * Formats progress fractions, speeds, byte counts and time left as short display strings.
 * Locale.US keeps the decimal point a dot on every device.
 */
package com.hf.market.utils;

import java.util.Locale;

public class StringUtils {
	/**
	 * A fraction 0..1 as a whole percent: 0.456f gives "45%".
	 */
	public static String formatPercent(float percent) {
		// The cast truncates instead of rounding, so 0.999f gives "99%".
		return (int) (percent * 100) + "%";
	}

	/**
	 * cur of total as a whole percent: 45 of 100 gives "45%"; a total of 0 gives "0%".
	 */
	public static String formatPercent(long cur, long total) {
		// Dividing as floats keeps the fraction; integer division would give 0 for 45 of 100.
		return total <= 0 ? "0%" : formatPercent((float) cur / (float) total);
	}

	/**
	 * value of total as a percent with that many decimals: (1, 8, 2) gives "12.50%".
	 */
	public static String formatPercent(int value, int total, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f%%", value * 100.0 / total);
	}

	/**
	 * A speed in KB/s: 512 gives "512KB/s", 1536 gives "1.5MB/s".
	 */
	public static String formatDownloadSpeed(float kbPerSecond) {
		if (kbPerSecond >= 1024) {
			return String.format(Locale.US, "%.1fMB/s", kbPerSecond / 1024);
		}
		return String.format(Locale.US, "%.0fKB/s", kbPerSecond);
	}

	/**
	 * A size in bytes: 1536 gives "1.5KB", 5242880 gives "5.0MB", 100 gives "100B".
	 */
	public static String formatFileSize(long size) {
		if (size >= 1024L * 1024 * 1024) {
			// Thresholds are binary: 1023 gives "1023B", 1048576 gives "1.0MB" and 1572864 gives
			// "1.5MB".
			return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
		} else if (size >= 1024L * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
		} else if (size >= 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		}
		return size + "B";
	}

	/**
	 * Seconds left as "剩余 mm:ss", or "剩余 h:mm:ss" from an hour up: 83 gives "剩余 01:23".
	 */
	public static String formatRestDownloadTime(long seconds) {
		// e.g. 3661 splits into 1 h, 1 min and 1 s and gives "剩余 1:01:01"; the hour is not padded.
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "剩余 %d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "剩余 %02d:%02d", m, s);
	}
}
