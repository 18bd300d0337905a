/*
 * Loads four typefaces from the app's asset fonts folder once per instance, and the font widgets
 * read them through one shared static instance.
 */
package com.prineVio.ichframework.font;

import android.content.Context;
import android.graphics.Typeface;

public class CustomTypeFace {
    /**
     * Null until a widget's setTypeface creates it, then reused by every widget in this package.
     */
    public static CustomTypeFace customTypeFace;

    public Typeface bold;
    public Typeface lightCN;
    public Typeface medium;
    public Typeface light;

    public CustomTypeFace(Context context){
        // Each typeface is loaded from assets when the object is constructed, so all four loads
        // happen together in this constructor.
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
        lightCN = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom-LtCn.ttf");
        medium = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        light = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
    }
}
