/*
 * Receives info-icon taps; AppHeader calls onInfoClick with its moduleInfo view.
 */
package com.prineVio.ichframework.navigation.header;

import android.widget.ImageView;

public interface HeaderMenuActions {

    void onInfoClick(ImageView view);
}
