/*
 * Shows the community module as a header plus one child fragment: the view comes from
 * community_container, and onViewCreated sets the header from the module's title and then places a
 * PublicForum in community_forum_container.
 */
package com.prineVio.ichframework.community.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.community.ui.PublicForum;
import com.prineVio.ichframework.navigation.header.ModuleContainer;

/**
 * The community module (drawer tag 122): its public forum under the module's title.
 */
public class CommunityContainer extends ModuleContainer {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getModuleTitle(ctx, "community");
        // Tablets get initHeader with this fragment and black; phones get setHeader with the app
        // colour resolved to a colour value.
        if (Utils.isTablet(ctx)) {
            initHeader(R.drawable.draw_icon_community, title, this, R.color.black);
        } else {
            setHeader(R.drawable.draw_icon_community, title, ContextCompat.getColor(ctx, R.color.app_color));
        }
        // Only on a first creation; after a restore the child fragment manager brings the forum
        // back itself, and replacing it here would build a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.community_forum_container, new PublicForum(), PublicForum.class.getSimpleName())
                    .commit();
        }
    }
}
