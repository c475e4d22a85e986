/*
 * Builds a song from a server JSON object and exposes its fields read-only, except for the
 * selection mark that the screens set and read.
 */
package com.mirero.app.ktv.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A song that can be selected in a room. hasSelected is only a mark for the screens.
 */
public class Tune {
	private String sid;
	private String name;
	private String artist;
	private int size;
	private int sourceId;
	private boolean like;
	/**
	 * Starts false for every Tune, because the constructor never reads it from JSON.
	 */
	private boolean hasSelected;

	/**
	 * Every key is required: a missing or mistyped one makes its getter throw JSONException, so no
	 * half-filled Tune is returned. islike counts as liked only when it equals 1, so 0 or 2 both
	 * give false.
	 */
	public Tune(JSONObject jsonObj) throws JSONException {
		sid = jsonObj.getString("sid");
		name = jsonObj.getString("name");
		artist = jsonObj.getString("artist");
		size = jsonObj.getInt("size");
		sourceId = jsonObj.getInt("sourceid");
		like = jsonObj.getInt("islike") == 1;
	}

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public int getSize() {
		return size;
	}

	public int getSourceId() {
		return sourceId;
	}

	public boolean isLike() {
		return like;
	}

	public boolean isHasSelected() {
		return hasSelected;
	}

	public void setHasSelected(boolean hasSelected) {
		this.hasSelected = hasSelected;
	}
}
