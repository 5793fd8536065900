/*
 * A single shared instance wraps the preferences file; getInstance returns null until init has
 * run, and each call to init replaces the instance.
 */
package com.orange.linfo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 搜索历史：每个关键字及其使用次数保存在 SharedPreferences 里。各搜索页在 onCreate 里先调 init。
 */
public class KeywordManager {
	private static KeywordManager instance;
	private final SharedPreferences prefs;

	private KeywordManager(Context context) {
		prefs = context.getSharedPreferences("search_keywords", Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		// Using the application context keeps the instance from holding on to the calling
		// Activity.
		instance = new KeywordManager(context.getApplicationContext());
	}

	public static KeywordManager getInstance() {
		return instance;
	}

	/**
	 * 以 prefix 开头的关键字（prefix 为 null 时为全部历史），按使用次数从多到少，最多 max 个；
	 * 从不返回 null。
	 */
	public List<String> getKeywordList(String prefix, int max) {
		final Map<String, ?> all = prefs.getAll();
		List<String> list = new ArrayList<String>();
		for (String keyword : all.keySet()) {
			if (prefix == null || keyword.startsWith(prefix)) {
				list.add(keyword);
			}
		}
		// Sorted by count, highest first: counts {"茶":3, "咖啡":5} give [咖啡, 茶]; keywords with equal
		// counts keep the map's iteration order.
		Collections.sort(list, new Comparator<String>() {
			public int compare(String a, String b) {
				return (Integer) all.get(b) - (Integer) all.get(a);
			}
		});
		return list.size() > max ? list.subList(0, max) : list;
	}

	public synchronized void increaseFrequency(String keyword) {
		// A keyword seen for the first time reads 0 and is stored as 1; synchronized keeps the
		// read and the write together for calls on this instance.
		prefs.edit().putInt(keyword, prefs.getInt(keyword, 0) + 1).commit();
	}
}
