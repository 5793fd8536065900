/*
 * Static string helpers for emptiness checks, a mobile-number check, width counting, truncation by
 * width, and percent-encoding of non-ASCII text.
 */
package com.orange.linfo.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具。长度单位：ASCII 字符算 1，其他字符（如汉字）算 2。
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 非空，且不是 JSON 的 null 转成的文字 "null"。
	 */
	public static boolean isNotNull(String s) {
		return !isEmpty(s) && !"null".equals(s);
	}

	/**
	 * 中国大陆手机号：1 开头的 11 位数字，可带 +86/86 前缀、空格或横线。
	 */
	public static boolean isChineseMobileNumber(String s) {
		// Spaces and hyphens are removed first, so "138 0000 0004" becomes "13800000004" and
		// matches.
		return s != null && s.replaceAll("[ -]", "").matches("(\\+?86)?1[3-9]\\d{9}");
	}

	public static int getWordCount(String s) {
		int count = 0;
		for (int i = 0; s != null && i < s.length(); i++) {
			// Example: "ab汉" counts 1+1+2 = 4, and null counts 0; each surrogate half is at least
			// 0x80, so a character outside the BMP counts 4.
			count += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return count;
	}

	/**
	 * 截取到不超过 len 个单位。
	 */
	public static String bSubstring(String s, int len) {
		int count = 0;
		int i = 0;
		for (; i < s.length(); i++) {
			count += s.charAt(i) < 0x80 ? 1 : 2;
			// The char that would pass len is excluded: "ab汉字" with len 3 gives "ab"; if
			// everything fits, i ends at the length and the whole of s is returned.
			if (count > len) {
				break;
			}
		}
		return s.substring(0, i);
	}

	/**
	 * 把非 ASCII 字符按 UTF-8 转成 %XX，其余字符不变（URL 的结构保持不变）。
	 */
	public static String toUtf8String(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x80) {
				sb.append(c);
				continue;
			}
			int n = Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1)) ? 2 : 1;
			try {
				for (byte b : s.substring(i, i + n).getBytes("UTF-8")) {
					// OR-ing 0x100 forces three hex digits and substring(1) drops the leading 1,
					// so byte 0x0A prints as "0A"; é (U+00E9) becomes "%C3%A9".
					sb.append('%').append(Integer.toHexString((b & 0xff) | 0x100).substring(1).toUpperCase());
				}
			} catch (UnsupportedEncodingException e) {
				sb.append(s, i, i + n);
			}
			// A surrogate pair is encoded as one four-byte sequence; advancing by n-1 keeps its
			// low half from being encoded again.
			i += n - 1;
		}
		return sb.toString();
	}
}
