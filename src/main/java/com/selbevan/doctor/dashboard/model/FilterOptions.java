package com.selbevan.doctor.dashboard.model;

/**
 * One option of a filter group and whether it is ticked. Two options are equal when their text
 * is, so a set keeps each value once.
 */
public class FilterOptions {

    private String option;
    private boolean isSelected;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean equals(Object other) {
        // String.valueOf turns null into "null", so equals never throws and two options with null
        // text are equal. The ticked flag plays no part.
        return other instanceof FilterOptions && String.valueOf(option).equals(String.valueOf(((FilterOptions) other).option));
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares, so equal options always share a hash.
        return String.valueOf(option).hashCode();
    }
}
