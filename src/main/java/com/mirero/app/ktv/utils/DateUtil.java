/*
 * Turns timestamps into relative labels for lists. Recent times become today, yesterday or the day
 * before, times within the last week become a weekday, times in the current year become month-day,
 * and older times a full date. The constructor captures local midnight today and January 1 of this
 * year once, so an instance keeps comparing against the day it was made. The mode chooses profile
 * or singing-list patterns from resources. Only singing mode sets a weekday pattern, so profile
 * mode uses month-day for three to six days back. All formats use the Chinese locale.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;
import android.content.res.Resources;

import com.mirero.app.ktv.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    
	public static final int MODE_PROFILE = 1;
	public static final int MODE_SINGING = 2;
	
    private long mYearMillis;
    private long mTodayMillis;
    DateFormat mFormat = null;
    DateFormat mFormatMMDD = null;
    DateFormat mFormatAll = null;
    DateFormat mFormatDayOfWeek = null;
    DateFormat mFormatYYYYMMDD = null;
    private Calendar mCalendar;
    private String mToday;
    private String mYesterday;
    private String mBeforeyesterday;
    
    private final String[] mDayOfWeek;

    public DateUtil(Context context, int mode) {
        Resources resource = context.getResources();
        initDateUtils(resource, mode);
        mDayOfWeek = resource.getStringArray(R.array.day_of_week);
        mFormatYYYYMMDD = new SimpleDateFormat(context.getString(R.string.date_format_yyyymmdd), Locale.CHINA);
    }
    
    public String getDateYYYYMMDD(long longTime){
    	return mFormatYYYYMMDD.format(longTime);
    }
    
    private void initDateUtils(Resources resource, int mode) {
        mToday = resource.getString(R.string.date_today);
        mYesterday = resource.getString(R.string.date_yesterday);
        mBeforeyesterday = resource.getString(R.string.date_beforeyesterday);
        mCalendar = Calendar.getInstance();
        // Sets the time to 00:00:00 but keeps the current milliseconds, which is why they are
        // truncated below.
        mCalendar.set(mCalendar.get(Calendar.YEAR),
                      mCalendar.get(Calendar.MONTH),
                      mCalendar.get(Calendar.DATE),
                      0, 0, 0);
        mTodayMillis = mCalendar.getTimeInMillis();
        // Drops the leftover milliseconds so this is exact midnight: a value ending in 123 ends in
        // 000.
        mTodayMillis = mTodayMillis/1000 * 1000;
        Calendar c = Calendar.getInstance();
        // Month 0, day 1 is January 1 of the current year, truncated to whole seconds in the same
        // way.
        c.set(mCalendar.get(Calendar.YEAR),
        	  0,
        	  1,
        	  0, 0, 0);
        mYearMillis = c.getTimeInMillis();
        mYearMillis = mYearMillis/1000 * 1000;
        if(mode == MODE_PROFILE) {
        	mFormat = new SimpleDateFormat(resource
        			.getString(R.string.profile_list_date_format_oneday),
        			Locale.CHINA);
        	mFormatMMDD = new SimpleDateFormat(
        			resource.getString(R.string.profile_list_date_format_mmdd),
        			Locale.CHINA);
        	mFormatAll = new SimpleDateFormat(
        			resource.getString(R.string.profile_list_date_format_all),
        			Locale.CHINA);
        } else {
        	mFormat = new SimpleDateFormat(resource
        			.getString(R.string.singing_list_date_format_oneday),
        			Locale.CHINA);
        	mFormatMMDD = new SimpleDateFormat(
        			resource.getString(R.string.singing_list_date_format_mmdd),
        			Locale.CHINA);
        	mFormatAll = new SimpleDateFormat(
        			resource.getString(R.string.singing_list_date_format_all),
        			Locale.CHINA);
        	mFormatDayOfWeek = new SimpleDateFormat(
        			resource.getString(R.string.singing_list_date_format_day_of_week),
        			Locale.CHINA);
        }
    }
    
    public String formatDate(long longTime) {
        String dateString = "";
        // 6 * 24 * 60 * 60 * 1000 = 518400000 fits in an int. The window starts at midnight six
        // days ago, so with today's midnight at T, a time at T minus 5 days lands here.
        if(longTime >= mTodayMillis - 6 * 24 * 60 * 60 * 1000) {
        	if(longTime >= mTodayMillis) { //today
        		dateString = mToday + mFormat.format(longTime);        		
        	} else if(longTime >= mTodayMillis - 24 * 60 * 60 * 1000) {//yesterday
        		dateString = mYesterday + mFormat.format(longTime);
        	} else if(longTime >= mTodayMillis - 2 * 24 * 60 * 60 * 1000) {//before yesterday
                dateString = mBeforeyesterday + mFormat.format(longTime);
        	} else { //day of week
        		// Only singing mode builds mFormatDayOfWeek.
        		if(mFormatDayOfWeek != null) {
        			Calendar cal = Calendar.getInstance();
        			cal.setTimeInMillis(longTime);
        			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the resource array is read from
        			// index 0 with Sunday first and needs at least seven entries.
        			dateString = mDayOfWeek[dayOfWeek - 1] + mFormatDayOfWeek.format(longTime);
        		} else {
        			dateString = mFormatMMDD.format(longTime);
        		}
        	}
        } else { //older than six days: this year or earlier
        	// Times before the six-day window but on or after January 1 use month-day; earlier
        	// years use the full pattern.
        	if(longTime >= mYearMillis)
        		dateString = mFormatMMDD.format(longTime);
        	else
        		dateString = mFormatAll.format(longTime);
        }
        return dateString;
    }
}
