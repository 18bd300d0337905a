package com.prineVio.ichframework;

/**
 * Ids of the framework layouts' binding variables (generated code, written by hand here); the
 * numbers are those the app's BR gives the same names, as one build would.
 */
public class BR {
    public static final int _all = 0;

    /**
     * Keep each number equal to the app's BR id of the same name; a lone change here makes the two
     * disagree.
     */
    public static final int itemClickListener = 4;

    public static final int msgTemplateAdapter = 6;

    public static final int msgTemplateObj = 7;
}
