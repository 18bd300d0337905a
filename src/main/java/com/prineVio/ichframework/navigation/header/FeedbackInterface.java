/*
 * AppHeader implements this and passes itself to its tools popup.
 */
package com.prineVio.ichframework.navigation.header;

public interface FeedbackInterface {

    void showChangeUserDialog();
}
