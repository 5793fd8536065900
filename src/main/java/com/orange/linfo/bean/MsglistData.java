package com.orange.linfo.bean;

/**
 * 消息列表的一行，与 MsgData 同形。
 */
public class MsglistData extends MsgData {
}
