package com.prineVio.ichframework.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick a picture from the device for a profile image: the gallery is opened from a
 * fragment, whose onActivityResult hands the answer to {@link #updateProfileImage}; the picture
 * is shown in the image view, then {@link #uploadPhoto()} runs. Subclasses say how the screen asks
 * for access ({@link #setActivity()}) and what is done with the picture.
 */
public class ProfileImageHelper {

    private static final String TAG = "ProfileImageHelper";
    /** Request code of the gallery pick. */
    public static final int REQUEST_SELECT_IMAGE = 1201;

    protected Context ctx;
    protected Fragment fragment;
    protected ImageView imgViewNav;
    /** The picture is kept in Utils.userBitmap for the form that sends it (a new patient). */
    protected boolean keepForForm;

    /** The fragment that opens the gallery and gets its answer; ctx is its activity. */
    public void setContext(Fragment fragment) {
        this.fragment = fragment;
        // Call while the fragment is attached. ctx comes from getActivity, and
        // selectImageFromLocal needs it.
        this.ctx = fragment.getActivity();
    }

    public void setImgViewNav(ImageView imageView) {
        setImgViewNav(imageView, false);
    }

    public void setImgViewNav(ImageView imageView, boolean keepForForm) {
        this.imgViewNav = imageView;
        // Each call replaces the flag, so the one-argument form turns keeping off.
        this.keepForForm = keepForForm;
    }

    /** The tapped image view's picture is replaced by the one picked. */
    public void selectImage(View view) {
        selectImageFromLocal(imgViewNav);
    }

    /** Opens the device's gallery for a picture for the image view. */
    public void selectImageFromLocal(ImageView imageView) {
        imgViewNav = imageView;
        // Runs first so a screen can ask for access before the gallery opens.
        setActivity();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Started from the fragment, not the activity, so the answer reaches the fragment's
        // onActivityResult.
        fragment.startActivityForResult(Intent.createChooser(pick, ctx.getString(R.string.choose_from_gallery)),
                REQUEST_SELECT_IMAGE);
    }

    /**
     * Shows the picked picture and hands it on; answers to other requests, cancels and empty
     * answers are ignored.
     */
    public void updateProfileImage(int requestCode, int resultCode, Intent data) {
        // data.getData() is the picked content's URI. Without it there is nothing to open.
        if (requestCode != REQUEST_SELECT_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The stream is closed on every path, whether decoding succeeds or not.
        try (InputStream in = ctx.getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for content it cannot decode. The view then keeps its old
            // picture.
            if (bitmap == null) {
                return;
            }
            // Stored before uploadPhoto runs, so a form subclass can read Utils.userBitmap there.
            if (keepForForm) {
                Utils.userBitmap = bitmap;
            }
            imgViewNav.setImageBitmap(bitmap);
            // Only reached with a decoded picture. A cancelled or failed pick never calls it.
            uploadPhoto();
        } catch (IOException e) {
            // Read errors are only logged, and the user sees no change.
            LogUtils.LOGE(TAG, "updateProfileImage() " + e.getMessage());
        }
    }

    /** Runs before the gallery opens, for screens that must ask for access to it first. */
    public void setActivity() {
    }

    /** Runs once the picked picture is shown; screens that send it somewhere do so here. */
    public void uploadPhoto() {
    }
}
