package com.mirero.app.ktv.widget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the encoding of lyric text and returns an Encoding constant, or -1 when the file cannot
 * be read. A byte order mark decides first; then plain ASCII and valid UTF-8; then the Chinese
 * double-byte encodings, GB2312 before Big5 and GBK as the widest.
 */
public class EncodingDetector {

	public int detectEncoding(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return detectEncoding(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public int detectEncoding(byte[] data) {
		if (startsWith(data, 0xef, 0xbb, 0xbf)) {
			return Encoding.UTF8;
		}
		if (startsWith(data, 0xff, 0xfe)) {
			return Encoding.UTF16LE;
		}
		if (startsWith(data, 0xfe, 0xff)) {
			return Encoding.UTF16BE;
		}
		boolean ascii = true;
		for (byte b : data) {
			if ((b & 0xff) >= 0x80) {
				ascii = false;
				break;
			}
		}
		if (ascii) {
			return Encoding.ASCII;
		}
		if (decodes(data, "UTF-8")) {
			return Encoding.UTF8;
		}
		if (decodes(data, "GB2312")) {
			return Encoding.GB2312;
		}
		if (decodes(data, "Big5")) {
			return Encoding.BIG5;
		}
		return Encoding.GBK;
	}

	private static boolean startsWith(byte[] data, int... mark) {
		if (data.length < mark.length) {
			return false;
		}
		for (int i = 0; i < mark.length; i++) {
			if ((data[i] & 0xff) != mark[i]) {
				return false;
			}
		}
		return true;
	}

	private static boolean decodes(byte[] data, String charset) {
		try {
			Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}
}
