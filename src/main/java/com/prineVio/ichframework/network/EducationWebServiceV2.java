package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;

import java.util.ArrayList;

/**
 * Web service of the education module: the menu tiles, level by level.
 */
public class EducationWebServiceV2 extends WebServiceV2 {

    /**
     * The one shared instance. Its context is the first caller's until updateContext or destroy.
     */
    private static EducationWebServiceV2 instance;

    private EducationWebServiceV2(Context context) {
        super(context);
    }

    public static EducationWebServiceV2 getInstance(Context context) {
        if (instance == null)
            instance = new EducationWebServiceV2(context);
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds one with a new context.
     */
    public static void destroy() {
        instance = null;
    }

    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The top menu tiles of the app named appName (the app's label).
     */
    public void getEducationTopMenuTiles(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,
                                         Context context, String appName) {
        // The label is encoded before formatting so that spaces and reserved characters stay
        // inside the path. For example, "My App" becomes "My%20App".
        String route = String.format(getString(R.string.education_top_menu_route), android.net.Uri.encode(appName));
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, sessionHeader(sessionToken),
                context, false);
    }

    /**
     * The tiles of one sub-menu; url is the route the parent tile gave.
     */
    public void getEducationSubMenuTiles(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,
                                         Context context, String url) {
        // url is used as the route exactly as the parent tile gave it. It is not formatted or
        // encoded here.
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, url, null, sessionHeader(sessionToken),
                context, false);
    }

    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
