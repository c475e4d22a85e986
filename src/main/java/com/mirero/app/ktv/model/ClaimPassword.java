/*
 * Pulls a password out of a query string: the constructor looks for password= followed by word
 * characters running to the end of the string and keeps them, or keeps an empty string when there
 * is none. checkPassword reports whether a given value is non-empty.
 */
package com.mirero.app.ktv.model;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClaimPassword{

	/**
	 * Group 1 captures \w+ anchored to the end, so a=1&password=abc12 yields abc12, while
	 * password=ab-c or password=abc&x=1 finds no match.
	 */
	private static final String MATCHER = "password=(\\w+$)";

	public final String mPassword;

	public ClaimPassword(String query) {
		if(!TextUtils.isEmpty(query)){
			final Pattern p = Pattern.compile(MATCHER);
			final Matcher m = p.matcher(query);
			// Only the first match is used, because the loop returns on reaching group 1, which
			// always exists for this pattern.
			while(m.find()){
				final int grpCount = m.groupCount();
				for(int grpIdx = 0; grpIdx <= grpCount; grpIdx++){
					if(grpIdx == 1){//group idx 1,from regular expression , is match password
						mPassword = m.group(grpIdx);
						return;
					}
				}
			}
			// No match leaves the password empty, as does a null or empty query.
			mPassword = "";
		}else{
			mPassword = "";
		}
	}

	
	public String getPassword(){
		return mPassword;
	}

	public static boolean checkPassword(String password) {
		
		return !TextUtils.isEmpty(password);
	}

}
