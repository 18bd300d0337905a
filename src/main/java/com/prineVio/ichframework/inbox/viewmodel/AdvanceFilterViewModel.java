package com.prineVio.ichframework.inbox.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.network.MyInboxService;

import org.json.JSONArray;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The advanced filter's data: the people whose name holds the text typed in its To or From
 * field, found on the server.
 */
public class AdvanceFilterViewModel extends ViewModel {

    /**
     * Every call returns this same LiveData, so an observer attached once also gets the answer of
     * each later lookup.
     */
    private final MutableLiveData<ArrayList<User>> users = new MutableLiveData<>();

    /**
     * Looks up the contacts whose name contains the text; the list (null when the lookup failed)
     * arrives in the returned LiveData, the same one for every call.
     */
    public LiveData<ArrayList<User>> getUsers(Context context, String name) {
        MyInboxService.getInstance(context.getApplicationContext()).getContacts(false, response -> {
            // Only an answer with success equal to 1 and a "message" array counts. No answer, or
            // any other answer, publishes null.
            JSONArray categories = response == null || response.optInt("success") != 1 ? null : response.optJSONArray("message");
            if (categories == null) {
                users.setValue(null);
                return;
            }
            ArrayList<User> found = new ArrayList<>();
            // The list type is captured with a TypeToken because Gson cannot see the element type
            // of a generic ArrayList at run time.
            Type userList = new TypeToken<ArrayList<User>>() {
            }.getType();
            // The members of every category go into one flat list. A person listed in two
            // categories appears twice.
            for (int i = 0; i < categories.length(); i++) {
                JSONArray members = categories.optJSONObject(i).optJSONArray("members");
                found.addAll(new Gson().fromJson(members.toString(), userList));
            }
            users.setValue(found);
        }, name);
        return users;
    }
}
