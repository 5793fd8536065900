/*
 * Parses a JSON response and keeps it only when its status field is one of five accepted codes;
 * any other status or any parse error gives null.
 */
package com.orange.linfo.http;

import org.json.JSONObject;

public class BaseParse {
	protected JSONObject parseStatus(String content) {
		int intStaus;
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject == null) {
				return null;
			}
			String status = jsonObject.getString("status");
			intStaus = Integer.parseInt(status);
			if (intStaus == 1105 || intStaus == 2000 || intStaus == 2001
					|| intStaus == 2002 || intStaus == 3001) {
				return jsonObject;
			} else
				return null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
