/*
 * A header view that is a BaseAppHeader and handles clicks.
 */
package com.prineVio.ichframework.navigation.header;

import android.view.View;

import com.prineVio.ichframework.navigation.BaseAppHeader;

public class HeaderView extends BaseAppHeader implements View.OnClickListener {}
