package com.prineVio.ichframework.healthtracker.view;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.healthtracker.model.HtData;

import org.json.JSONObject;

/**
 * Reads the health tracker day out of the server's answer (its "message" object).
 */
public class HtParser {

    /** The day of a successful answer; an answer without a message gives an empty HtData. */
    public HtData parseHtData(JSONObject response) {
        // optJSONObject gives null when "message" is missing or is not an object.
        JSONObject message = response.optJSONObject(Constants.MESSAGE_KEY);
        // A message whose values do not fit HtData's field types makes Gson throw instead of
        // returning.
        return message == null ? new HtData() : new Gson().fromJson(message.toString(), HtData.class);
    }
}
