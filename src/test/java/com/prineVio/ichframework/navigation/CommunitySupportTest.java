package com.prineVio.ichframework.navigation;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.community.ui.common.CommunityContainer;
import com.prineVio.ichframework.support.SupportMenuFragment;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * From the main container's drawer: the community module (row 122) shows the stand-in's
 * forum, newest post first; the support module (row 130) shows the support contacts, and a tap
 * calls the contact, or writes when it has no phone. The screen is tall enough for every drawer
 * row to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class CommunitySupportTest extends StandInTest {

    private ActivityController<DoctorAppContainer> host;

    /** Opens the main container, taps the drawer row of the module and gives its list, filled. */
    private ListView open(int moduleTag, Class<?> module, int listId) {
        host = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = host.get();
        // The tag picks the drawer row: 122 is community and 130 is support.
        container.findViewById(R.id.nav_recycle_view).findViewWithTag(moduleTag).performClick();
        // Wait for both the module swap and the inflated list; either can come later than the
        // other.
        waitUntil(() -> module.isInstance(container.moduleContainer) && container.findViewById(listId) != null);
        ListView list = container.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @After
    public void closeContainer() {
        host.pause().stop().destroy();
    }

    private static String row(ListView list, int position, int textId) {
        // With a null convertView, getView builds a fresh row for any position, so rows below the
        // screen can be read without a layout.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void forumPostsNewestFirst() {
        signIn("meredith.grey@clinic.example", "Connect2024");

        ListView posts = open(122, CommunityContainer.class, R.id.lvForumPosts);

        assertEquals(2, posts.getAdapter().getCount());
        assertEquals("Reminders that get patients to log their weight", row(posts, 0, android.R.id.text1));
        // The row reads "1 replies": the count is joined to the word as it is, with no singular
        // form.
        assertEquals("Derek Shepherd · 1 replies", row(posts, 0, android.R.id.text2));
    }

    @Test
    public void supportContactsCallOrWrite() {
        signIn("meredith.grey@clinic.example", "Connect2024");

        ListView contacts = open(130, SupportMenuFragment.class, R.id.lvSupportContacts);

        assertEquals("Technical support", row(contacts, 0, android.R.id.text1));
        // Contact 0 has a phone and opens the dialer; contact 1 has none and opens a mail address.
        contacts.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the next call sees the mail
        // intent.
        Intent call = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+1 555 0100", call.getDataString());
        contacts.performItemClick(null, 1, 1);
        assertEquals("mailto:programme@clinic.example", shadowOf(host.get()).getNextStartedActivity().getDataString());
    }
}
