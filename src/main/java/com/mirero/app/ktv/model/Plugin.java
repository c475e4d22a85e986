package com.mirero.app.ktv.model;

/**
 * A feature switch of the server: its name and whether it is in use.
 */
public class Plugin {
	private String mPluginName;
	private boolean available;

	public String getmPluginName() {
		return mPluginName;
	}

	public void setmPluginName(String mPluginName) {
		this.mPluginName = mPluginName;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
