package com.prineVio.ichframework.Utills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.font.CustomTypeFace;
import com.prineVio.ichframework.model.UserModel;
import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The framework's general helpers: form checks, network state, image loading (universal image
 * loader and Picasso), toasts and dialogs, unit conversions, and pushing fragments or modules
 * onto the main container.
 */
public final class Utils {

    private static final String TAG = "Utils";

    /** The states offered in the profile's address. */
    public static final String[] stateArr = {"AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC",
            "FL", "GA", "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN",
            "MS", "MO", "MT", "NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA",
            "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA", "WV", "WI", "WY"};

    /** The picture picked for a new patient, until the patient is saved. */
    public static Bitmap userBitmap;

    /** Module tags whose header offers an info popup: dashboard, tasks, alerts, patients, inbox. */
    private static final int[] MODULES_WITH_INFO = {98, 99, 100, 101, 114};
    /** Module tags closed while a caretaker views a patient: inbox, scrapbook, community, live help. */
    private static final int[] MODULES_DENIED_TO_CARETAKER = {114, 120, 122, 124};

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/))([\\w-]{11})");

    private Utils() {
    }

    // ---- form checks ----

    public static boolean isEmpty(String text) {
        // Null and whitespace-only text both count as empty, so " " fails every check built on
        // this.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        // Surrounding spaces are tolerated by the match, but the caller's text is not trimmed by
        // this check.
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Character.isDigit also counts non-ASCII digits. Null text throws NullPointerException.
     */
    public static int getNumberDigits(String text) {
        int digits = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits++;
            }
        }
        return digits;
    }

    /** The password rule: 8 to 20 characters, with at least one digit and not only digits. */
    public static boolean isPasswordValid(String password) {
        // Null throws. "digits < length" demands at least one non-digit: "abc12345" passes, and
        // "12345678" fails as only digits.
        int digits = getNumberDigits(password);
        return password.length() >= 8 && password.length() <= 20
                && digits > 0 && digits < password.length();
    }

    public static String getFirstName(String fullName) {
        // Splits on runs of whitespace after trimming, so "  Ann  Lee " gives "Ann". Blank text
        // gives "", because splitting "" yields one empty element.
        return fullName.trim().split("\\s+")[0];
    }

    /** Lower-case hex MD5 of the text, as the server stores passwords. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive. %032x pads leading zeros, so the result is
            // always 32 characters even when the first byte is below 0x10.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** Reads the date with one format and writes it with another; the text itself if it does not parse. */
    public static String ConvertDateFomat(String date, SimpleDateFormat from, SimpleDateFormat to) {
        try {
            // SimpleDateFormat is not thread-safe, so the formats passed in must not be used by
            // several threads at once. A null date is not caught here.
            Date parsed = from.parse(date);
            return to.format(parsed);
        } catch (ParseException e) {
            LogUtils.LOGE(TAG, "ConvertDateFomat() " + e.getMessage());
            return date;
        }
    }

    /** The URL with "http://" in front when it names no scheme. */
    public static String getValidUrl(String url) {
        // Only http and https count as a scheme, in any case; any other text gets the prefix.
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") ? url : "http://" + url;
    }

    /** The id of a YouTube video link, or null when the URL is no YouTube link. */
    public static String extractYTId(String url) {
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    // ---- device and session ----

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is null when there is no default network, for example in airplane
        // mode.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.IS_TABLET);
    }

    /** Whether a user with a session token is stored. */
    public static boolean isLogedIn(Context context) {
        UserModel user = UserPreference.getUserData(context);
        return user != null && !isEmpty(user.getSessionToken());
    }

    /**
     * Whether the module must be refused: true for the inbox, scrapbook, community and live help
     * while a caretaker is viewing a patient.
     */
    public static boolean enableModule(int moduleId, Context context) {
        UserModel user = UserPreference.getUserData(context);
        // With no stored user, no module is refused.
        return user != null && user.isViewingPatient() && contains(MODULES_DENIED_TO_CARETAKER, moduleId);
    }

    /** Shows the header's info button only for modules that have an info popup. */
    public static void setIsShowModuleInfo(Activity activity, int moduleTag, ImageView info) {
        info.setVisibility(contains(MODULES_WITH_INFO, moduleTag) ? View.VISIBLE : View.GONE);
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for the case where the package is not found.
            return "";
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display's density, not the context's. The result is rounded, so 12 dp at
        // density 2.75 gives 33 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void logV(String message) {
        Log.v(TAG, message);
    }

    // ---- units ----

    public static double convertToLb(double kg) {
        // 70 kg gives 154.32 lb.
        return kg * 2.20462;
    }

    public static double convertCelicusToFahrenheit(double celsius) {
        // Multiplies before dividing, so 37 C gives 98.6 F.
        return celsius * 9 / 5 + 32;
    }

    /** Blood glucose from mg/dL to mmol/L. */
    public static double convertMiliGramToMiliMoles(double mgPerDl) {
        // 90 mg/dL gives 5.0 mmol/L.
        return mgPerDl / 18.0;
    }

    public static DecimalFormat getDecimalFormat() {
        // A new instance each call, since DecimalFormat is not thread-safe. It keeps at most two
        // decimals and drops trailing zeros, so 5.0 prints "5" and 154.3237 prints "154.32".
        return new DecimalFormat("#.##");
    }

    // ---- resources and views ----

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawables(int drawableId, Context context) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /** The action bar's back (up) arrow, white. */
    public static Drawable getWhiteUpArrow(Context context) {
        // mutate() keeps the colour filter off the drawable state shared with other users of this
        // arrow.
        Drawable arrow = ContextCompat.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material).mutate();
        arrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return arrow;
    }

    /** Sets the menu item's title in the app's font and the given colour. */
    public static void applyFontToMenuItem(Context context, MenuItem item, int color) {
        // The app font is created once, on first use, and kept in a static.
        if (CustomTypeFace.customTypeFace == null) {
            CustomTypeFace.customTypeFace = new CustomTypeFace(context);
        }
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new FontSpan(CustomTypeFace.customTypeFace.medium), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        title.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    /** Draws text in one typeface. */
    private static final class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }

    /** Hides the soft keyboard of the activity's window. */
    public static void hideKeypad(Context context) {
        // Contexts that are not an Activity are ignored.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Falls back to the decor view when nothing has focus, so a window token is still
            // available.
            View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- messages ----

    public static void showToastMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMsg(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /** A toast in green for the type "success" ({@link Constants#SUCCESS_KEY}), red otherwise. */
    public static void showCustomToast(Context context, String type, String message) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(getColor(context, R.color.white));
        // Any type other than exactly SUCCESS_KEY, null included, shows red.
        text.setBackgroundColor(getColor(context, Constants.SUCCESS_KEY.equals(type) ? R.color.tick_color : R.color.alert_red));
        int padding = dpToPx(12);
        text.setPadding(padding, padding, padding, padding);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showNetworkErrorMsg(Context context) {
        showToastMsg(context, R.string.network_connection_is_not_working);
    }

    /** A dialog with a title, a message and an OK button that closes it. */
    public static void showCustomDialog(Context context, String title, String message) {
        // Both buttons only close the dialog.
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }
        }).setTitle(title).setSubTitle(message).setPositiveButton(context.getString(R.string.ok)).show();
    }

    // ---- navigation ----

    /** Asks the main container to open the module with this tag; see {@link Utility#navigationDrawerActionBroadcast}. */
    public static void navigationDrawerActionBroadcast(Context context, int moduleTag) {
        Utility.navigationDrawerActionBroadcast(context, moduleTag);
    }

    /** Asks the main container to open the module with this tag for the data given (a patient id). */
    public static void navigationDrawerActionWithDataBroadcast(Context context, int moduleTag, String data) {
        Utility.sendLocalBraodcast(context, new Intent(Constants.NAVIGATION_DRAWER_ACTION)
                .putExtra(Constants.NAVIGATION_DRAWER_MODULE_TAG, moduleTag)
                .putExtra(Constants.NAVIGATION_DRAWER_MODULE_DATA, data));
    }

    /** Puts the fragment over the main container's module; back returns to the module. */
    public static void pushOnMainContainer(FragmentManager manager, int containerId, Fragment fragment) {
        // replace takes the module's fragment off the container. The back-stack entry lets back
        // bring it again.
        manager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    /** As {@link #pushOnMainContainer}, also after the activity saved its state. */
    public static void pushOnMainContainer2(FragmentManager manager, int containerId, Fragment fragment) {
        // With state loss allowed, the push is dropped if the activity is later restored from its
        // saved state.
        manager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    // ---- images ----

    /** The app's universal image loader, set up on first use. */
    public static ImageLoader ImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // Initialised once, with the application context, so the singleton does not hold an
            // activity.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /** Loading options kept in memory and on disk. */
    public static DisplayImageOptions GetImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    private static DisplayImageOptions options(int fallbackId, BitmapDisplayer displayer) {
        // One fallback drawable serves while loading, for a null or empty URL, and on failure.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(fallbackId).showImageForEmptyUri(fallbackId).showImageOnFail(fallbackId)
                .displayer(displayer).build();
    }

    /** A person's picture, with the default avatar while loading or when there is none. */
    public static void setImage(ImageLoader loader, ImageView imageView, String url) {
        loader.displayImage(url, imageView, options(R.drawable.my_community_avatar, new SimpleBitmapDisplayer()));
    }

    public static void setImageWithoutDefault(ImageLoader loader, ImageView imageView, String url) {
        // No placeholder or fallback image is set.
        loader.displayImage(url, imageView, GetImageOptions());
    }

    public static void setVitalIconImage(ImageLoader loader, ImageView imageView, String url) {
        loader.displayImage(url, imageView, options(R.drawable.draw_icon_vitals, new SimpleBitmapDisplayer()));
    }

    public static void urlLoadImage(ImageLoader loader, ImageView imageView, String url) {
        // Same as setImage, the default avatar included.
        setImage(loader, imageView, url);
    }

    /** Loads the picture through Picasso, showing progress and the default avatar on error. */
    public static void urlLoadImage(Context context, ImageView imageView, String url) {
        Picasso.with(context).load(url).placeholder(R.drawable.progress_animation)
                .error(R.drawable.my_community_avatar).into(imageView);
    }

    public static void urlLoadCircularImage(ImageLoader loader, ImageView imageView, String url) {
        loader.displayImage(url, imageView, options(R.drawable.my_community_avatar, new CircleBitmapDisplayer()));
    }

    public static void urlLoadBrandLogoImage(ImageLoader loader, ImageView imageView, String url) {
        loader.displayImage(url, imageView, options(R.drawable.intro_chf_logo_header, new SimpleBitmapDisplayer()));
    }

    /** Loads an image attachment, showing the progress bar until it is shown or fails. */
    public static void loadAttachment(Context context, ImageView imageView, String url, final ProgressBar progressBar) {
        // Every ending state hides the bar. This includes a cancel, which happens when the view is
        // given another URL before loading ends.
        ImageLoader(context).displayImage(url, imageView, GetImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public static void setDefaultProfilePic(Context context, ImageView imageView) {
        imageView.setImageResource(R.drawable.my_community_avatar);
    }

    /** The male or female avatar by gender ("Male"/"Female", any case); the default avatar otherwise. */
    public static void setDefaultProfilePicBasedOnGender(ImageView imageView, String gender) {
        // equalsIgnoreCase is false for null, so a null gender gets the default avatar.
        if ("Male".equalsIgnoreCase(gender)) {
            imageView.setImageResource(R.drawable.profile_avatar_male);
        } else if ("Female".equalsIgnoreCase(gender)) {
            imageView.setImageResource(R.drawable.profile_avatar_female);
        } else {
            imageView.setImageResource(R.drawable.my_community_avatar);
        }
    }
}
