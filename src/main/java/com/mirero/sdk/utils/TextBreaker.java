package com.mirero.sdk.utils;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a text into lines no wider than a pixel width. A line break falls between characters, or
 * at the last space when it would otherwise split a Latin word. Each call makes a new list of
 * lines.
 */
public class TextBreaker {

    private int mMaxWidth;
    private int mMaxLines = -1;
    private List<String> mLines = new ArrayList<String>();

    /**
     * @param maxWidth the line width in pixels; 0 or less keeps the text on one line
     * @param maxLines the most lines kept, -1 for no limit
     */
    public void setMaxWidthLines(int maxWidth, int maxLines) {
        mMaxWidth = maxWidth;
        mMaxLines = maxLines;
    }

    public List<String> breakText(String text, TextPaint paint) {
        mLines = new ArrayList<String>();
        int start = 0;
        int length = text.length();
        while (mMaxLines < 0 || mLines.size() < mMaxLines) {
            // A line does not begin with the spaces it was broken at.
            while (start < length && text.charAt(start) == ' ') {
                start++;
            }
            if (start >= length) {
                break;
            }
            int count = mMaxWidth <= 0 ? length - start
                    : paint.breakText(text, start, length, true, mMaxWidth, null);
            // At least one character per line, or a glyph wider than the line would never end.
            int end = start + Math.max(count, 1);
            if (end < length && isWordChar(text.charAt(end)) && isWordChar(text.charAt(end - 1))) {
                int space = text.lastIndexOf(' ', end - 1);
                if (space > start) {
                    end = space + 1;
                }
            }
            mLines.add(text.substring(start, end).trim());
            start = end;
        }
        if (mLines.isEmpty()) {
            // An empty text still takes one line.
            mLines.add(text);
        }
        return mLines;
    }

    public List<String> getLines() {
        return mLines;
    }

    private static boolean isWordChar(char c) {
        return c < 0x80 && Character.isLetterOrDigit(c);
    }
}
