/*
 * Loads the country lookup once per process into a static map and delivers it to the caller twice:
 * as a map of unselected models, and as a list of names with a default position. The default is
 * the position of the key unitedStatesOfAmerica, found while parsing. The first call with an empty
 * map fetches from the server and answers asynchronously; later calls answer synchronously from
 * the cached map and the cached index.
 */
package com.prineVio.ichframework.familyhistory.model;

import android.content.Context;

import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CountryContainer {
    private Context context;
    private static LinkedHashMap<String, LookupModel> countryLinkedHashMap = new LinkedHashMap<>();
    private CountryCallback countryCallback;
    /**
     * Zero-based position in countryList; it stays at its previous value, 0 at start, when the key
     * is absent, and it is static, so it persists along with the map.
     */
    private static int indexOfUSA = 0;//default USA = 0 index

    public void getCountryLookup(Context context, CountryCallback countryCallback) {
        this.context = context;
        this.countryCallback = countryCallback;
        // The map callback is always called before the list callback, both here and after a fetch.
        if (countryLinkedHashMap.isEmpty()) {
            setCountryLinkedHashMap();
        } else {
            countryCallback.countryLinkedMap(resetLookupModel());
            countryCallback.countryList(countryList(), indexOfUSA);
        }
    }

    private void setCountryLinkedHashMap() {
        MyProfileWebService.destroy();
        String token = UserPreference.getUserData(context).getSessionToken();
        MyProfileWebService.getInstance(context).getCountryListFromLookUp(false, countryLookupCallback, token, context);
    }

    private WebServiceV2.WebServiceCallback countryLookupCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            try {
                // Any exception, such as a missing "message" object, is caught and printed, and
                // neither callback is then called.
                JSONObject mainObj = result.optJSONObject("message");
                countryLinkedHashMap = returnCountryLookupModel(mainObj);
                countryCallback.countryLinkedMap(resetLookupModel());
                countryCallback.countryList(countryList(), indexOfUSA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Here each value is a plain string name, not a nested object.
     */
    public LinkedHashMap<String, LookupModel> returnCountryLookupModel(JSONObject jsonObject) {
        LinkedHashMap<String, LookupModel> hashMap = new LinkedHashMap<String, LookupModel>();
        Iterator<String> keys = jsonObject.keys();
        int index = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            // index is incremented for every key before the match test, so index - 1 is
            // zero-based; for example, keys a, unitedStatesOfAmerica, c give indexOfUSA 1. Because
            // each key is added in iteration order, this matches its position in countryList.
            index++;
            try {
                LookupModel model = new LookupModel();
                String value = jsonObject.optString(key);
                model.setJsonKey(key);
                model.setName(value);
                model.setIsSelected(false);
                if (key.equalsIgnoreCase("unitedStatesOfAmerica"))
                    indexOfUSA = index - 1;
                hashMap.put(key, model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return hashMap;
    }

    /**
     * The returned map is new, but it holds the same model objects as the static map, with their
     * flags cleared.
     */
    public LinkedHashMap<String, LookupModel> resetLookupModel() {
        LinkedHashMap<String, LookupModel> modelHashMap = new LinkedHashMap<String, LookupModel>();
        for (Map.Entry<String, LookupModel> entry : countryLinkedHashMap.entrySet()) {
            String key = entry.getKey();
            LookupModel lookupModel = entry.getValue();
            lookupModel.setIsSelected(false);
            modelHashMap.put(key, lookupModel);
        }
        return modelHashMap;
    }

    /**
     * Names come out in map insertion order, which is what makes indexOfUSA point at the right
     * entry; this method also clears every model's selected flag.
     */
    public List<String> countryList() {
        List<String> langList = new ArrayList<>();
        for (Map.Entry<String, LookupModel> entry : countryLinkedHashMap.entrySet()) {
            String key = entry.getKey();
            LookupModel lookupModel = entry.getValue();
            lookupModel.setIsSelected(false);
            langList.add(lookupModel.getName());
        }
        return langList;
    }

    public interface CountryCallback {
        void countryLinkedMap(LinkedHashMap<String, LookupModel> data);

        void countryList(List<String> list, int defaultIndex);
    }
}
