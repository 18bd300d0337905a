package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service for the user's own account: log in (password or single sign-on token), forgotten
 * and reset passwords, and accepting a disclaimer.
 */
public class UserWebService extends WebServiceV2 {

    /**
     * One instance is shared by every caller and keeps the context it was built with until
     * updateContext or destroy.
     */
    private static UserWebService instance;

    private UserWebService(Context context) {
        super(context);
    }

    /**
     * A context passed after the first call is ignored; use updateContext or destroy to change it.
     */
    public static UserWebService getInstance(Context context) {
        if (instance == null)
            instance = new UserWebService(context);
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds one with a new context.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Later loaders, resource strings and stored token lookups go through this context.
     */
    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Logs in with e-mail and password; the answer holds the user and the session token.
     */
    public void doLogin(boolean showLoader, WebServiceCallback webServiceCallback, String email, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // No headers are sent because there is no session yet, so a 401 here comes back as the
        // server's answer rather than a sign-out.
        runThread(showLoader, HTTPMethod.POST, webServiceCallback, getString(R.string.login_route), params, null);
    }

    /**
     * Logs in with the token the single sign-on page gave; the answer is the same as doLogin's.
     */
    public void doLoginProceed(boolean showLoader, WebServiceCallback webServiceCallback, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        runThread(showLoader, HTTPMethod.POST, webServiceCallback, getString(R.string.login_proceed_route), params, null);
    }

    /**
     * Asks the server to send password reset instructions to the e-mail address.
     */
    public void forgotPassword(boolean showLoader, WebServiceCallback webServiceCallback, String email, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        // The loader shows on the caller's context rather than the shared one, and failures show
        // no error toast.
        runThread(showLoader, HTTPMethod.POST, webServiceCallback, getString(R.string.forgot_password_route), params,
                null, context, false);
    }

    /**
     * Replaces an expired password; the server checks the current one first.
     */
    public void postResetPassword(boolean showLoader, WebServiceCallback webServiceCallback, String currentPassword,
                                  String newPassword, String sessionToken) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentPassword", currentPassword);
        params.put("password", newPassword);
        // This uses the same route as putResetPassword; the two differ only in method and in
        // sending the current password.
        runThread(showLoader, HTTPMethod.POST, webServiceCallback, getString(R.string.reset_password_route), params,
                sessionHeader(sessionToken));
    }

    /**
     * Sets the new password the server asked the user to choose.
     */
    public void putResetPassword(boolean showLoader, WebServiceCallback webServiceCallback, String newPassword,
                                 String sessionToken) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", newPassword);
        runThread(showLoader, HTTPMethod.PUT, webServiceCallback, getString(R.string.reset_password_route), params,
                sessionHeader(sessionToken));
    }

    /**
     * Records that the signed-in user accepted the disclaimer; the session is the stored user's.
     */
    public void putDisclaimer(boolean showLoader, WebServiceCallback webServiceCallback, String disclaimerId) {
        // disclaimer_route holds a format slot for the id. The token is read now from the stored
        // user, and when none is stored the header is left out.
        String route = String.format(getString(R.string.disclaimer_route), disclaimerId);
        // An empty map is still sent as the body "{}", since PUT is not GET.
        runThread(showLoader, HTTPMethod.PUT, webServiceCallback, route, new HashMap<>(),
                sessionHeader(UserPreference.getSessionToken(mContext)));
    }

    /**
     * The name must stay sessionToken_tag: WebServiceV2 uses that name to tell a refused session
     * from any other 401.
     */
    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
