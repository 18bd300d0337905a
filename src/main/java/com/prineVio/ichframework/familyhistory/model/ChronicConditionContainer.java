/*
 * Loads the chronic-condition lookup once per process into a static map shared by every instance,
 * and gives callers a copy in which every entry is unselected. When the map is empty, a web
 * request is made and the callback fires asynchronously from chronicLookupCallback; otherwise the
 * callback fires synchronously inside getChronicConditionLookup. The context and callback are
 * stored per instance for the pending request.
 */
package com.prineVio.ichframework.familyhistory.model;

import android.content.Context;

import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChronicConditionContainer {
    private Context context;
    /**
     * Empty means not yet loaded; if the server returns an empty object, the map stays empty and
     * every call fetches again.
     */
    private static LinkedHashMap<String, LookupModel> chronicLinkedHashMap = new LinkedHashMap<>();
    private ChronicConditionsCallback chronicConditionsCallback;

    public void getChronicConditionLookup(Context context, ChronicConditionsCallback chronicConditionsCallback) {
        this.context = context;
        this.chronicConditionsCallback = chronicConditionsCallback;
        if (chronicLinkedHashMap.isEmpty()) {
            setChronicLinkedHashMap();
        } else {
            chronicConditionsCallback.chronicConditions(resetLookupModel());
        }
    }

    private void setChronicLinkedHashMap() {
        MyProfileWebService.destroy();
        String token = UserPreference.getUserData(context).getSessionToken();
        MyProfileWebService.getInstance(context).getChronicListFromLookUp(false, chronicLookupCallback, token, context);
    }

    private WebServiceV2.WebServiceCallback chronicLookupCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            // Any failure, such as a missing "message" object making keys() throw, is caught and
            // printed, and the callback is then never called.
            try {
                JSONObject mainObj = result.optJSONObject("message");
                chronicLinkedHashMap = returnLanguageLookupModel(mainObj);
                chronicConditionsCallback.chronicConditions(resetLookupModel());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each key must map to an object with a "value" field; for example,
     * {"asthma":{"value":"Asthma"}} gives key asthma, name Asthma, unselected. A key whose value
     * is not an object makes optString throw on null, so only that key is skipped. Entries keep
     * the order of keys().
     */
    public LinkedHashMap<String, LookupModel> returnLanguageLookupModel(JSONObject jsonObject) {
        LinkedHashMap<String, LookupModel> hashMap = new LinkedHashMap<String, LookupModel>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            try {
                LookupModel model = new LookupModel();
                JSONObject mainObj = jsonObject.optJSONObject(key);
                String value = mainObj.optString("value");
                model.setJsonKey(key);
                model.setName(value);
                model.setIsSelected(false);
                hashMap.put(key, model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return hashMap;
    }

    /**
     * The returned map is new, but its LookupModel objects are the same ones held in the static
     * map. Clearing a flag here also clears it in maps handed out earlier.
     */
    public LinkedHashMap<String, LookupModel> resetLookupModel() {
        LinkedHashMap<String, LookupModel> modelHashMap = new LinkedHashMap<String, LookupModel>();
        for (Map.Entry<String, LookupModel> entry : chronicLinkedHashMap.entrySet()) {
            String key = entry.getKey();
            LookupModel lookupModel = entry.getValue();

            lookupModel.setIsSelected(false);
            modelHashMap.put(key, lookupModel);
        }
        return modelHashMap;
    }

    public interface ChronicConditionsCallback {
        void chronicConditions(LinkedHashMap<String, LookupModel> data);
    }
}
