/*
 * Only holds the upload flag value 1 beside the column names inherited from
 * MyLocalPracticeSongColumns.
 */
package com.mirero.app.ktv.model;

import com.mirero.app.ktv.model.columns.MyLocalPracticeSongColumns;

public class MyLocalPracticeSongModel implements MyLocalPracticeSongColumns{

	public static final int HAS_UPLOADED = 1;
	
	public MyLocalPracticeSongModel(){
		
	}
	
}
