/*
 * Turns a JSON array of SIP account settings into stored preference values, then copies the SIP
 * user, password and domain into the call preference keys along with fixed TURN, push and codec
 * defaults. updateRestcommPrefs drives this: it loads the stored settings string and passes it to
 * saveAndInitializeSipSettings, which calls saveUserSettings to write each field through
 * MyCommunityUtils. Only after that does it read key_user_name, key_password and key_domain back,
 * so the save has to come first. The rest are small standalone helpers for the registration status
 * icon and text, phone number checks, AOR user names, timestamp parsing, digit stripping, TURN
 * responses and stopping RestcommService.
 */
package com.prineVio.ichframework.livehelp.utils;

import static com.prineVio.ichframework.Utills.LogUtils.LOGD;
import static com.prineVio.ichframework.Utills.LogUtils.LOGE;
import static com.prineVio.ichframework.Utills.LogUtils.LOGI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.MyCommunityUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.restcomm.RestcommService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveHelpUtil {

	/**
	 * These constants become the turn-url, turn-username, turn-password, ice-domain, turn-enabled
	 * and signaling-secure preferences in updateRestcommPrefs. MEDIA_ICE_URL is not final, so a
	 * new value set before that call is the one stored.
	 */
	public static String MEDIA_ICE_URL = "https://us.xirsys.com/_turn";
	public static final boolean MEDIA_TURN_ENABLED = true;
	public static final String MEDIA_ICE_PASSWORD = "YOUR_TURN_PASSWORD";
	public static final String MEDIA_ICE_USERNAME = "turnuser";
	public static final String MEDIA_ICE_DOMAIN = "livehelp";
	public static final boolean SIGNALING_SECURE_ENABLED = true;

	public LiveHelpUtil() {

	}

	/**
	 * Both status helpers return Android resource ids, not the drawable or string itself.
	 */
	public static int getStatusIconResource(boolean isRegistered) {
		return isRegistered ? R.drawable.live_help_status_ok : R.drawable.live_help_status_not_ok;
	}

	public static int getStatusIconText(boolean isRegistered) {
		return isRegistered ? R.string.status_connected : R.string.status_not_connected;
	}

	/**
	 * The first-launch flag is written with commit, which is synchronous. It is set even when
	 * saveUserSettings stops early, because that method catches its own JSONException.
	 */
	public static void saveAndInitializeSipSettings(Context context, JSONArray jsonArray) throws JSONException {
				final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
					saveUserSettings(context, jsonArray, false);

					preferences.edit().putBoolean(context.getString(R.string.first_launch_suceeded_once_key),
							true).commit();
	}

	/**
	 * Elements are handled in array order and share the same keys, so for each field the last
	 * element that carries it wins. An empty array writes nothing.
	 */
	public static void saveUserSettings(Context context, JSONArray jsonArray, boolean isFromLogin) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				// Log a copy without the SIP password
				JSONObject loggableObject = new JSONObject(jsonObject.toString());
				loggableObject.remove("Password");
				LOGD("UserSettings", "JSON-------------" + loggableObject.toString());

				jsonObject.isNull("id");

				// isNull is true for a missing key and for an explicit JSON null. Either way the
				// stored value is left unchanged rather than cleared.
				if (!jsonObject.isNull("SupportContact"))
					MyCommunityUtils.saveToSharedPref(context, "support", jsonObject.getString("SupportContact"));

				jsonObject.isNull("Expires");
				jsonObject.isNull("Presence");
				jsonObject.isNull("Registered");
				if (!jsonObject.isNull("Server"))
					MyCommunityUtils.saveToSharedPref(context, "realm-server", jsonObject.getString("Server"));
				String userName = null;
				if (!jsonObject.isNull("UserName")) {
					userName = jsonObject.getString("UserName");
					MyCommunityUtils.saveToSharedPref(context, "key_user_name", userName);
				}
				String password = null;
				if (!jsonObject.isNull("Password")) {
					password = jsonObject.getString("Password");
					MyCommunityUtils.saveToSharedPref(context, "key_password", password);
				}

				if (!jsonObject.isNull("ConferencingAPI")) {
					MyCommunityUtils.saveToSharedPref(context, "ConferencingAPI", jsonObject.getString("ConferencingAPI"));
				}
				UserModel preference=UserPreference.getUserData(context);
				String displayName = preference.getFullName();

				jsonObject.isNull("AOR");

				if (!jsonObject.isNull("Settings")) {
					ArrayList<String> videoCodecs = new ArrayList<>();
					ArrayList<String> audioCodecs = new ArrayList<>();

					// Settings arrives as JSON text inside a string. nextValue checks its
					// top-level type first. An array or scalar throws Gson's unchecked
					// JsonParseException, which the JSONException catch below does not stop, so it
					// reaches the caller.
					String settingsString = jsonObject.getString("Settings");
					LOGI("VideoCodecs", "Settings: " + settingsString);
					Object json = new JSONTokener(settingsString).nextValue();
					if (json instanceof JSONObject) {
						JSONObject settings = new JSONObject(settingsString);

						String transport = null;
						if (!settings.isNull("Transport"))
							transport = settings.getString("Transport");
						if (transport != null) {
							if(transport.equalsIgnoreCase("tcp")||transport.equalsIgnoreCase("udp")||transport.equalsIgnoreCase("tls")){
							}
						}

						boolean srtp = false;
						if (!settings.isNull("SRTP"))
							srtp = settings.getBoolean("SRTP");

						settings.isNull("OutputboundProxy");

						boolean isDebug;

						// The boolean overload of saveToSharedPref is used here, so debug is
						// stored as a boolean, not as text.
						if (!settings.isNull("debug"))
						{
							isDebug = settings.getBoolean("debug");
							MyCommunityUtils.saveToSharedPref(context,"debug", isDebug );

						}

						settings.isNull("MaxChannelRate");


						// StunServer, Proxy and Domain are each saved only when present.
						// key_domain is the value updateRestcommPrefs later copies into
						// pref_proxy_domain.
						if (!settings.isNull("StunServer"))
						{
							MyCommunityUtils.saveToSharedPref(context, "StunServer", settings.getString("StunServer"));
						}

						if (!settings.isNull("Proxy"))
						{
							MyCommunityUtils.saveToSharedPref(context, "key_proxy", settings.getString("Proxy"));
						}

						if (!settings.isNull("Domain"))
						{
							MyCommunityUtils.saveToSharedPref(context, "key_domain", settings.getString("Domain"));
						}




					} else {
						throw new JsonParseException("Unable to parse Settings");
					}
				}




				// VideoFiles is also a JSON string that is parsed into an array. For each entry
				// with a MediaURL, ResponseCode selects the key: 486 goes to UserBusy, 404 to
				// UserNotFound and 477 to UserUnreachable, and any other code is skipped. For
				// example, {"ResponseCode":486,"MediaURL":"m"} stores "m" under UserBusy. A
				// missing ResponseCode makes getInt throw and ends the whole loop.
				if(!jsonObject.isNull("VideoFiles"))
				{
					JSONArray files = new JSONArray(jsonObject.getString("VideoFiles"));
					for (int j=0; j< files.length(); j++)
					{
						JSONObject object = files.getJSONObject(j);
						LOGI("VideoFiles", "" + object.toString());
						if(!object.isNull("MediaURL"))
						{

							if (object.getInt("ResponseCode")==486)
							{
								MyCommunityUtils.saveToSharedPref(context,"UserBusy",object.getString("MediaURL") );
							}
							else if (object.getInt("ResponseCode")==404)
							{
								MyCommunityUtils.saveToSharedPref(context,"UserNotFound",object.getString("MediaURL") );
							}
							else if (object.getInt("ResponseCode")==477)
							{
								MyCommunityUtils.saveToSharedPref(context,"UserUnreachable",object.getString("MediaURL") );
							}


						}
					}
					// This runs whenever VideoFiles is non-null, even when its array is empty.
					MyCommunityUtils.saveToSharedPref(context,"CallTrasfering","https://media.example/asset/Alternatate.mp4?sv=2012-02-12&sr=c&si=YOUR_POLICY_ID&sig=YOUR_SAS_SIGNATURE&st=2014-11-14T23:00:25Z&se=2016-11-13T23:00:25Z");
				}


			}
		} catch (JSONException e) {
			e.printStackTrace();
			LOGE("Registration", "Error LiveHelpUtil.saveUserSettings: " + e.getMessage());
		}
	}

	/**
	 * "US" is the default region, so a number without a leading + is read as a US national number.
	 * A parse error and a number that parses but is invalid both return false.
	 */
	public static boolean isValidNumber(String origin) {
		boolean isPhoneNumber = false;
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		PhoneNumber phoneNumber = null;
		try {
			phoneNumber = phoneNumberUtil.parse(origin, "US");
			isPhoneNumber = phoneNumberUtil.isValidNumber(phoneNumber);
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		return isPhoneNumber;
	}


	/**
	 * "alice@host" gives "alice", and a string with no "@" comes back whole. A leading "@" gives
	 * an empty string, while null or empty input gives null.
	 */
	public static String getUserNameFromAOR(String aor)
	{
		String userName = null;

		if(aor != null && aor.length() > 0)
		{
			String[] aorArray = aor.split("@");
			if(aorArray != null && aorArray.length > 0)
			{
				userName = aorArray[0];
			}
		}


		return userName;
	}


	/**
	 * Only the exact pattern with millisecond precision and a literal trailing Z parses, and the
	 * zone is forced to GMT. A return of 0 is ambiguous: it means null, a string of at most one
	 * character, a parse failure, or the epoch itself.
	 */
	public static long dateToMilliseconds(String dateString) {
		if(dateString == null || dateString.length() <= 1)
			return 0;

		String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeFormat, Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date;
		try {
			date = dateFormat.parse(dateString);
			// Routing through Calendar produces the same millisecond count that date.getTime()
			// would give.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			return cal.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0L;
	}

	/**
	 * "(555) 123-4567" becomes "5551234567". A null phone throws NullPointerException.
	 */
	public static String removeNonNumericCharacters(String phone) {
		phone = phone.replaceAll("[^0-9]", "");
		return phone;
	}

	public static void setupTurnServer(Context context, JSONObject jRes) {
		// The response carries TURN credentials, so only the status is logged
		Log.d("TurnServers", "TurnServers : success=" + jRes.optInt("success"));
		// optInt returns 0 when success is missing or not numeric, so that case takes the error
		// branch.
		if(jRes.optInt("success") == 1 )
		{
			JSONObject jMessage=jRes.optJSONObject("message");
			if(jMessage != null)
			{
				JSONArray iceServers=jMessage.optJSONArray("turnServers");
				if(iceServers != null && iceServers.length() > 0)
				{
					// Only the first entry in turnServers is looked at. A missing message or an
					// empty list logs nothing at all.
					JSONObject iceServer = iceServers.optJSONObject(0);
					iceServer.optString("username");
					String tempUrl = iceServer.optString("urls");
					// "turn:host:3478?transport=udp" becomes "host:3478?transport=udp" at this
					// step.
					tempUrl = tempUrl.replace("turn:","");
					// The substring result is discarded, so tempUrl keeps its "?..." suffix after
					// this line. lastIndexOf returns -1 when there is no "?", and the substring is
					// then skipped.
					if (tempUrl.lastIndexOf("?") >= 0)
						tempUrl.substring(0,tempUrl.lastIndexOf("?"));
					iceServer.optString("password");
					LOGD("TurnSettings", "ICE turn settings applied successfully.");
				}
			}
		}
		else
		{
			LOGE("TurnSettings", "Error fetching ICE turn settings.");
		}
	}

	public static void updateRestcommPrefs(Context context)
	{
		String setting = UserPreference.getSIPSettings(context);
		try
		{
			// Any failure is caught and logged here, including the unchecked JsonParseException
			// from Settings. The SIP reads below then see whatever values were stored before.
			saveAndInitializeSipSettings(context, new JSONArray(setting));
		}
		catch (Exception e)
		{
			Log.e("LiveHelpUtil", e.getMessage());
		}

		// This is the same default preferences file that saveAndInitializeSipSettings uses; here
		// it is reached through context rather than its application context.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();


		//----server setings from RestComm------------------------
		String sip_user = MyCommunityUtils.getFromSharedPref(context,"key_user_name");
		String sip_pass = MyCommunityUtils.getFromSharedPref(context,"key_password");
		String sip_domain = MyCommunityUtils.getFromSharedPref(context,"key_domain");
		sharedPreferencesEditor.putString("pref_sip_display_name", UserPreference.getUserData(context).getFullName());
		sharedPreferencesEditor.putString("pref_sip_user", sip_user);
		sharedPreferencesEditor.putString("pref_sip_password", sip_pass);
		sharedPreferencesEditor.putString("pref_proxy_domain", sip_domain);

		sharedPreferencesEditor.putString("push-application-name", "Olympus");
		sharedPreferencesEditor.putString("push-fcm-key", "");
		sharedPreferencesEditor.putBoolean("push-enable-push-for-account", false);
		sharedPreferencesEditor.putString("push-domain", "push.restcomm.com");
		sharedPreferencesEditor.putString("push-http-domain", "cloud.restcomm.com");
		sharedPreferencesEditor.putString("turn-url",MEDIA_ICE_URL);
		sharedPreferencesEditor.putString("turn-username", MEDIA_ICE_USERNAME);
		sharedPreferencesEditor.putString("turn-password", MEDIA_ICE_PASSWORD);
		sharedPreferencesEditor.putString("ice-domain",MEDIA_ICE_DOMAIN);
		sharedPreferencesEditor.putBoolean("turn-enabled", MEDIA_TURN_ENABLED);
		sharedPreferencesEditor.putBoolean("signaling-secure", SIGNALING_SECURE_ENABLED);


		sharedPreferencesEditor.putString("preferred-audio-codec", "OPUS");
		sharedPreferencesEditor.putString("preferred-video-codec",
				"VP8");
		sharedPreferencesEditor.putString("preferred-video-resolution", "Default");
		sharedPreferencesEditor.putString("preferred-video-frame-rate", "Default");
		sharedPreferencesEditor.putString("media-ice-servers-discovery-type", "1");
		// apply writes in the background, unlike the commit in saveAndInitializeSipSettings. A
		// read from another process right after this call may still see the old values.
		sharedPreferencesEditor.apply();
	}

	/**
	 * This uses an explicit Intent for RestcommService. stopService's boolean result is not
	 * checked.
	 */
	public static void stopRestcomm(final Context context)
	{
		context.stopService(new Intent(context, RestcommService.class));
	}

}
