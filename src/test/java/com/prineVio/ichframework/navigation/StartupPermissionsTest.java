/*
 * Checks the start-up prompts of BaseContainer for a user with the video module and one without.
 * Setting up the activity is enough to trigger them, and the test reads them from Robolectric's
 * shadows: the latest alert dialog, the last permission request and the activities started for a
 * result. With video, a dialog that cannot be cancelled appears and the permissions in
 * LiveHelpContainer.permissions are requested. The overlay settings open only after the dialog's
 * positive button is tapped. Without video, they open at once, with no dialog and no request.
 */
package com.prineVio.ichframework.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.selbevan.doctor.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start-up prompts of the main container's base, for a user with the video module
 * (added to the stand-in's record) and one without.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupPermissionsTest extends StandInTest {

    /** The actions of the screens the container started for a result since the last call. */
    private static List<String> startedActions(Activity activity) {
        List<String> actions = new ArrayList<>();
        // Each call takes one queued start until null, so the list holds only the starts since the
        // previous call.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            actions.add(started.intent.getAction());
        }
        return actions;
    }

    @Test
    public void withVideoTheOverlayDialogBlocksAndCameraAndMicrophoneAreAsked() {
        // The video module is added to the record and the modules array written back before
        // signing in. Unlike signInWithLiveHelp, this does not check for the module already being
        // there.
        JsonObject user = server.records().byId("users", "doc-1");
        JsonArray modules = user.getAsJsonArray("modules");
        modules.add(JsonParser.parseString("{\"key\": \"video\", \"title\": \"Live Help\"}"));
        JsonObject fields = new JsonObject();
        fields.add("modules", modules);
        server.records().update("users", "doc-1", fields);
        signIn("meredith.grey@clinic.example", "Connect2024");

        ActivityController<BaseContainer> container = Robolectric.buildActivity(BaseContainer.class).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(container.get().getString(R.string.manage_overlay_permission), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertArrayEquals(LiveHelpContainer.permissions,
                shadowOf(container.get()).getLastRequestedPermission().requestedPermissions);
        // This is checked before the tap, so the later check shows that the tap itself opened the
        // overlay settings.
        assertFalse(startedActions(container.get()).contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button tap posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedActions(container.get()).contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        container.pause().stop().destroy();
    }

    @Test
    public void withoutVideoTheOverlaySettingsOpenAtOnce() {
        signIn("derek.shepherd@clinic.example", "Neuro2024");

        ActivityController<BaseContainer> container = Robolectric.buildActivity(BaseContainer.class).setup();

        assertTrue(startedActions(container.get()).contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        // A null latest dialog and a null last request show that neither was made in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(container.get()).getLastRequestedPermission());
        container.pause().stop().destroy();
    }
}
