package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import java.util.ArrayList;

/**
 * Web service of the vitals graphs: the guidance given for a vital's readings.
 */
public class VitalsWebservice2 extends WebServiceV2 {

    private static VitalsWebservice2 instance;

    private VitalsWebservice2(Context context) {
        super(context);
    }

    public static VitalsWebservice2 getInstance(Context context) {
        if (instance == null)
            instance = new VitalsWebservice2(context);
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds one with a new context.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Later requests read strings and the stored token through this context.
     */
    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The readings of one vital with the guidance given for each; route is
     * vital_guidance_graph_route filled with the date range and the vital.
     */
    public void getVitalGuidanceGraphData(boolean showLoader, WebServiceCallback webServiceCallback, String route) {
        // The route already carries the date range and the vital, and GET sends no body. With no
        // token stored, no header goes and a 401 is not taken as the session ending.
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, headerValues);
    }
}
