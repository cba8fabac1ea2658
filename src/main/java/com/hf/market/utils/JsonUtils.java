/*
 * Turns JSON text into objects or lists through one shared Gson instance.
 */
package com.hf.market.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * QAPI JSON with plain Gson: the keys are the field names as they stand.
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	/**
	 * Parses a JSON array, e.g. stringToArray(s, App[].class); the list may be changed.
	 */
	public static <T> List<T> stringToArray(String s, Class<T[]> clazz) {
		T[] arr = gson.fromJson(s, clazz);
		// Gson gives null for empty input, which becomes an empty list; copying into an ArrayList
		// makes the list resizable, unlike Arrays.asList.
		return arr == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(arr));
	}

	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
