package com.prineVio.ichframework.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.GetStatusResponse;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.restcomm.RestcommService;
import com.prineVio.ichframework.webview.FullScreenWebViewActivity;

import org.json.JSONObject;

/**
 * Base of the apps' login screens: the service status indicator of the footer, the idle timeout,
 * the live-help calling service of the signed-in user, the store page for updates and the way on
 * to the dashboard.
 */
public class BaseLoginActivity extends AppCompatActivity {

    private static final String TAG = "BaseLoginActivity";
    /** Extra of the login screen opened after the server ended the session: shows the warning. */
    public static final String KEY_LOGOUT_SESSION_EXTRA = "logout_session";
    /** Where the status indicator reads the state of the services. */
    public static final String STATUS_URL = "https://app-status.example/api/v2/components.json";
    /** The page of the services' state that a tap on the indicator opens. */
    public static final String STATUS_PAGE_URL = "https://status.example/";

    protected Context context;
    protected LinearLayout progressBarLayout;
    protected ImageView appStatusIv;
    protected LinearLayout appStatusLayout;
    /** Set when the screen was opened because the app sat idle past the timeout. */
    protected boolean idletimeOut;
    /** Set when the screen was opened from the incoming call dialog. */
    protected boolean isLanchedByIncomingCallDialog;
    /** How the user signed up, handed to the disclaimer; null for an e-mail and password login. */
    protected String registrationType;

    /** Opens the status page. */
    protected final View.OnClickListener statusClickListner = v -> {
        Intent intent = new Intent(this, FullScreenWebViewActivity.class);
        intent.putExtra(FullScreenWebViewActivity.INTENT_URL, STATUS_PAGE_URL);
        intent.putExtra(FullScreenWebViewActivity.INTENT_TITLE, getString(R.string.status));
        startActivity(intent);
    };

    /**
     * Null when the subclass has no progress layout, so calling this is harmless then.
     */
    public void hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /** Shows on the footer's indicator whether the services are up. */
    protected void callStatusIndicatorWebservice() {
        new GetStatusResponse(this, appStatusIv).execute(STATUS_URL);
    }

    /** Sets the minutes the app may sit idle in the background before the user is signed off. */
    protected void setApplicationTimeOut(int minutes) {
        // Constants.TIME_OUT is static, so the value holds for the whole process and not just this
        // screen. The minutes are stored as given.
        Constants.TIME_OUT = minutes;
        LogUtils.LOGD(TAG, "idle timeout " + minutes + " min");
    }

    /** Starts the live-help calling service when the user's modules include live help. */
    protected void initLinphoneServiceIfNeeded(JSONObject response) {
        // The service is started only while no instance of it exists, so a second login does not
        // send startService to a running service. The live-help flag comes from the shared
        // preferences.
        if (AppSharedPref.getLiveHelpFlag(this) && RestcommService.getInstance() == null) {
            startService(new Intent(this, RestcommService.class));
        }
    }

    protected void stopLinphoneService() {
        // stopService returns without effect when the service is not running.
        stopService(new Intent(this, RestcommService.class));
    }

    /** Makes sure the calling service runs for a live-help user, then goes to the dashboard. */
    protected void checkLinphoneServiceAndProceedToDashboard() {
        // Null is passed: only the stored live-help flag decides here, not a login answer.
        initLinphoneServiceIfNeeded(null);
        // The service is requested first; startService does not wait for it, so the dashboard may
        // open before the service is up.
        proceedToDashboard();
    }

    /** Leaves the login screen for the app's dashboard; the apps open their own container. */
    protected void proceedToDashboard() {
        // Here it only logs; the subclass overrides it to open its own container.
        LogUtils.LOGD(TAG, "login done");
    }

    /** Opens the app's page in the store, for an update. */
    protected void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
