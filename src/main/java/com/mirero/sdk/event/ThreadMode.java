package com.mirero.sdk.event;

/**
 * Thread in which an event handler method is called.
 */
public enum ThreadMode
{
	/**
	 * Renaming or reordering these constants changes their name() and ordinal() values.
	 */
	PostThread, MainThread, BackgroundThread, Async
}
