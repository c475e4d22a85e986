/*
 * Holds the database version constant, set to 8, in a plain class.
 */
package com.mirero.app.ktv.model.columns;

public class ProviderConstants {
	public static final int DATABASE_VERSION = 8;

}
