package com.selbevan.doctor.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.ui.ChatBotHelper;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J21: the dashboards' chat bot corner, as initChatBot wires it: the button opens the bot's
 * pop-over and its close icon shuts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBotTest {

    @Test
    public void buttonOpensTheBotAndCloseShutsIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View corner = activity.getLayoutInflater().inflate(R.layout.dashboard_chat_bot, null);
        LinearLayout popOver = corner.findViewById(R.id.bot_pop_over);
        ImageView button = corner.findViewById(R.id.bot_fab_iv);
        ChatBotHelper.initChatBot(activity, popOver, button, corner.findViewById(R.id.close_iv));

        button.performClick();
        assertEquals(View.VISIBLE, popOver.getVisibility());
        corner.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, popOver.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
