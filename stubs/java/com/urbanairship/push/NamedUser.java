// Stand-in for com.urbanairship.push.NamedUser (Urban Airship push SDK, not served here).
package com.urbanairship.push;

/**
 * The app's own user id that pushes are addressed to; null when none is set.
 */
public class NamedUser {
    private String mId;

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
