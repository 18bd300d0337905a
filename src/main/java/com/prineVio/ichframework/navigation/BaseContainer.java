/*
 * Serves as the base activity for the module container, built on CoreContainerActivity. On create
 * it loads module info, opens a socket.io connection for the current user and asks for overlay
 * permission, taking the dialog and live help permission path only when the user's "video" module
 * is enabled. Screens add handlers for named socket events through the set…SocketListener methods,
 * and those handlers only take effect once initSocket has set the socket. onActivityResult asks
 * for the overlay permission again after a refusal and passes results on to the attached
 * fragments. The socket is disconnected in onDestroy.
 */
package com.prineVio.ichframework.navigation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.livehelp.common.CameraHost;
import com.prineVio.ichframework.livehelp.common.CameraHostProvider;
import com.prineVio.ichframework.livehelp.common.SimpleCameraHost;
import com.prineVio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.navigation.model.CoreContainerActivity;
import com.prineVio.ichframework.restcomm.RestcommIncallService;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.List;

public class BaseContainer extends CoreContainerActivity implements CameraHostProvider {
    /**
     * This request code links the overlay settings screen, started from both permission paths, to
     * the check in onActivityResult.
     */
    private final int OVERLAY_PERMISSION_REQUEST_CODE = 121;
    public ModuleContainer selectedFragment = null;
    private Socket mSocket;
    /**
     * This listener is registered nowhere in this class; destroySocket only removes it from the
     * "message" event.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.LOGD("MD_SOCKET", "Socket disconnected SUCCESS");
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The orientation is locked from a boolean resource: landscape following the sensor on
        // tablets, and portrait following the sensor otherwise.
        if (getResources().getBoolean(R.bool.IS_TABLET))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getModuleInfo(false);
        // The socket is opened before the permission requests, so the set…SocketListener methods
        // can attach handlers once onCreate has returned.
        initSocket();
        if (UserPreference.getUserData(this).isModuleEnabled("video")) {
            checkDrawOverlayPermission();
            requestPermissions(LiveHelpContainer.permissions, this);
        } else {
            // Without the video module, the overlay settings screen opens directly with no
            // explaining dialog.
            getOverLayPermission();
        }

        sendBadgeUpdateRequest(this);
        LogUtils.LOGD("MD_SOCKET", "Sending badge service request");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // A running in-call service is minimised before the activity stops; with no service
        // instance this step is skipped.
        if (RestcommIncallService.getInstance() != null) {
            RestcommIncallService.getInstance().minimiseIfRunning();
        }
        super.onStop();
    }

    @Override
    public void toggleRightDrawer() {
        if (mNavigationDrawerRightFragment != null)
            mNavigationDrawerRightFragment.toggleDrawer();
    }

    protected void addRightMenu() {
        try {
            if (mNavigationDrawerFragment != null) {
                // The right menu is updated with 200 only when tech support is available, and any
                // exception is logged and not thrown.
                if (AppSharedPref.isTechSupportAvailable(this)) {
                    mNavigationDrawerRightFragment.updateRightMenu(200);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE("ContainerActivity", "addRightMenu() " + e.getMessage());
        }
    }

    public CoreContainerActivity.IDrawerHeaderActionListener menuListener = new CoreContainerActivity.IDrawerHeaderActionListener() {
        @Override
        public void onMenuClick(View view) {
            // The menu click toggles the start drawer, closing it when it is open and opening it
            // otherwise.
            if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                drawer.openDrawer(Gravity.START);
            }
        }
    };

    private void reloadLastFragmentOnPostCall() {
        // Live help goes through its own reload hook, which does nothing here; every other module
        // is selected again by its id.
        if (mLastSelectedModuleId == BaseNavigationAdapter.TAG_LIVE_HELP) {
            reloadLiveHelpFragmentForCall();
        } else {
            selectModule(mLastSelectedModuleId);
        }
    }

    protected void reloadLiveHelpFragmentForCall() {
    }

    @Override
    public CameraHost getCameraHost() {
        // A new SimpleCameraHost is built on each call, so callers don't share one host.
        return (new SimpleCameraHost(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ask again while the overlay permission is still missing
        if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            // A refused overlay request shows the dialog again, and since that dialog can't be
            // dismissed, the user goes back to settings until the permission is granted on Android
            // M and later.
            if (resultCode != RESULT_OK) {
                checkDrawOverlayPermission();
            }
        }

        // Results are passed to the fragments only for OK or CANCELED with non-null data; other
        // result codes and data-less results reach only the activity.
        if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
            if (data != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f != null) {
                            // Every non-null fragment from the support manager gets the result, so
                            // each fragment must check the request code itself.
                            f.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }
    }

    public void checkDrawOverlayPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Below Android M this check is skipped, because the overlay permission only needs a
            // runtime check from M on.
            if (!Settings.canDrawOverlays(this)) {
                showPermissionRequiredDialog();
            }
        }
    }

    private void showPermissionRequiredDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.manage_overlay_permission)
                .setMessage(R.string.livehelp_help_require).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        @SuppressLint("InlinedApi")
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
                        dialog.cancel();
                    }
                }).create();
        // Making the dialog non-cancelable leaves OK as the only way out, and OK opens the
        // settings screen.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void getOverLayPermission() {
        // for ACTION_MANAGE_OVERLAY_PERMISSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) { //Permission is not available
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent1, OVERLAY_PERMISSION_REQUEST_CODE);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.LOGE("BaseContainer", "onResume() ");
    }


    public void setMessageSocketListener(Emitter.Listener calllistener) {
        // If the socket failed to open, the listener is silently not registered.
        if (mSocket != null)
            mSocket.on("message", calllistener);
    }

    public void setVitalSocketListener(Emitter.Listener calllistener) {
        if (mSocket != null)
            mSocket.on("vital", calllistener);
    }

    public void setSafePassSocketListener(Emitter.Listener calllistener) {
        if (mSocket != null)
            mSocket.on("safepass", calllistener);
    }

    public void setVideoLobbySocketListener(Emitter.Listener calllistener) {
        if (mSocket != null)
            mSocket.on("videoLobby", calllistener);
    }

    public void setAlertSocketListener(Emitter.Listener calllistener) {
        if (mSocket != null)
            mSocket.on("alert", calllistener);
    }

    private void initSocket() {
        try {
            String userId = UserPreference.getUserId(this);
            // The user id is appended directly to the base socket URL, so an id "42" connects to
            // Constants.URL_SOCKET followed by "42".
            String url = Constants.URL_SOCKET + userId;
            IO.Options opts = new IO.Options();
            // forceNew makes the client build a new connection manager instead of reusing one
            // cached for the same URL.
            opts.forceNew = true;
            mSocket = IO.socket(url, opts);
            mSocket.connect();
            LogUtils.LOGD("MD_SOCKET", "Socket connected");
        } catch (URISyntaxException e) {
            e.printStackTrace();
            LogUtils.LOGE("MD_SOCKET", "Error in Socket disconnection " + e.getMessage());
        }
    }

    private void destroySocket() {
        try {
            // If mSocket is null, the exception this throws is caught and logged, so onDestroy
            // still finishes.
            mSocket.disconnect();
            mSocket.off("message", onDisconnect);
        } catch (Exception e) {
            LogUtils.LOGE("MD_SOCKET", "Error in Socket disconnection" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs before the socket is torn down, so the socket can still deliver
        // events during the fragments' destroy.
        destroySocket();
    }

    public void closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // When nothing has focus, getCurrentFocus returns null and the error is logged,
            // leaving the keyboard as it was.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            LogUtils.LOGE("BaseContainer", "closeKeyboard() " + e.getMessage());
        }
    }

    protected void initWithAllowingStateLoss(int id) {

    }

}
