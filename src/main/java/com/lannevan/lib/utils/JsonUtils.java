package com.lannevan.lib.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtils {

	public static String arrayListToJson(ArrayList list) {
		return new Gson().toJson(list);
	}

	/**
	 * type is the list's type, e.g. new TypeToken<ArrayList<String>>(){}.getType().
	 */
	public static ArrayList JsonToArrayList(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
