/*
 * Intent action strings for picking one item or several items.
 */
package com.prineVio.ichframework.livehelp.common;

public class Action {

	public static final String ACTION_PICK = "luminous.ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
}
