/*
 * Pairs a reversible string transform. encode Base64-encodes the text, moves the first ten
 * characters to the end and splices in the first 16 characters of CharsetUtil.md5 of the input,
 * which adds 16 characters. decode strips those characters, undoes the move and parses the Base64
 * result as JSON.
 */
package com.calderix.tribe.util;

import com.loopj.android.http.Base64;

import org.json.JSONObject;

import system.CharsetUtil;

public class CodeUtils {

	/**
	 * Base64编码后轮转前10位, 并在固定位置插入明文md5的片段
	 */
	public static final String encode(String mingwen) {
		String miwen = Base64.encodeToString(mingwen.getBytes(), Base64.DEFAULT);
		if (miwen.length() > 10) {
			StringBuilder sb = new StringBuilder(miwen);
			sb.append(sb.subSequence(0, 10));
			sb.delete(0, 10);

			StringBuilder insert = new StringBuilder(CharsetUtil.md5(mingwen));
			// Each insert index already counts the earlier inserts, so the pieces land at 2-5,
			// 8-11 and 17-20. decode deletes them in the same order, with the indexes shifted
			// back.
			sb.insert(2, insert.subSequence(0, 4));
			sb.insert(8, insert.subSequence(4, 8));
			sb.insert(17, insert.subSequence(8, 12));
			sb.append(insert.subSequence(12, 16));
			miwen = sb.toString();
		}
		return miwen;
	}

	/**
	 * encode的逆过程, 还原后解析为JSON, 失败返回null
	 */
	public static JSONObject decode(String miwen) {
		JSONObject result = null;
		try {
			StringBuilder sb = new StringBuilder(miwen);
			if (sb.length() > 10) {
				sb.delete(2, 6);
				sb.delete(4, 8);
				sb.delete(9, 13);
				sb.delete(sb.length() - 4, sb.length());
				sb.insert(0, sb.subSequence(sb.length() - 10, sb.length()));
				sb.delete(sb.length() - 10, sb.length());
			}
			String body = new String(Base64.decode(sb.toString(), Base64.DEFAULT));
			result = new JSONObject(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
