package com.orange.linfo.bean;

/**
 * 下载地址（分享文字）的结果：status 与 response，与 AroundMsgData 同形。
 */
public class GetLinfoDownloadUrl extends AroundMsgData {
}
