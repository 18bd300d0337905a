/*
 * Runs the static checks of Utils on sample input under Robolectric. It drives isOnline by setting
 * the active network of the shadowed ConnectivityManager.
 */
package com.prineVio.ichframework.Utills;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The checks the forms run before they call the server. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void emailMustBeAnAddress() {
        assertTrue(Utils.isValidEmail("dr.smith@clinic.example"));
        assertFalse(Utils.isValidEmail("dr.smith@"));
        assertFalse(Utils.isValidEmail("dr smith@clinic.example"));
        assertFalse(Utils.isValidEmail(""));
    }

    @Test
    public void blankTextIsEmpty() {
        // Whitespace-only text counts as empty, as does null. Text with words in it does not, even
        // with spaces around it.
        assertTrue(Utils.isEmpty("   "));
        assertTrue(Utils.isEmpty(null));
        assertFalse(Utils.isEmpty(" Walk daily "));
    }

    @Test
    public void passwordNeeds8To20CharactersWithDigitsAndNotOnlyDigits() {
        // Eight characters with digits pass. Six characters and twenty-two characters fall outside
        // the 8 to 20 range, and text with no digits or only digits fails.
        assertTrue(Utils.isPasswordValid("secret12"));
        assertFalse(Utils.isPasswordValid("secr12"));
        assertFalse(Utils.isPasswordValid("secret12secret12secret"));
        assertFalse(Utils.isPasswordValid("secretpassword"));
        assertFalse(Utils.isPasswordValid("12345678"));
    }

    @Test
    public void onlineFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The same Wi-Fi type is used in both states, so only the connection state decides the
        // result.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utils.isOnline(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Utils.isOnline(context));

        // No active network at all reads as offline rather than failing.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Utils.isOnline(context));
    }
}
