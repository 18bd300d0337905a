package com.prineVio.framework.v2.parser.manager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.prineVio.framework.v2.model.DirectiveDashboardItemModel;
import com.prineVio.framework.v2.model.DirectiveDashboardModel;
import com.prineVio.framework.v2.model.EducationTopMenuItemModel;
import com.prineVio.framework.v2.model.EducationTopMenuModel;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Turns a server answer ({"success": 1, "message": [...]}) into the model of its kind.
 */
public class SelbevanParserManager {

    private static final String TAG = "SelbevanParserManager";
    /** An education menu level: gives an EducationTopMenuModel. */
    public static final int TYPE_EDUCATION_MENU = 1;
    /** The directive dashboard tiles: gives a DirectiveDashboardItemModel. */
    public static final int TYPE_DIRECTIVE_DASHBOARD = 4;

    /**
     * Parses the answer of the given kind; url is the request it answers, for the log. An answer
     * that is not a success gives a model with hasError; an education answer that cannot be read
     * gives null.
     */
    public Object parse(int type, String json, String url) {
        // items stays null unless success is 1 and message is an array. readable turns false when
        // json cannot be parsed, including a null json.
        JSONArray items = null;
        boolean readable = true;
        try {
            JSONObject root = new JSONObject(json);
            // optInt gives 0 when the key is missing or not a number, so an answer without a
            // status counts as a failure.
            if (root.optInt(Constants.SUCCESS_KEY) == 1) {
                // A success whose message is not an array throws here and counts as unreadable.
                items = root.getJSONArray(Constants.MESSAGE_KEY);
            }
        } catch (JSONException | NullPointerException e) {
            LogUtils.LOGE(TAG, "parse " + type + " " + url + ": " + e);
            readable = false;
        }
        Gson gson = new Gson();
        if (type == TYPE_EDUCATION_MENU) {
            Type listType = new TypeToken<ArrayList<EducationTopMenuItemModel>>() {
            }.getType();
            try {
                // Only the education menu tells an unreadable answer (null) apart from a failed
                // one (hasError).
                return !readable ? null : items == null ? new EducationTopMenuModel(null, true)
                        : new EducationTopMenuModel(gson.fromJson(items.toString(), listType), false);
            } catch (JsonSyntaxException e) {
                LogUtils.LOGE(TAG, "parse " + type + " " + url + ": " + e);
                return null;
            }
        } else if (type == TYPE_DIRECTIVE_DASHBOARD) {
            Type listType = new TypeToken<ArrayList<DirectiveDashboardModel>>() {
            }.getType();
            try {
                // The dashboard never gives null: an unreadable or malformed answer also ends up
                // as hasError.
                return items == null ? new DirectiveDashboardItemModel(null, true)
                        : new DirectiveDashboardItemModel(gson.fromJson(items.toString(), listType), false);
            } catch (JsonSyntaxException e) {
                LogUtils.LOGE(TAG, "parse " + type + " " + url + ": " + e);
                return new DirectiveDashboardItemModel(null, true);
            }
        }
        // An unknown type gives null.
        return null;
    }
}
