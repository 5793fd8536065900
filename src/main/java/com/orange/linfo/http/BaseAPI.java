/*
 * Sends one POST to a named endpoint of the app's API. postAPI refreshes PositionInfo, adds the
 * API key, version, JSON format, subscriber identity, network codes, cell and any recent fix to
 * the caller's map, and copies the cell and fix into the send backup. It then posts through
 * NetworkConnector. A slow answer gets one more try and a "neterror" answer up to two more, and
 * when those run out the shared localTimeout flag is set and null is returned.
 */
package com.orange.linfo.http;

import android.util.Log;

import com.orange.linfo.bean.APIConstants;
import com.orange.linfo.bean.DataUtil;

import java.util.Map;

public class BaseAPI {
	/**
	 * Retry state lives in instance fields and is reset at the start of every postAPI call.
	 */
	private int retryCount = 0;

	private boolean flag = false;

	public String postAPI(String url, Map<String, String> paramMap) {
		flag = false;
		retryCount = 0;
		PositionInfo posiInfo = PositionInfo.getInstance();
		posiInfo.refreshPoistionInfo();
		// The common parameters are written into the caller's own map, so that map still holds
		// them after the call.
		paramMap.put("key", APIConstants.API_KEY);
		paramMap.put("v", "1.5");
		paramMap.put("fmt", "json");
		paramMap.put("imsi", posiInfo.getImsi());
		paramMap.put("mcc", posiInfo.getMcc());
		paramMap.put("mnc", posiInfo.getMnc());
		paramMap.put("cellid", posiInfo.getCellid());
		paramMap.put("lac", posiInfo.getLac());

		if (posiInfo.getCurrentLocation() != null) {
			Log.v("BAseAPI", "GPS Got");
			paramMap.put("lng", String.valueOf(posiInfo.getCurrentLocation()
					.getLongitude()));
			paramMap.put("lat", String.valueOf(posiInfo.getCurrentLocation()
					.getLatitude()));
		} else if (posiInfo.getCellid() == null && posiInfo.getLac() == null) {
			// 数据备用
			if (DataUtil.locDataBackUp_backBackup.isUseThisData()) {
				// With neither a fix nor a cell reading, a backup cell and position replace the
				// empty values, but only when that backup is marked for use.
				paramMap.put("cellid", DataUtil.locDataBackUp_backBackup
						.getCellid());
				paramMap.put("lac", DataUtil.locDataBackUp_backBackup.getLac());
				paramMap.put("lng", DataUtil.locDataBackUp_backBackup.getLng());
				paramMap.put("lat", DataUtil.locDataBackUp_backBackup.getLat());
			}
		}

		// 设置备份数据
		DataUtil.locDataBackUp_sendBackup
				.setCellid(posiInfo.getCellid());
		DataUtil.locDataBackUp_sendBackup.setLac(posiInfo.getLac());

		// The send backup's latitude and longitude are set only when a fix exists.
		if (posiInfo.getCurrentLocation() != null) {
			DataUtil.locDataBackUp_sendBackup.setLat(String.valueOf(posiInfo
					.getCurrentLocation().getLatitude()));
			DataUtil.locDataBackUp_sendBackup.setLng(String.valueOf(posiInfo
					.getCurrentLocation().getLongitude()));
		}

		StringBuffer sb = new StringBuffer();
		String postUrl = System.getProperty("linfo.api.host", "https://api.service.example") + "/app/api/" + url;
		sb.append(postUrl + "?");
		for (String key : paramMap.keySet()) {
			String value = paramMap.get(key);
			if ((key == null) || (key.trim().length() == 0) || (value == null)) {
				continue;
			}
			sb.append("&" + key + "=" + value);
		}

		String response = null;
		// Makes up to two timed posts, and an answer within 59999 ms ends the loop. For example, a
		// first post taking 60000 ms leads to a second post, and a second slow post sets
		// localTimeout and returns null.
		for (int i = 0; i < 2; i++) {
			long beginTime = System.currentTimeMillis();
			response = NetworkConnector.doPost(postUrl, paramMap);
			long endTime = System.currentTimeMillis();
			if (endTime - beginTime <= 59999) {
				break;
			}
			if (i == 0) {
				continue;
			} else {
				DataUtil.localTimeout.set(true);
				return null;
			}
		}
		// "neterror" answers are retried 5 s apart. After the second failed retry retryCount is 2,
		// so localTimeout is set and null is returned.
		while ("neterror".equals(response) && !flag) {
			retryCount = retryCount + 1;
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// Restores the interrupt status so the caller can still see it.
				Thread.currentThread().interrupt();
				return null;
			}
			response = NetworkConnector.doPost(postUrl, paramMap);
			if (!response.equals("neterror"))
				flag = true;
			if (!flag && retryCount >= 2) {
				flag = true;
				DataUtil.localTimeout.set(true);
				return null;
			}
		}

		return response;
	}

}
