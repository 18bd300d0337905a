package com.prineVio.ichframework.education.ui.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.ViewCustomTabHelper;
import com.prineVio.ichframework.navigation.header.ModuleContainer;

import java.util.ArrayList;

/**
 * The education module of the main container (drawer tag 112) on phones: the top menu tiles, then
 * one sub-menu level per tap under a breadcrumb of the headings; a leaf opens its content.
 */
public class DynEducationManagerFragment extends ModuleContainer implements IDynEducationNotification {

    private static final String TAG = "DynEducationManager";
    private static final String LEVEL = "level";

    private LinearLayout breadcrumb;
    private HorizontalScrollView breadcrumbScroll;
    /** The headings of the level shown, one per level below the top menu. */
    private final ArrayList<String> headings = new ArrayList<>();

    /**
     * The tablet subclass overrides this with its own layout.
     */
    protected int getLayoutId() {
        return R.layout.dyna_education_manager;
    }

    /** The view the menu levels are shown in. */
    protected int getBodyId() {
        // The tablet subclass returns the container id it was given instead.
        return R.id.education_body;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        breadcrumb = view.findViewById(R.id.edu_breadcrumb);
        breadcrumbScroll = view.findViewById(R.id.edu_breadcrumb_scroll);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.draw_icon_resources, getString(R.string.education), this, R.color.education_color);
        } else {
            setHeader(R.drawable.draw_icon_resources, getString(R.string.education),
                    getResources().getColor(R.color.education_color));
        }
        DynEducationTopMenuFragment topMenu = new DynEducationTopMenuFragment();
        topMenu.setHorizontalViewObject(breadcrumb);
        topMenu.setManagerLayout(this);
        // The top menu is not put on the back stack, so popping "level1" inclusive always returns
        // to it.
        getChildFragmentManager().beginTransaction().replace(getBodyId(), topMenu).commit();
    }

    @Override
    public void notifyTopMenuSelection(TopMenuItems menuItem) {
        // A tile starts a new path, so earlier headings are dropped before its own is added.
        headings.clear();
        open(menuItem.getLeaf(), menuItem.getSubMenuURL(), menuItem.getCaption());
    }

    @Override
    public void notifySubMenuSelection(SubMenuItems menuItem) {
        open(menuItem.isLeaf(), menuItem.getSubMenuURL(), menuItem.getCaption());
    }

    /**
     * Goes back to level pos (0 is the top menu), dropping the levels above it.
     */
    @Override
    public void notifyOnBackKeyListner(int pos) {
        // E.g. headings [A, B, C] and pos 1 leave [A]; popping "level2" inclusive also removes
        // "level3", so A's sub-menu shows again.
        while (headings.size() > pos) {
            headings.remove(headings.size() - 1);
        }
        // Back-stack names follow the number of headings, so level n is always named "level" + n.
        getChildFragmentManager().popBackStack(LEVEL + (pos + 1), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * A leaf opens its content; anything else shows its sub-menu as the next level.
     */
    private void open(boolean leaf, String url, String caption) {
        LogUtils.LOGD(TAG, "open " + caption + " " + url);
        if (leaf) {
            // A leaf adds no heading and no back-stack entry, so the breadcrumb and shown level
            // stay as they are.
            ViewCustomTabHelper.navigateToCustomTab(getActivity(), url);
            return;
        }
        // The heading is added before the back-stack name is built, so this level's entry is
        // "level" + its depth.
        headings.add(caption);
        DynEducationSubMenuFragment subMenu = new DynEducationSubMenuFragment(breadcrumb, breadcrumbScroll);
        Bundle args = new Bundle();
        args.putString("url", url);
        // A copy is passed, so trimming or clearing headings later leaves this level's list as it
        // was.
        args.putStringArrayList("heading", new ArrayList<>(headings));
        subMenu.setArguments(args);
        subMenu.setManagerLayout(this);
        getChildFragmentManager().beginTransaction()
                .replace(getBodyId(), subMenu)
                .addToBackStack(LEVEL + headings.size())
                .commit();
    }
}
