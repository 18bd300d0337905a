/*
 * Host callbacks through which menu fragments and adapters report taps and back navigation.
 */
package com.prineVio.ichframework.education.ui.dynamic;

public interface IDynEducationNotification {
    public void notifyTopMenuSelection(TopMenuItems menuItem);
    public void notifySubMenuSelection(SubMenuItems menuItem);
    public  void notifyOnBackKeyListner(int pos);
}
