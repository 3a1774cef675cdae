/*
 * Single-method callback contract that hands an HTML string to implementers.
 */
package com.bm.profileviewer.views;

public interface JavaScriptInterface {
    void processHTML(String s);
}
