/*
 * Parses karaoke lyric text, from a file or a byte array, into a song name, a singer and an
 * ordered list of WLyricWords lines. Both constructors detect the text encoding, look up its
 * charset name in Encoding.javaname, and pass a stream to parseLyric. parseLyric reads the text
 * line by line and files each line by the marker it contains. If the input is missing or the
 * detected index falls outside the table, the name and singer stay null and the list stays empty.
 */
package com.mirero.app.ktv.widget;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WLyric {
	private String songname;
	private String singer;
	/**
	 * Created eagerly, so getWords returns an empty list rather than null until setWords replaces
	 * it.
	 */
	private List<WLyricWords> wordsList = new ArrayList<WLyricWords>();
	private static final String PREFIX_NAME = "karaoke.songname";
	private static final String PREFIX_SINGER = "karaoke.singer";
	private static final String PREFIX_WORDS = "karaoke.add";

	public WLyric(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		EncodingDetector detector = new EncodingDetector();
		int encoderIndex = detector.detectEncoding(file);
		// The bounds check keeps the array lookup from throwing; any index outside the table
		// leaves the object empty.
		if (encoderIndex < 0 || encoderIndex >= Encoding.javaname.length) {
			return;
		}
		String encoder = Encoding.javaname[encoderIndex];
		FileInputStream fileIn;
		try {
			fileIn = new FileInputStream(file);
			parseLyric(fileIn, encoder);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return;
	}

	public WLyric(byte[] data) {
		if (data == null || data.length <= 0) {
			return;
		}
		EncodingDetector detector = new EncodingDetector();
		int encoderIndex = detector.detectEncoding(data);
		if (encoderIndex < 0 || encoderIndex >= Encoding.javaname.length) {
			return;
		}
		String encoder = Encoding.javaname[encoderIndex];
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		parseLyric(in, encoder);
		return;
	}

	private void parseLyric(InputStream ins, String encoder) {
		try {
			// If available() reports 0, parsing is skipped. For the byte-array stream that is the
			// exact remaining count; for a file stream it is only an estimate.
			if (ins != null && ins.available() != 0) {
				BufferedReader in = new BufferedReader(new InputStreamReader(ins, encoder));
				String lineStr = "";
				while ((lineStr = in.readLine()) != null) {
					if (lineStr != null && lineStr.length() > 0) {
						// The checks run in order and use contains, so a line holding more than
						// one marker fills only the first matching field. A later name or singer
						// line overwrites an earlier one.
						if (lineStr.contains(PREFIX_NAME)) {
							songname = parseSongName(lineStr);
						} else if (lineStr.contains(PREFIX_SINGER)) {
							singer = parseSinger(lineStr);
						} else if (lineStr.contains(PREFIX_WORDS)) {
							// Each line that holds the words marker becomes one entry in file
							// order; WLyricWords parses the line itself.
							WLyricWords words = new WLyricWords(lineStr);
							if (words != null) {
								wordsList.add(words);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed in finally whether parsing succeeds or throws. The reader
				// only wraps this stream, so closing it here releases the underlying source.
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getSongname() {
		return songname;
	}

	public String getSinger() {
		return singer;
	}

	public List<WLyricWords> getWords() {
		return wordsList;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setWords(List<WLyricWords> wordsList) {
		this.wordsList = wordsList;
	}

	public void addWords(WLyricWords word) {
		wordsList.add(word);
	}

	/**
	 * Returns the text between the first single quote and the next one; for example,
	 * "karaoke.songname 'Song'" gives "Song". Without a closing quote, the rest of the line is
	 * taken. With no quote, or a quote as the last character, the result is null.
	 */
	private String parseSongName(String lineStr) {
		String str = null;
		if (lineStr != null && lineStr.length() > 0) {
			int startIndex = lineStr.indexOf("'");
			if (startIndex == -1 || startIndex == lineStr.length() - 1) {
				return str;
			}
			int endIndex = lineStr.indexOf("'", startIndex + 1);
			if (endIndex == -1) {
				endIndex = lineStr.length();
			}
			str = lineStr.substring(startIndex + 1, endIndex);
		}
		return str;
	}

	/**
	 * Uses the same quote-extraction rule as parseSongName, applied to the singer line.
	 */
	private String parseSinger(String lineStr) {
		String str = null;
		if (lineStr != null && lineStr.length() > 0) {
			int startIndex = lineStr.indexOf("'");
			if (startIndex == -1 || startIndex == lineStr.length() - 1) {
				return str;
			}
			int endIndex = lineStr.indexOf("'", startIndex + 1);
			if (endIndex == -1) {
				endIndex = lineStr.length();
			}
			str = lineStr.substring(startIndex + 1, endIndex);
		}
		return str;
	}

}
