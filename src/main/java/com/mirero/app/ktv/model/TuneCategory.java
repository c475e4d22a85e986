/*
 * Holds one tune category (an id, a name, a has-category flag and a picture source string) with
 * plain accessors. The JSON constructor throws JSONException when any of its four keys is missing
 * or has the wrong type.
 */
package com.mirero.app.ktv.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TuneCategory {
	private int cid;
	private String name;
	private boolean hasCategory;
	private String picsrc;
	
	public TuneCategory() {
		
	}
	
	public TuneCategory(JSONObject jsonObj) throws JSONException {
		cid = jsonObj.getInt("cid");
		name = jsonObj.getString("name");
		// Only the value 1 sets the flag; 0, 2 or any other integer leaves it false.
		hasCategory = jsonObj.getInt("hascategory") == 1;
		picsrc = jsonObj.getString("picsrc");
	}
	
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isHasCategory() {
		return hasCategory;
	}
	public void setHasCategory(boolean hasCategory) {
		this.hasCategory = hasCategory;
	}
	public String getPicsrc() {
		return picsrc;
	}
	public void setPicsrc(String picsrc) {
		this.picsrc = picsrc;
	}
	
	
}
