/*
 * Receives each page title that the browser fragment's web page reports.
 */
package com.mirero.uicomp.activity.browser;

public interface BrowserTitleUpdate
{
    void updateTitle(String title);
}
