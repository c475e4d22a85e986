package com.mirero.app.ktv.widget;

/**
 * Text encodings EncodingDetector tells apart; each constant indexes javaname.
 */
public class Encoding {
	public static final int GB2312 = 0;
	public static final int GBK = 1;
	public static final int BIG5 = 2;
	public static final int UTF8 = 3;
	public static final int UTF16LE = 4;
	public static final int UTF16BE = 5;
	public static final int ASCII = 6;

	/**
	 * Java charset names.
	 */
	public static String[] javaname = { "GB2312", "GBK", "Big5", "UTF-8", "UTF-16LE", "UTF-16BE",
			"US-ASCII" };
}
