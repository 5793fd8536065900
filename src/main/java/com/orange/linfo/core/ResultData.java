/*
 * Static state shared by background tasks and their readers: per-task result lists and a URL-keyed
 * image cache.
 */
package com.orange.linfo.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务结果与图片缓存。每个任务号共用一个结果列表（第一次取时创建，不会为 null），由线程池填写，
 * 在回调里读取。图片缓存以 URL 为键，允许 null 图片（下载失败）。
 */
public class ResultData {
	/**
	 * This class never removes an entry, so a task id's list lives for the life of the process.
	 */
	private static final HashMap<Integer, ArrayList> results = new HashMap<Integer, ArrayList>();

	public static final Map<String, Bitmap> imageMaps = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());

	public static ArrayList getResult(int taskid) {
		// Creating and storing the list inside the lock means two threads asking for the same new
		// id receive one and the same list.
		synchronized (results) {
			ArrayList result = results.get(taskid);
			if (result == null) {
				result = new ArrayList();
				results.put(taskid, result);
			}
			return result;
		}
	}

	/**
	 * 网络超时时 runTask 在结果列表末尾加上 "NetworkTimeout"。
	 */
	public static boolean isNetworkTimeout(int taskid) {
		return getResult(taskid).contains("NetworkTimeout");
	}

	public static void putImage(String url, Bitmap bm) {
		// HashMap accepts null values, so a null from getImage means either no entry yet or a
		// stored failed download.
		imageMaps.put(url, bm);
	}

	public static Bitmap getImage(String url) {
		return imageMaps.get(url);
	}

	public static void clearImage() {
		imageMaps.clear();
	}
}
