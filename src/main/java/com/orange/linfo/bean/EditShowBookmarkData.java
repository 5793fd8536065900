package com.orange.linfo.bean;

/**
 * 编辑演出收藏的结果：服务器返回的 id，与 GetResponseInfo 同形。
 */
public class EditShowBookmarkData extends GetResponseInfo {
}
