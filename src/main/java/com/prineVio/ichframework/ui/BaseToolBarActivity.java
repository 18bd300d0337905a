package com.prineVio.ichframework.ui;

import android.Manifest;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * An activity made of a toolbar (title and back arrow) over one fragment. Subclasses call
 * {@link #setAsDialog()} before {@code super.onCreate} to open as a dialog, then
 * {@link #setRightToDialog()} or {@link #setAsFullScreen()} to size that dialog.
 */
public class BaseToolBarActivity extends AppCompatActivity {

    /**
     * Set only by setAsDialog; setRightToDialog does nothing while it is false.
     */
    private boolean isDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_toolbar_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the back arrow, which onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Opens the screen as a dialog; must be called before {@code super.onCreate}. */
    protected void setAsDialog() {
        isDialog = true;
        // setTheme must run before super.onCreate and setContentView, or the dialog style is not
        // applied.
        setTheme(R.style.DialogActivity);
    }

    /**
     * Docks the dialog to the right edge at full height: half the screen wide on tablets, the
     * whole width on phones. Does nothing when the screen is not a dialog.
     */
    protected void setRightToDialog() {
        if (!isDialog) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On a tablet 1600 pixels wide, the dialog is 800 pixels wide.
        int width = getResources().getBoolean(R.bool.IS_TABLET)
                ? metrics.widthPixels / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        Window window = getWindow();
        // END rather than RIGHT, so right-to-left layouts dock to the left edge.
        window.setGravity(Gravity.END | Gravity.TOP);
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Makes the window fill the screen. */
    protected void setAsFullScreen() {
        // Unlike setRightToDialog, this runs whether or not the screen is a dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /** Shows the fragment under the toolbar, in place of any shown before. */
    protected void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_base_toolbar_container, fragment).commit();
    }

    /** Asks for access to the device's pictures under the given request code. */
    public void requestPermissions(int requestCode) {
        // The answer arrives in onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
