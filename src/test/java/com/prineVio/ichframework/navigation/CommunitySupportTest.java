package com.prineVio.ichframework.navigation;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.community.ui.common.CommunityContainer;
import com.prineVio.ichframework.support.SupportMenuFragment;
import com.selbevan.doctor.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J60: the community module shows the stand-in's forum, newest post first; the support module
 * shows the support contacts, and a tap calls the contact, or writes when it has no phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunitySupportTest extends StandInTest {

    private ActivityController<AppCompatActivity> host;

    private ListView open(Fragment module, int listId) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, module).commitNow();
        ListView list = host.get().findViewById(listId);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String row(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void forumPostsNewestFirst() {
        signIn("meredith.grey@clinic.example", "Connect2024");

        ListView posts = open(new CommunityContainer(), R.id.lvForumPosts);

        assertEquals(2, posts.getAdapter().getCount());
        assertEquals("Reminders that get patients to log their weight", row(posts, 0, android.R.id.text1));
        assertEquals("Derek Shepherd · 1 replies", row(posts, 0, android.R.id.text2));
        host.pause().stop().destroy();
    }

    @Test
    public void supportContactsCallOrWrite() {
        signIn("meredith.grey@clinic.example", "Connect2024");

        ListView contacts = open(new SupportMenuFragment(), R.id.lvSupportContacts);

        assertEquals("Technical support", row(contacts, 0, android.R.id.text1));
        contacts.performItemClick(null, 0, 0);
        Intent call = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+1 555 0100", call.getDataString());
        contacts.performItemClick(null, 1, 1);
        assertEquals("mailto:programme@clinic.example", shadowOf(host.get()).getNextStartedActivity().getDataString());
        host.pause().stop().destroy();
    }
}
