package com.prineVio.framework.v2.model;

import java.util.ArrayList;

/**
 * One level of the education menu as parsed from the server's answer; hasError when the answer
 * was not a success.
 */
public class EducationTopMenuModel {

    /**
     * This is null when hasError; otherwise it is the list Gson built, possibly empty.
     */
    private final ArrayList<EducationTopMenuItemModel> menuItems;
    private final boolean hasError;

    public EducationTopMenuModel(ArrayList<EducationTopMenuItemModel> menuItems, boolean hasError) {
        this.menuItems = menuItems;
        this.hasError = hasError;
    }

    public ArrayList<EducationTopMenuItemModel> getMenuItems() {
        return menuItems;
    }

    public boolean isHasError() {
        return hasError;
    }
}
