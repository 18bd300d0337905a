/*
 * Runs the sign-in screen. It fills in the email and password fields from the stored user, checks
 * the typed email and password, and sends them to the login web service. The same loginCallback
 * also handles logins that come back from RemsLoginActivity. A successful response is parsed into
 * the userData field, module flags are written to shared preferences, and the user model is saved.
 * The code then picks one next step: a mandatory update dialog, an optional update dialog, a
 * password reset dialog, or proceedToLogin. proceedToLogin shows pending disclaimers, then a
 * required password change, then the dashboard. Registration, forgot-password and disclaimer
 * screens are fragments placed in fm_container while the login section is hidden.
 */
package com.selbevan.doctor.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.login.BaseLoginActivity;
import com.prineVio.ichframework.login.DisclaimerFragment;
import com.prineVio.ichframework.model.Disclaimers;
import com.prineVio.ichframework.model.LoginResponse;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.RegistationModel;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.dashboard.utils.UIController;
import com.selbevan.hcp.connect.R;
import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own views and implements DisclaimerCallBack so the disclaimer fragment
 * can report acceptance through callDashBoard. Fields assigned here but not declared here, such as
 * context, progressBarLayout, idletimeOut, appStatusIv and registrationType, are inherited from
 * BaseLoginActivity.
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, DisclaimerFragment.DisclaimerCallBack {
    /**
     * Stays null until loginCallback gets a success response. proceedToLogin,
     * showResetPasswordDialog, onResponseReceivedEvent and callDashBoard all dereference it, so
     * they must only run after a successful login.
     */
    private LoginResponse userData;
    private TextView tvApprovalCode;
    private TextView login;
    private TextView mTvVersion;
    private TextView forgotPassword;
    private TextView createAccount;
    private View loginSection;
    private EditText email;
    private EditText password;
    private CheckBox savePassword;
    private Button remsLoginBtn;
    /**
     * Set by getAppInfo from the latest login response and read right afterwards in loginCallback
     * to choose which dialog to show. Both default to false.
     */
    private boolean appUpdateAvailable, appUpdateRequired;
    private static final String OTSUKA_APP = "otsukaHcp";
    private static final String DOCTOR_APP = "doctorApp";
    private static final String DOCTOR_CA_APP = "doctorCanadaApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Extras can be null when the activity is started without any, so both flags are read only
        // inside this check.
        if (extras != null) {
            isLanchedByIncomingCallDialog = extras.getBoolean("call_key", false);
            // A logout caused by an expired session is reported with a long toast before the form
            // appears.
            if (extras.getBoolean(KEY_LOGOUT_SESSION_EXTRA, false)) {
                Toast.makeText(this, getResources().getString(R.string.session_expired_warning), Toast.LENGTH_LONG).show();
            }
        }
        // Read through getBooleanExtra, which falls back to false, so this works even when there
        // are no extras.
        idletimeOut = intent.getBooleanExtra("idleTimeout", false);
        ((DoctorApplication) getApplication()).stopActivityTransitionTimer();
        if (idletimeOut) {
            Utils.showCustomDialog(this, getString(R.string.idle_timeout), getString(R.string.logged_off_string));
        }
        // Must run after setContentView, because every lookup inside it goes through findViewById
        // on the inflated layout.
        getUiControls();
        Utils.isOnline(this);
    }

    /**
     * Get UI controls
     */
    private void getUiControls() {
        // context is assigned first because the touch listeners, UserPreference calls and later
        // dialogs all use it.
        context = this;
        // This local shadows the userData field. It is the stored UserModel from preferences, not
        // the LoginResponse, and is used only for pre-filling the form and for the save-password
        // checkbox.
        UserModel userData = UserPreference.getUserData(context);
        email = (EditText) findViewById(R.id.et_email_id);
        password = (EditText) findViewById(R.id.passwordText);
        login = (TextView) findViewById(R.id.loginButton);
        forgotPassword = (TextView) findViewById(R.id.forgotPassText);
        forgotPassword.setOnClickListener(this);
        createAccount = (TextView) findViewById(R.id.createAccountText);
        createAccount.setOnClickListener(this);
        progressBarLayout = (LinearLayout) findViewById(R.id.common_layout);

        login.setOnClickListener(this);
        savePassword = (CheckBox) findViewById(R.id.checkBoxSavePassword);
        loginSection = findViewById(R.id.loginsection);
        remsLoginBtn = (Button) findViewById(R.id.remsLogin_btn);
        remsLoginBtn.setOnClickListener(remsLoginClickListener);
        // Both the outer container and the scroll view hide the keypad on touch. They return false
        // so the touch event still reaches the normal handling.
        findViewById(R.id.login_container).setOnTouchListener((view1, motionEvent) -> {
            if (!(view1 instanceof EditText)) {
                Utils.hideKeypad(context);
            }
            return false;
        });
        findViewById(R.id.scroll_login).setOnTouchListener((view1, motionEvent) -> {
            if (!(view1 instanceof EditText)) {
                Utils.hideKeypad(context);
            }
            return false;
        });
        savePassword.setOnCheckedChangeListener((compoundButton, b) -> {
        });
        // Saves the checkbox choice at once. When checked, the password currently typed is stored;
        // when unchecked, the stored password is cleared. With no stored user, a new UserModel
        // holding only the password (or null) is saved.
        savePassword.setOnClickListener(v -> {
            if (savePassword.isChecked()) {
                if (userData != null)
                    userData.setPassword(password.getText().toString());
            } else {
                if (userData != null)
                    userData.setPassword(null);
            }
            if (userData != null) {
                UserPreference.setUserData(this, userData);
            } else {
                UserModel userModel1 = new UserModel();
                if (savePassword.isChecked()) {
                    userModel1.setPassword(password.getText().toString());
                } else {
                    userModel1.setPassword(null);
                }
                UserPreference.setUserData(this, userModel1);
            }
        });

        mTvVersion = (TextView) findViewById(R.id.versionText);
        // The footer is forced visible. Its status icon and layout are bound to the inherited
        // fields so the status click listener and the status web service can use them.
        View footerView = findViewById(R.id.selbevanFooter);
        footerView.setVisibility(View.VISIBLE);
        appStatusIv = (ImageView) footerView.findViewById(R.id.appStatusIv);
        appStatusLayout = (LinearLayout) footerView.findViewById(R.id.appStatusLayout);
        appStatusLayout.setOnClickListener(statusClickListner);
        TextView versionText = (TextView) footerView.findViewById(R.id.versionText);
        // Builds the label from the app's version name, so a version name of 2.3 is shown as v2.3.
        versionText.setText("v" + Utils.getVersionName(context));
        // A non-null saved password means the user chose to save it earlier, so the checkbox is
        // restored to checked.
        if (userData != null) {
            if (userData.getPassword() != null)
                savePassword.setChecked(true);
        }
        if (userData != null) {
            if (userData.getUsername() != null)
                email.setText(userData.getUsername().trim());
            // setText(null) on a TextView shows an empty field, so a user saved without a password
            // gets a blank password box.
            password.setText(userData.getPassword());
        }
        // Called last, after the footer status views and their click listener have been bound.
        callStatusIndicatorWebservice();
    }

    /**
     * Builds and shows the password reset dialog. When the login response marks the password as
     * expired, the current-password box is shown and a POST is sent with the current and new
     * passwords. Otherwise only a new password is asked for and sent with PUT. Both requests use
     * the session from userData, so this needs a completed login.
     */
    private void showResetPasswordDialog() {
        @SuppressLint("InflateParams") View view = Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.login_reset_password, null, false);
        final EditText etPassword = (EditText) view.findViewById(R.id.etPassword);
        final EditText etConfirmPassword = (EditText) view.findViewById(R.id.etConfirmPassword);
        final TextView btnReset = (TextView) view.findViewById(R.id.loginButton);
        final TextView tvResetPassword = (TextView) view.findViewById(R.id.resetText);
        final EditText etCurrentPassword = (EditText) view.findViewById(R.id.etCurrentPassword);
        //Set text and visibility for current password text box
        if (userData.getUserModel().getPasswordExpired()) {
            tvResetPassword.setText(getResources().getString(R.string.password_subtitle));
            etCurrentPassword.setVisibility(View.VISIBLE);
        } else {
            tvResetPassword.setText(getResources().getString(R.string.enter_new_password));
            etCurrentPassword.setVisibility(View.GONE);
        }
        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(context, view).setTitle(getResources().getString(R.string.Reset_your_password));
        customizeAlertDialog.show();
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new password is kept exactly as typed. Only the emptiness checks use trim,
                // so a value of only spaces counts as empty.
                final String password = etPassword.getText().toString();
                String confirmpassword = etConfirmPassword.getText().toString();
                String currentPassword = etCurrentPassword.getText().toString();
                // Returns early so the new-password fields are not checked until the current
                // password is filled in. This applies only in the expired case.
                if (userData.getUserModel().getPasswordExpired() && currentPassword.trim().isEmpty()) {
                    etCurrentPassword.setError(context.getResources().getString(R.string.please_enter_current_password));
                    etCurrentPassword.setFocusableInTouchMode(true);
                    etCurrentPassword.requestFocus();
                    return;
                }
                // Checks run in order and only the first failure is flagged. For example, abcdefgh
                // is rejected for having no digit, 12345678 for being all digits, abcdefg1 passes
                // with length 8, and a 21-character value fails the 8 to 20 length range.
                if (password.trim().isEmpty()) {
                    etPassword.setError(context.getResources().getString(R.string.enter_password));
                } else if (password.length() < 8 || password.length() > 20) {
                    etPassword.setError(context.getResources().getString(R.string.password_length));
                } else if (Utils.getNumberDigits(password) == 0) {
                    etPassword.setError(context.getResources().getString(R.string.password_number));
                } else if (Utils.getNumberDigits(password) == password.length()) {
                    etPassword.setError(context.getResources().getString(R.string.password_length));
                } else if (TextUtils.isEmpty(confirmpassword.trim())) {
                    etConfirmPassword.setError(context.getResources().getString(R.string.enter_confirm_password));
                } else if (!confirmpassword.equals(password)) {
                    etConfirmPassword.setError(context.getResources().getString(R.string.password_mismatch));
                } else if (userData.getUserModel().getPasswordExpired()) {
                    // Both branches send the response to onResponseReceivedEvent along with the
                    // typed new password, so the saved-password choice is applied to the new
                    // value.
                    UserWebService.getInstance(context).postResetPassword(true, new WebServiceV2.WebServiceCallback() {
                        @Override
                        public void onResponseRecieved(JSONObject response) {
                            onResponseReceivedEvent(response, customizeAlertDialog, password);
                        }
                    }, currentPassword, password, userData.getSession());
                } else {
                    UserWebService.getInstance(context).putResetPassword(true, new WebServiceV2.WebServiceCallback() {
                        @Override
                        public void onResponseRecieved(JSONObject response) {
                            onResponseReceivedEvent(response, customizeAlertDialog, password);
                        }
                    }, password, userData.getSession());
                }
            }
        });
    }

    /**
     * @param response       response
     * @param password       user entered pass word
     * @param customizeAlertDialog dialog to show reset password dialog
     */
    private void onResponseReceivedEvent(JSONObject response, CustomizeAlertDialog customizeAlertDialog, String password) {
        // A success value of 1 applies the checkbox choice to the in-memory user model, shows the
        // server message, closes the dialog and continues the login. A value of 0 only shows the
        // message and leaves the dialog open so the user can try again. Other values do nothing.
        try {
            if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                if (!savePassword.isChecked()) {
                    userData.getUserModel().setPassword(null);
                } else {
                    userData.getUserModel().setPassword(password);
                }
                // getString throws when the message key is missing. The exception is caught below,
                // so the dialog stays open and proceedToLogin is not reached.
                String message = response.getString(Constants.MESSAGE_KEY);
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                LogUtils.LOGD("resetPasswordCallback put response", response.getInt(Constants.SUCCESS_KEY) + "");
                customizeAlertDialog.dismiss();
                // The flag is cleared before proceedToLogin. Otherwise proceedToLogin would find
                // the password change still required and open this dialog again.
                userData.getUserModel().setRequirePasswordChange(false);
                proceedToLogin();
            } else if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 0) {
                String message = response.getString(Constants.MESSAGE_KEY);
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
                LogUtils.LOGD("resetPasswordCallback put response", response.getInt(Constants.SUCCESS_KEY) + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ties the REMS launch in remsLoginClickListener to its result in onActivityResult.
     */
    private final int REMS_REQUEST_CODE = 12980;
    private final View.OnClickListener remsLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens RemsLoginActivity for a result. A returned result string is used in
            // onActivityResult to finish the login through loginCallback.
            Intent intent = new Intent(LoginActivity.this, RemsLoginActivity.class);
            startActivityForResult(intent, REMS_REQUEST_CODE);
        }
    };

    @Override
    public void onClick(View view) {
        // The login button is matched by reference and the other two by id. Any other view that
        // uses this listener is ignored.
        if (view == login) {
            // validate shows its own toast and returns null on bad input, so no request is sent in
            // that case.
            RegistationModel registation = validate();
            Utils.hideKeypad(context);
            if (registation != null) {
                if (!Utils.isOnline(this)) {
                    Utils.showNetworkErrorMsg(this);
                } else {
                    // destroy runs before getInstance, so the request goes through the instance
                    // obtained after it. The REMS path in onActivityResult follows the same order.
                    UserWebService.destroy();
                    UserWebService.getInstance(context).doLogin(false, loginCallback, registation.getUsername(), registation.getPassword());
                }
            }
        } else if (view.getId() == R.id.createAccountText) {
            // The login form is hidden while a fragment covers fm_container. onBackPressed makes
            // it visible again.
            loginSection.setVisibility(View.GONE);
            if (findViewById(R.id.fm_container) != null) {
                RegistrationFragment firstFragment = new RegistrationFragment();
                // Added to the back stack under its tag so back press can pop it through
                // onBackPressed.
                getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, firstFragment, REG_FLAG).addToBackStack(REG_FLAG).commit();
            }
        } else if (view.getId() == R.id.forgotPassText) {
            loginSection.setVisibility(View.GONE);
            if (findViewById(R.id.fm_container) != null) {
                ForgotPasswordFragment firstFragment = new ForgotPasswordFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, firstFragment, FORGOT_FLAG).addToBackStack(FORGOT_FLAG).commit();
            }
        }
    }

    private static final String FORGOT_FLAG = "Forgot";
    private static final String REG_FLAG = "Registration";

    /**
     * Validate the login and password
     *
     * @return the filled model, or null if validation fails
     */
    private RegistationModel validate() {
        // The email is trimmed, but the password is kept as typed, so a password with surrounding
        // spaces keeps them.
        String id = email.getText().toString().trim();
        String pwd = password.getText().toString();
        // Checks run in order: empty email, then email format, then empty password. Each failure
        // shows one toast and falls through to return null.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, getResources().getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(id).matches()) {
            Toast.makeText(this, getResources().getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(pwd)) {
            RegistationModel registation = new RegistationModel();
            registation.setUsername(id.trim());
            registation.setPassword(pwd);
            return registation;
        } else {
            Toast.makeText(this, getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Shows the mandatory update dialog. It cannot be dismissed by back or by tapping outside. The
     * later button only closes it and does not continue the login, so the user stays on this
     * screen. The update button calls openPlayStore. Any exception while building it is printed
     * and no dialog appears.
     */
    private void showCustomDialogUpdateRequired() {
        try {
            // The height given here is replaced with WRAP_CONTENT two lines below, so the view
            // fills the width and wraps its content.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = null;
            assert li != null;
            v = li.inflate(R.layout.update_dialog_mandatory, null, false);
            v.setLayoutParams(params);
            v.setBackgroundColor(Color.TRANSPARENT);
            TextView laterButton = (TextView) v.findViewById(R.id.laterText);
            TextView updateButton = (TextView) v.findViewById(R.id.updateText);
            final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            dialog.setCancelable(false);
            // The window background is made transparent, matching the transparent background set
            // on the inflated view.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Copies the dialog window's current attributes and changes only width and height, so
            // the dialog spans the screen width and keeps its other window settings.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlayStore();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the mandatory dialog but uses a different layout. Here the later button continues
     * through proceedToLogin, so the user can skip an optional update. The update button opens the
     * store and leaves the user on this screen.
     */
    private void showCustomDialogUpdateAvailable(final JSONObject response) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        assert li != null;
        v = li.inflate(R.layout.update_dialog, null, false);
        v.setLayoutParams(params);
        v.setBackgroundColor(Color.TRANSPARENT);
        TextView laterButton = (TextView) v.findViewById(R.id.laterText);
        TextView updateButton = (TextView) v.findViewById(R.id.updateText);
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                proceedToLogin();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore();
                dialog.dismiss();
            }
        });
    }

    /**
     * Getting App information from Login Response
     *
     * @param response : login Response
     */
    private void getAppInfo(JSONObject response) {
        // Reads the appInfo object from the given JSON. optBoolean returns false for a missing
        // key, so a missing flag counts as no update.
        JSONObject appInfoObj = response.optJSONObject("appInfo");
        appUpdateRequired = appInfoObj.optBoolean("UpdateRequired");
        appUpdateAvailable = appInfoObj.optBoolean("UpdateAvailable");
    }

    @Override
    public void onBackPressed() {
        // Pops one fragment and shows the login form again. With no fragments on the stack, normal
        // back handling closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            visibleLoginSection();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Public so fragments shown in fm_container can bring the login form back.
     */
    public void visibleLoginSection() {
        loginSection.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the remaining post-login steps in a fixed order: provider terms disclaimer, then
     * required password change, then the dashboard. callDashBoard and a successful reset each
     * clear their own flag before calling back in, so each step appears at most once before the
     * dashboard.
     */
    private void proceedToLogin() {
        // The disclaimer is shown only when the flag is set and the provider terms object is not
        // null. If the terms are null, the flow moves on to the next check.
        if (userData.getUserModel().isShowProviderTermsOfServiceDisclaimer() && userData.getUserModel().getDisclaimers().getProviderToS() != null) {
            showDisclaimersView(true, userData.getUserModel().getDisclaimers());
        } else if (userData.getUserModel().isRequirePasswordChange()) {
            showResetPasswordDialog();
        } else {
            checkLinphoneServiceAndProceedToDashboard();
            Toast.makeText(this, R.string.login_successful, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void proceedToDashboard() {
        // Calls the parent's handling first, then opens the dashboard through UIController. finish
        // removes this screen, so pressing back on the dashboard does not return to the login
        // form.
        super.proceedToDashboard();
        LogUtils.LOGD("LoginLiveHelp", "Going to dashboard....");
        UIController.getInstance(this).startActivity(4);
        finish();
    }


    /**
     * Shared by the email login and the REMS login. It ignores responses that arrive after the
     * activity is destroyed, and any exception ends with only a printed stack trace and no message
     * to the user.
     */
    private final WebServiceV2.WebServiceCallback loginCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (LoginActivity.this.isDestroyed() || response == null) {
                return;
            }
            try {
                // getInt throws JSONException when the success key is missing. That case is caught
                // below and no toast is shown.
                if (response.getInt(Constants.SUCCESS_KEY) == 1) {
                    userData = new LoginResponse();
                    Gson gson = new Gson();
                    // The object created just above is replaced by the Gson result. Session, brand
                    // link, record-call and password-expired values are then copied onto the
                    // UserModel so the saved model carries them.
                    userData = gson.fromJson(response.toString(), LoginResponse.class);
                    userData.getUserModel().setSessionToken(userData.getSession());
                    userData.getUserModel().setBrandLink(userData.getBrandLink());
                    // Stores the timeout in the global Constants.TIME_OUT and applies the same
                    // value as the application timeout.
                    setApplicationTimeOut(Constants.TIME_OUT = userData.getTimeout());
                    userData.getUserModel().setRecordCall(userData.getRecordCall());
                    userData.getUserModel().setPasswordExpired(userData.getPasswordExpired());
                    // When saving is off, the password is cleared and the model saved at once.
                    // When saving is on, the typed field text is kept and the model is saved
                    // later, after the module data is added.
                    if (!savePassword.isChecked()) {
                        userData.getUserModel().setPassword(null);
                        UserPreference.setUserData(context, userData.getUserModel());
                    } else {
                        userData.getUserModel().setPassword(password.getText().toString());
                    }

                    if (userData.getUserModel().getModules() != null) {

                        // Indexes modules by key. If a key repeats, the later module replaces the
                        // earlier one in the map.
                        HashMap<String, Modules> map = new HashMap<>();
                        for (Modules modules : userData.getUserModel().getModules()) {
                            map.put(modules.getKey(), modules);
                        }
                        // A video module turns on the live-help flag. Its absence turns the flag
                        // off and stops the service through stopLinphoneService. The chatbot and
                        // videoLobby keys set their own flags the same way.
                        if (map.containsKey("video")) {
                            AppSharedPref.setLiveHelpFlag(context, true);
                        } else {
                            AppSharedPref.setLiveHelpFlag(context, false);
                            stopLinphoneService();
                        }
                        if (map.containsKey("chatbot")) {
                            AppSharedPref.setChatBotEnabled(context, true);
                        } else {
                            AppSharedPref.setChatBotEnabled(context, false);
                        }
                        if (map.containsKey("videoLobby")) {
                            AppSharedPref.setVideoLobbyEnabled(context, true);
                        } else {
                            AppSharedPref.setVideoLobbyEnabled(context, false);
                        }
                        userData.getUserModel().setModulesHashMap(map);

                    } else {
                        // With no modules list, only the live-help flag is cleared. The chatbot
                        // and video lobby flags keep whatever values were stored before.
                        AppSharedPref.setLiveHelpFlag(context, false);
                        stopLinphoneService();
                    }

                    setApplicationTimeOut(Constants.TIME_OUT = userData.getTimeout());
                    userData.getUserModel().setBrandUrl(userData.getBrandUrl());
                    // Saves the finished user model, including the modules map and brand URL,
                    // before the app info is read and the next step is chosen.
                    UserPreference.setUserData(context, userData.getUserModel());
                    initLinphoneServiceIfNeeded(response);
                    if (userData.getUserModel().getUnitPreference() != null) {
                        AppSharedPref.setUnitMeasurement(context, userData.getUserModel().getUnitPreference());
                    }
                    // The app info is read from the object stored under the message key of the
                    // response, not from the top level.
                    getAppInfo(response.optJSONObject(Constants.MESSAGE_KEY));
                    // The push-notification named user is set to the id of the user model that was
                    // just saved.
                    if (UserPreference.getUserData(getApplicationContext()) != null) {
                        String id = UserPreference.getUserData(getApplicationContext()).getId();
                        UAirship.shared().getNamedUser().setId(id);
                    }
                    // Priority is mandatory update, then optional update, then expired password,
                    // then proceedToLogin. An expired password therefore opens the reset dialog
                    // before any disclaimer. After a successful reset, proceedToLogin shows the
                    // disclaimer.
                    if (appUpdateRequired) {
                        showCustomDialogUpdateRequired();
                    } else if (appUpdateAvailable) {
                        showCustomDialogUpdateAvailable(response);
                    } else if (userData.getUserModel().getPasswordExpired()) {
                        showResetPasswordDialog();
                    } else {
                        proceedToLogin();
                    }
                } else if (response.getInt(Constants.SUCCESS_KEY) == 0) {
                    // A success value of 0 shows the server's message. Any other value shows a
                    // generic retry message.
                    String message = response.getString(Constants.MESSAGE_KEY);
                    if (message != null)
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void disclaimerParsing(JSONObject response, UserModel userModel) {

    }

    @Override
    public void showDisclaimersView(boolean isFromLogin, Disclaimers disclaimers) {
        // Hides the login form, registers this activity as the callback, and places the disclaimer
        // in fm_container. commitAllowingStateLoss lets the commit go through even after the
        // activity state has been saved, because this can run from a network callback.
        loginSection.setVisibility(View.GONE);
        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
        disclaimerFragment.setDisclaimerCallBack(this);
        disclaimerFragment.initFragment(null, isFromLogin, disclaimers, registrationType);
        if (findViewById(R.id.fm_container) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, disclaimerFragment, "Disclaimer").addToBackStack("Disclaimer").commitAllowingStateLoss();
        }
    }

    @Override
    public void fbLogin(Disclaimers disclaimers) {

    }

    @Override
    public void twitterLogin(Disclaimers disclaimers) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callDashBoard() {
        // Clears the terms flag so that re-entering proceedToLogin moves on to the password check
        // or the dashboard instead of showing the disclaimer again.
        userData.getUserModel().setShowProviderTermsOfServiceDisclaimer(false);
        proceedToLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the REMS request code with RESULT_OK and a result extra. A cancelled REMS
        // screen changes nothing.
        if (requestCode == REMS_REQUEST_CODE && resultCode == RESULT_OK && data.hasExtra("result")) {
            String result = data.getStringExtra("result");
            // A result longer than one character is used as the REMS login value and goes through
            // loginCallback. A null or one-character result shows the REMS session error dialog
            // instead.
            if (result != null && result.length() > 1) {
                UserWebService.destroy();
                UserWebService.getInstance(context).doLoginProceed(true, loginCallback, result);
            } else {
                Utils.showCustomDialog(this, "", getString(R.string.rems_session_error_msg));
            }
        }
    }
}
