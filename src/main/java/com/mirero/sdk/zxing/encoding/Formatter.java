/*
 * Package-private hook that turns raw contents into a formatted string.
 */
package com.mirero.sdk.zxing.encoding;

interface Formatter {
  public String format(String contents);
}
