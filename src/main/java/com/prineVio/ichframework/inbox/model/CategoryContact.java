/*
 * Gson model for a titled group of InboxContact members; the JSON "title" key fills category,
 * memberType and members are exposed read-only, and any key missing from the JSON leaves its field
 * null.
 */
package com.prineVio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryContact {

    public String getMemberType() {
        return memberType;
    }

    @SerializedName("memberType")
    private String memberType = null;

    public String getCategory() {
        return category;
    }

    @SerializedName("title")
    private String category = null;

    public List<InboxContact> getMembers() {
        return members;
    }

    @SerializedName("members")
    private List<InboxContact> members = null;


}
