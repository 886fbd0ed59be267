/*
 * Callback for page scroll updates, carrying one int and two floats, and for page selection.
 */
package com.ralsavia.reader.util;

public interface PageChangeListener  {

	public void onPageScrolled(int arg0, float arg1, float arg2);
	public void onPageSelected();
}
