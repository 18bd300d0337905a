/*
 * Loads the forum posts from the server when the view is built and shows them in a two-line list.
 * onCreateView inflates the layout, makes the status text the list's empty view and puts a loading
 * message in it, then asks ShellWebService for the posts with showPosts as the callback. showPosts
 * turns each post into a title/by map for a SimpleAdapter, or writes the failure message into the
 * status text.
 */
package com.prineVio.ichframework.community.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.network.ShellWebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The community's public forum: its posts, newest first, each with its title, author and number
 * of replies. The education menu screens take its name as their fragment tag.
 */
public class PublicForum extends Fragment {

    private static final String TAG = "PublicForum";

    private ListView postList;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_forum, container, false);
        postList = view.findViewById(R.id.lvForumPosts);
        emptyText = view.findViewById(R.id.tvForumEmpty);
        // Because the text is the list's empty view, each status message written to it shows only
        // while the list has no rows.
        postList.setEmptyView(emptyText);
        emptyText.setText(R.string.network_loading);
        ShellWebService.destroy();
        ShellWebService.getInstance(requireContext()).getForumPosts(false, this::showPosts);
        return view;
    }

    private void showPosts(JSONObject response) {
        // The answer can arrive after the fragment has left its activity; without a context
        // getString would throw, so the result is dropped.
        if (getContext() == null) {
            return;
        }
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        try {
            if (response == null || response.getInt(Constants.SUCCESS_KEY) != 1) {
                emptyText.setText(response == null ? getString(R.string.error_retrieving_data_try_again_)
                        : response.optString(Constants.MESSAGE_KEY));
                return;
            }
            JSONArray posts = response.getJSONArray(Constants.MESSAGE_KEY);
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("title", post.optString("title"));
                row.put("by", getString(R.string.forum_post_by, post.optString("authorName"), post.optInt("replies")));
                rows.add(row);
            }
        } catch (Exception e) {
            // A missing key or a malformed post is only logged; the rows built before it are still
            // shown.
            LogUtils.LOGE(TAG, "showPosts() " + e.getMessage());
        }
        // Set before the adapter: when no row was built the list stays empty and this text
        // replaces the loading one.
        emptyText.setText(R.string.forum_no_posts);
        postList.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "by"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
