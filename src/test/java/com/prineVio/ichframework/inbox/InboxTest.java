package com.prineVio.ichframework.inbox;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.views.BaseListview;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prineVio.ichframework.network.MyInboxService;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/**
 * Base of the inbox tests: Meredith Grey (doc-1) signed in before each test, and the inbox's
 * web service built again, since its shared instance keeps the context (and so the session) of
 * the test before. The inbox opens as the user opens it: the main container, then its drawer
 * row (tag 114); the screen is tall enough for the drawer to lay that row out.
 */
@Config(qualifiers = "h900dp")
public abstract class InboxTest extends StandInTest {

    /** The main container the inbox was opened in, if any; closed after each test. */
    protected ActivityController<DoctorAppContainer> controller;

    @Before
    public void signInWithAFreshInboxService() {
        // The old service is dropped before signing in so the next instance is built with this
        // test's session.
        MyInboxService.destroy();
        signIn("doc-1");
    }

    @After
    public void closeContainer() {
        if (controller != null) {
            // The container runs the same lifecycle steps the system would on closing it.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the main container and the inbox from its drawer row; returns the thread list once it shows its first page. */
    protected BaseListview openInbox() {
        // The user has let the app draw over others, so the container asks nothing at its start.
        ShadowSettings.setCanDrawOverlays(true);
        // setup takes the container through create, start, resume and visible.
        controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = controller.get();
        // Row tag 114 is found only if the drawer has laid it out, hence the tall screen in
        // @Config.
        container.findViewById(R.id.nav_recycle_view).findViewWithTag(114).performClick();
        // Idling commits the fragment transaction the tap started.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> container.findViewById(R.id.listview_layout) != null);
        BaseListview list = container.findViewById(R.id.listview_layout);
        // The first page holds 15 threads, loading row not counted.
        waitUntil(() -> list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == 15);
        return list;
    }

    /** Opens the inbox and picks the thread at that row of the list: the thread screen the list starts. */
    protected InboxMessageThreadActivity openThread(int row) throws ClassNotFoundException {
        // The click carries no view and id 0; the list uses only the row.
        openInbox().performItemClick(null, row, 0);
        return (InboxMessageThreadActivity) Screens.openNext(controller.get());
    }
}
