package com.prineVio.ichframework.community.ui;

import androidx.fragment.app.Fragment;

/**
 * The community's public forum screen. The education menu screens take its name as their
 * fragment tag.
 */
public class PublicForum extends Fragment {
}
