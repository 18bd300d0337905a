/*
 * Adds a chat-bot entry to doc-1's modules in the server records, then signs in through the real
 * login screen so the dashboard starts from the intent that login launches, with the user data it
 * stored. The test checks that the bot corner is visible, that a tap on the floating button shows
 * the pop-over, and that the close icon hides it again while the button stays shown.
 */
package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.login.LoginActivity;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * For a user whose modules hold the chat bot, the dashboard the login opens shows the bot's
 * corner (initChatBot): the button opens the bot's pop-over and its close icon shuts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBotTest extends StandInTest {

    @Test
    public void buttonOpensTheBotAndCloseShutsIt() throws Exception {
        JsonObject chatBot = new JsonObject();
        chatBot.addProperty("key", "chatbot");
        chatBot.addProperty("title", "Chat bot");
        JsonObject modules = new JsonObject();
        // The new module is appended to a copy of doc-1's current modules, so the list written
        // back still holds every module the user already had.
        modules.add("modules", server.records().byId("users", "doc-1").getAsJsonArray("modules"));
        modules.getAsJsonArray("modules").add(chatBot);
        server.records().update("users", "doc-1", modules);
        // Login goes through the screen, not signIn, so that the module list the dashboard reads
        // comes from the login reply that now includes the chat bot.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_email_id)).setText("meredith.grey@clinic.example");
        ((TextView) login.findViewById(R.id.passwordText)).setText("Connect2024");
        login.findViewById(R.id.loginButton).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The container is built from the intent login started, so it receives whatever extras
        // login passes along.
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class,
                shadowOf(login).getNextStartedActivity()).setup();
        DoctorAppContainer container = controller.get();

        View popOver = container.findViewById(R.id.bot_pop_over);
        View button = container.findViewById(R.id.bot_fab_iv);
        assertEquals(View.VISIBLE, container.findViewById(R.id.bot_container).getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, popOver.getVisibility());
        container.findViewById(R.id.close_iv).performClick();
        // Closing hides only the pop-over; the floating button must still be visible so the bot
        // can be opened again.
        assertEquals(View.GONE, popOver.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        controller.pause().stop().destroy();
    }
}
