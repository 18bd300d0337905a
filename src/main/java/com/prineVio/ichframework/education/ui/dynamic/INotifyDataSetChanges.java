/*
 * One-method callback that signals a data set has changed.
 */
package com.prineVio.ichframework.education.ui.dynamic;

public interface INotifyDataSetChanges {
	public void notifyDataSetRelatedChanges();
}
