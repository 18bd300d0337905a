/*
 * Dialog fragment that adds, edits or deletes one time-tracking activity record: activity type,
 * provider, date and time, minutes, billable flag and comment. onCreateView inflates the layout
 * and getUiControls does the rest of the setup. It reads the "isEdit", "isScreenEditable" and
 * "activityData" arguments to pick add or edit mode, sets up the calendars, binds the spinners
 * from the shared lists on TimeTrackingActivityContainerFragment (or fetches them), then fills the
 * form. Picking a day writes the date into the static startDate and opens TimePickerFragment,
 * which writes the hour and minute. Save validates, then posts a new record or puts an update, and
 * delete asks for confirmation first; each success dismisses the dialog and calls the refresh
 * listener.
 */
package com.selbevan.doctor.timetracker.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.calendar.MonthView;
import com.prineVio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prineVio.ichframework.ccm.model.CcmModel;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.CcmWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.timetracker.callback.IRefreshCcmDataListener;
import com.selbevan.doctor.timetracker.model.ProviderModel;
import com.selbevan.doctor.timetracker.model.ProviderResponse;
import com.selbevan.hcp.connect.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTrackingAddActivityDialog extends DialogFragment {
	/**
	 * Static so the nested static TimePickerFragment, which has no outer instance, can write the
	 * chosen date text; it always points at the view of the most recently built dialog.
	 */
	private static TextView mDate;
	/**
	 * Local date and time of the record being edited. getUiControls resets it on every view
	 * creation, a calendar pick sets its day, and the time picker sets its hour and minute. It is
	 * converted with convertTimeToUtc only when a request is built.
	 */
	public static Calendar startDate;
	/**
	 * Hour and minute the time picker opens at, also applied when a calendar day is chosen. It is
	 * the record's local time in edit mode and the creation time otherwise.
	 */
	private static Date sTimePickerDefaultTime;
	private LinearLayout mTimeContainer;
	/**
	 * Set only from the "isEdit" argument, and also used as a one-shot flag by the
	 * CalendarFragment listener: while true, the next date selection only clears it.
	 */
	boolean isEditMode;
	CalendarFragment mCalendarFragment;

	public enum ScreenType {
		ADD, EDIT
	}

	/**
	 * Record being edited, read from the "activityData" argument; it stays null in add mode, and
	 * most branches below use that null check to tell the modes apart.
	 */
	private CcmModel activityData = null;

	private Context mContext;
	private TextView headerTitle, saveButton, mDeleteButton;
	private Spinner mActivitySpinner, mUsersSpinner;
	private SwitchCompat mSwitchBillable;
	private EditText etTime, etComment;
	private TextView tvActivityTypeName, tvUserName;
	private LinearLayout mActivityTypeContainer, mUserContainer;
	private ArrayAdapter<String> mActivityAdapter = null, mUserAdapter = null;
	private ImageView mBack;
	public ScreenType mScreenType;
	private FrameLayout calendar_container1;

	private IRefreshCcmDataListener listener = null;
	/**
	 * Attached to the save button only in add mode; nothing is sent unless validation() passes.
	 */
	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (validation()) {
				callAddActivityWebService();
			}
		}
	};

	/**
	 * Edit mode only; it checks "isScreenEditable" again on each click, so a read-only record
	 * shows a toast instead of being sent. getArguments() is non-null here because this listener
	 * is attached only when a bundle exists.
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!getArguments().getBoolean("isScreenEditable")) {
				Toast.makeText(mContext, R.string.tt_editing_not_allowed, Toast.LENGTH_SHORT).show();
			} else if (validation()) {
				callPutActivityWebService();
			}
		}
	};

	/**
	 * Opens the time picker without the calendar, so only the hour and minute of startDate change
	 * and the day stays as it was.
	 */
	private View.OnClickListener timeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showTimePickerDialog(v);
		}
	};

	private MonthView mCalendarView;

	/**
	 * Handles day clicks on the MonthView with the same steps as the CalendarFragment listener in
	 * setupCalendarViewStart, but without the isEditMode check.
	 */
	private MonthView.MonthViewDateClickListner mCalendarSelectedDateListener = new MonthView.MonthViewDateClickListner() {
		@Override
		public void onDateClickListener(Calendar dateClicked) {
			// Apply the default time-picker time to the selected calendar date.
			startDate.setTime(dateClicked.getTime());
			// setTime copies the clicked day, including its seconds and milliseconds, and the sets
			// below overwrite hour and minute. Example: clicked 5 March 00:00 with a default time
			// of 14:30 gives startDate 5 March 14:30.
			java.util.Calendar defaultT = java.util.Calendar.getInstance();
			defaultT.setTime(sTimePickerDefaultTime);
			startDate.set(java.util.Calendar.YEAR, dateClicked.get(java.util.Calendar.YEAR));
			startDate.set(java.util.Calendar.MONTH, dateClicked.get(java.util.Calendar.MONTH));
			startDate.set(java.util.Calendar.DAY_OF_MONTH, dateClicked.get(java.util.Calendar.DAY_OF_MONTH));
			startDate.set(java.util.Calendar.HOUR_OF_DAY, defaultT.get(java.util.Calendar.HOUR_OF_DAY));
			startDate.set(java.util.Calendar.MINUTE, defaultT.get(java.util.Calendar.MINUTE));
			String selectedDate = DateUtils.convertDateTimeToMediumFormat(startDate.getTime());
			mDate.setText(selectedDate);
			// Hides the calendar and opens the picker so the user chooses the time next; onTimeSet
			// then overwrites the hour and minute set here.
			toggleCalendarView();
			showTimePickerDialog(mDate);

		}

		@Override
		public void onLeftClickListener(Calendar calendar) {

		}

		@Override
		public void onRightClickListener(Calendar calendar) {

		}
	};

	/**
	 * Tapping the date text only shows or hides the calendar container; the date itself changes
	 * when a day is picked.
	 */
	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleCalendarView();
		}
	};

	/**
	 * Routes to showConfirmationDialog, which also refuses records whose isCustom() is false.
	 */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showConfirmationDialog();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Copies the current window attributes so only width, height and gravity change, giving a
	 * full-screen dialog pinned to the top. The transparent window background leaves drawing to
	 * the inflated layout.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			WindowManager.LayoutParams m = new WindowManager.LayoutParams();
			m.copyFrom(dialog.getWindow().getAttributes());
			m.width = WindowManager.LayoutParams.MATCH_PARENT;
			m.height = WindowManager.LayoutParams.MATCH_PARENT;
			m.gravity = Gravity.TOP;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().setAttributes(m);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext is the host activity and is used later for toasts, adapters and web service
		// calls. The title feature is requested here, before the dialog shows its content.
		View v = inflater.inflate(R.layout.ccm_add_activity, container, false);
		mContext = getActivity();
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getUiControls(v);
		return v;
	}

	/**
	 * Besides finding views, this reads the arguments, picks the mode, creates the calendar
	 * fragment, initialises startDate, binds the spinners and fills the form.
	 * setupCalendarViewStart must run before the date parsing below, because the edit branch calls
	 * mCalendarFragment.goToDate.
	 */
	private void getUiControls(View v) {
		headerTitle = (TextView) v.findViewById(R.id.tv_header_title);
		saveButton = (TextView) v.findViewById(R.id.tv_dialog_done);
		mActivitySpinner = (Spinner) v.findViewById(R.id.activty_spinner);
		mUsersSpinner = (Spinner) v.findViewById(R.id.user_spinner);
		mSwitchBillable = (SwitchCompat) v.findViewById(R.id.switch_billable);
		mDate = (TextView) v.findViewById(R.id.tv_date);
		mDate.setOnClickListener(dateClickListener);
		mDeleteButton = (TextView) v.findViewById(R.id.tv_delete_button);
		mDeleteButton.setOnClickListener(deleteClickListener);
		etComment = (EditText) v.findViewById(R.id.et_comment);
		// While a finger is down on the comment field, the parent is told not to intercept, so the
		// field scrolls its own text instead of the surrounding container scrolling. The hold is
		// released on ACTION_UP, and returning false lets the EditText handle the event as usual.
		etComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.et_comment) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});
		etTime = (EditText) v.findViewById(R.id.et_time_spent);
		tvActivityTypeName = (TextView) v.findViewById(R.id.tv_activityTypeName);
		tvUserName = (TextView) v.findViewById(R.id.tv_userName);

		mActivityTypeContainer = v.findViewById(R.id.ll_activity_container);
		mUserContainer = v.findViewById(R.id.ll_user_container);
		mTimeContainer = (LinearLayout) v.findViewById(R.id.tv_time_container);
		mTimeContainer.setOnClickListener(timeClickListener);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// "isEdit" true selects edit mode and loads activityData; otherwise the save button
			// posts a new record and the delete button is hidden.
			if (bundle.containsKey("isEdit") && bundle.getBoolean("isEdit")) {
				isEditMode = true;
				headerTitle.setText(R.string.ccm_edit);
				activityData = (CcmModel) bundle.getSerializable("activityData");
				saveButton.setOnClickListener(editClickListener);
				// On an editable record whose isCustom() is false, type and provider are fixed:
				// they show as plain text instead of spinners, and delete is greyed out. Custom
				// records keep the spinners enabled.
				if (bundle.getBoolean("isScreenEditable")) {
					if (!activityData.isCustom()) {
						mDeleteButton.setEnabled(false);
						mDeleteButton.setBackgroundColor(getColor(R.color.light_grey));
						mUsersSpinner.setEnabled(false);
						mActivitySpinner.setEnabled(false);


						tvUserName.setVisibility(View.VISIBLE);
						tvActivityTypeName.setVisibility(View.VISIBLE);

						mActivityTypeContainer.setVisibility(View.GONE);
						mUserContainer.setVisibility(View.GONE);

						String userName = activityData.getProviderName();
						tvUserName.setText(userName == null ? "" : userName);
						String activityTyp = activityData.getActivityType();
						tvActivityTypeName.setText(activityTyp == null ? "" : activityTyp);
					}
				} else {
					// Read-only record: every input is disabled, but save still calls
					// editClickListener, which then shows the not-allowed toast.
					disableAllViews();
				}
			} else {
				headerTitle.setText(R.string.ccm_add);
				saveButton.setOnClickListener(saveClickListener);
				mDeleteButton.setVisibility(View.GONE);
			}
		}
		// Set after the mode branches, so the button reads save in both add and edit mode.
		saveButton.setText(R.string.ccm_save);

		mBack = (ImageView) v.findViewById(R.id.iv_dialog_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
			}
		});
		calendar_container1 = v.findViewById(R.id.calendar_container1);
		// Puts the CalendarFragment into calendar_container1; the MonthView below is a separate
		// calendar with its own click listener.
		setupCalendarViewStart();
		mCalendarView = (MonthView) v.findViewById(R.id.calendar_view);
		mCalendarView.setTimeTracking(true);
		mCalendarView.setOnMonthViewClickListener(mCalendarSelectedDateListener);
		// Both values start at the current time and are replaced in the edit branch below when the
		// record has a date.
		startDate = java.util.Calendar.getInstance();
		sTimePickerDefaultTime = java.util.Calendar.getInstance().getTime();
		try {
			if (activityData != null && activityData.getDate() != null) {
				// The server string is parsed with the pattern in Constants and moved to local
				// time, so the picker opens at the record's own time and both calendars jump to
				// its day. On a ParseException the stack trace is printed and both values stay at
				// now.
				Date activityTime2 = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(activityData.getDate());
				startDate.setTime(DateUtils.convertToLocalTimeZone(activityTime2));
				Date defaultTime = DateUtils.convertToLocalTimeZone(activityTime2);
				sTimePickerDefaultTime = defaultTime;
				mCalendarView.GoToDate(defaultTime, false);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(sTimePickerDefaultTime);
				mCalendarFragment.goToDate(calendar);
			} else {
				sTimePickerDefaultTime = java.util.Calendar.getInstance().getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Spinners are bound before fillUi, because fillUi looks up positions in their adapters;
		// if the lists load asynchronously instead, the adapters may still be null here and
		// fillUi skips that spinner selection.
		bindSpinners();
		fillUi();
		// Gives focus to the outer container so no text field takes it when the dialog opens;
		// fillUi also hides the keypad.
		LinearLayout mainContainer = (LinearLayout) v.findViewById(R.id.ll_tt_add_activity);
		mainContainer.requestFocus();
	}

	/**
	 * Edit mode copies the record into the form, selecting spinner entries by exact string through
	 * the adapter's getPosition. Minutes are shown as a plain number, and the date text comes
	 * straight from the raw server string. Add mode only preselects the logged-in user's full
	 * name.
	 */
	private void fillUi() {
		try {
			if (activityData != null) {
				if (activityData.getActivityType() != null && mActivityAdapter != null) {
					String title = activityData.getActivityType();
					int spinnerPosition = mActivityAdapter.getPosition(title);
					mActivitySpinner.setSelection(spinnerPosition);
				}
				if (activityData.getProviderName() != null && mUserAdapter != null) {
					int spinnerPosition = mUserAdapter.getPosition(activityData.getProviderName());
					mUsersSpinner.setSelection(spinnerPosition);
				}
				if (activityData.getComments() != null) {
					etComment.setText(activityData.getComments());
				}


				etTime.setText(String.valueOf(activityData.getMinutes()));


				if (activityData.getDate() != null) {
					String preScribedDate = DateUtils.getDateTimeInMediumFormat(activityData.getDate());
					mDate.setText(preScribedDate);
				}

				mSwitchBillable.setChecked(activityData.isBillable());

			} else {
				if (UserPreference.getUserData(mContext) != null && UserPreference.getUserData(mContext).getFullName() != null) {
					int spinnerPosition = mUserAdapter.getPosition(UserPreference.getUserData(mContext).getFullName());
					mUsersSpinner.setSelection(spinnerPosition);
				}
			}

			// Any exception above is printed and swallowed, so a failure part-way leaves the
			// remaining fields unfilled.
			Utils.hideKeypad(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindSpinners() {
		try {
			// The cached type list on TimeTrackingActivityContainerFragment is used when it is
			// non-empty. Otherwise the request binds the adapter when its response arrives, which
			// is after fillUi has run, so no entry is preselected then.
			if (TimeTrackingActivityContainerFragment.mActivityTypes != null && TimeTrackingActivityContainerFragment.mActivityTypes.size() > 0) {
				mActivityAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_select_one_item, TimeTrackingActivityContainerFragment.mActivityTypes);
				mActivityAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
				mActivitySpinner.setAdapter(mActivityAdapter);
			} else {
				getActivityByLookup(true);
			}

			if (TimeTrackingActivityContainerFragment.contacts != null && TimeTrackingActivityContainerFragment.contacts.size() > 0) {
				// getUserList builds names in contacts order, so spinner positions match entries
				// in contacts.
				mUserAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_select_one_item, getUserList());
				mUserAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
				mUsersSpinner.setAdapter(mUserAdapter);
			} else {
				getAllContacts();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns each contact's full name in list order, possibly including nulls; an empty or null
	 * contacts list gives an empty list.
	 */
	private ArrayList<String> getUserList() {
		ArrayList<String> list = new ArrayList<>();
		if (TimeTrackingActivityContainerFragment.contacts != null && TimeTrackingActivityContainerFragment.contacts.size() > 0) {
			for (ProviderModel interactions : TimeTrackingActivityContainerFragment.contacts) {
				list.add(interactions.getFullName());
			}
		}
		return list;
	}

	/**
	 * Fetches the activity types. On success code 1 it clears the shared list, refills it with
	 * each array element's string and rebuilds the adapter. The adapter is rebuilt whenever
	 * MESSAGE_KEY is present, even for an empty array. Any other response leaves the cache and the
	 * spinner untouched; isBusy is passed straight to the web service.
	 */
	public void getActivityByLookup(boolean isBusy) {

		CcmWebService.destroy();
		CcmWebService.getInstance(mContext).getActivitesLookup(isBusy, new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
						TimeTrackingActivityContainerFragment.mActivityTypes.clear();
						if (response.has(Constants.MESSAGE_KEY)) {
							JSONArray jsonArray = response.getJSONArray(Constants.MESSAGE_KEY);
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									TimeTrackingActivityContainerFragment.mActivityTypes.add(jsonArray.get(i).toString());
								}
							}
							mActivityAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_select_one_item, TimeTrackingActivityContainerFragment.mActivityTypes);
							mActivityAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
							mActivitySpinner.setAdapter(mActivityAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private int getColor(int id) {
		return ContextCompat.getColor(mContext, id);
	}

	/**
	 * Maps the selected provider name back to an id by case-insensitive match over contacts. The
	 * first match wins, and it returns null when nothing matches, for example on the "Select"
	 * entry or an empty list.
	 */
	private String getUserId() {
		for (ProviderModel interactions : TimeTrackingActivityContainerFragment.contacts) {
			if (interactions.getFullName() != null) {
				if (interactions.getFullName().equalsIgnoreCase((String) mUsersSpinner.getSelectedItem())) {
					return interactions.getId();
				}
			}
		}
		return null;
	}

	private void dialogDismiss() {
		dismiss();
	}

	private void toggleCalendarView() {
		if (calendar_container1.getVisibility() == View.VISIBLE) {
			calendar_container1.setVisibility(View.GONE);
		} else {
			calendar_container1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True only when the time is before now and not on today's date. Example: yesterday 23:00
	 * gives true, but today 08:00 with the clock at 10:00 gives false.
	 */
	private boolean isBeforeDateTime(Calendar mTempCalendar) {
		Calendar mCurrentCalendar = Calendar.getInstance();
		boolean isCurrentDate = mTempCalendar.get(Calendar.YEAR) == mCurrentCalendar.get(Calendar.YEAR) && mTempCalendar.get(Calendar.DAY_OF_YEAR) == mCurrentCalendar.get(Calendar.DAY_OF_YEAR);
		boolean isPastDateTime = mTempCalendar.getTime().before(mCurrentCalendar.getTime());
		return !isCurrentDate && isPastDateTime;
	}

	/**
	 * For records whose isCustom() is false, type and provider come from the record, because their
	 * spinners are hidden. Checks run in order: type, user, date text, minutes empty, then minutes
	 * over 60, each with its own toast. A null type or user, from a spinner with no adapter yet,
	 * fails with no toast. Example: "45" passes, while "75" fails with the 0-to-60 message.
	 */
	private boolean validation() {

		String activity = null;
		String user = null;

		if (activityData != null) {
			if (activityData.isCustom()) {
				activity = (String) mActivitySpinner.getSelectedItem();
				user = (String) mUsersSpinner.getSelectedItem();
			} else {
				activity = activityData.getActivityType();
				user = activityData.getProviderName();
			}

		} else {
			activity = (String) mActivitySpinner.getSelectedItem();
			user = (String) mUsersSpinner.getSelectedItem();
		}


		if (activity != null && user != null) {
			if (activity.equalsIgnoreCase("Select")) {
				Toast.makeText(mContext, R.string.plz_select_activity_type, Toast.LENGTH_SHORT).show();
				return false;
			} else if (user.equalsIgnoreCase("Select")) {
				Toast.makeText(mContext, R.string.tt_validation_userType, Toast.LENGTH_SHORT).show();
				return false;

			} else if (mDate.getText().toString().isEmpty()) {
				Toast.makeText(mContext, R.string.tt_validation_date_time, Toast.LENGTH_SHORT).show();
				return false;
			} else if (etTime.getText().toString().isEmpty()) {
				Toast.makeText(mContext, R.string.tt_validation_billable_minutes, Toast.LENGTH_SHORT).show();
				return false;
			} else if (etTime.getText().toString().length() == 0 || Integer.parseInt(etTime.getText().toString()) > 60) {
				Toast.makeText(mContext, R.string.tt_billable_minutes_0_to_60, Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			return false;
		}


		return true;
	}

	/**
	 * Only records with isCustom() true can be deleted; anything else, including add mode where
	 * activityData is null, just shows a toast. setCancelable(false) means the user must answer
	 * yes or no.
	 */
	private void showConfirmationDialog() {
		if (activityData != null && activityData.isCustom()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleForCarePlan);
			builder.setTitle(getString(R.string.tt_column_actvity) + " " + getString(R.string.task_delete));
			builder.setMessage(getString(R.string.are_you_sure));
			builder.setCancelable(false);

			builder.setPositiveButton(getString(R.string.cp_yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							callDeleteWebService();
						}
					});

			builder.setNegativeButton(getString(R.string.cp_no),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});

			builder.show();
		} else {
			Toast.makeText(mContext, R.string.tt_can_not_delete_platform_actvity, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes by the record's id. On success 1 it shows a toast, dismisses and notifies the
	 * listener; any other response closes nothing and shows nothing.
	 */
	private void callDeleteWebService() {
		CcmWebService.destroy();
		CcmWebService.getInstance(mContext).deleteCcm(true, new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response != null && response.has("success") && response.getInt("success") == 1) {
						Toast.makeText(mContext, R.string.tt_activity_deleted_successfully, Toast.LENGTH_SHORT).show();
						dialogDismiss();
						if (listener != null) {
							listener.refreshCccmData();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, activityData.getId());
	}


	/**
	 * Builds a new record from the form, always marked custom, with patient details read from
	 * AppSharedPref. Minutes parse here because validation has already checked the text. The date
	 * is startDate passed through convertTimeToUtc and formatted with the Constants pattern.
	 */
	private void callAddActivityWebService() {
		CcmModel ccm = new CcmModel();
		ccm.setActivityType((String) mActivitySpinner.getSelectedItem());
		ccm.setBillable(mSwitchBillable.isChecked());
		ccm.setComments(etComment.getText().toString());
		String formatUrl = Constants.mDateFormatForMyCalendarEventWhileRecieving2.format(convertTimeToUtc(startDate).getTime());
		ccm.setDate(formatUrl);
		ccm.setCustom(true);
		ccm.setPatientName(AppSharedPref.getPatientName(mContext));
		ccm.setPatientId(AppSharedPref.getDoctorPatient(mContext));
		ccm.setProviderId(getUserId());
		ccm.setMinutes(Integer.parseInt(etTime.getText().toString()));
		ccm.setProviderName((String) mUsersSpinner.getSelectedItem());

		// Same rule as validation: a record whose isCustom() is false keeps its own type and
		// provider instead of the spinner values.
		if (activityData != null && !activityData.isCustom()) {
			ccm.setActivityType(activityData.getActivityType());
			ccm.setProviderName(activityData.getProviderName());
		}
		CcmWebService.getInstance(mContext).postActivity(true, new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
						Toast.makeText(mContext, R.string.tt_activity_added_successfully, Toast.LENGTH_SHORT).show();
						dialogDismiss();
						if (listener != null) {
							listener.refreshCccmData();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, ccm);

	}


	/**
	 * Sends a field map instead of a model. Billable goes as 1 or 0 and minutes as the raw text.
	 * Patient fields are copied from the existing record, and providerId always comes from the
	 * user spinner through getUserId, even when providerName comes from the record.
	 */
	private void callPutActivityWebService() {
		String finalTime = "";
		String user, activity;
		String formatUrl = Constants.mDateFormatForMyCalendarEventWhileRecieving2.format(convertTimeToUtc(startDate).getTime());

		finalTime = formatUrl;

		if (!activityData.isCustom()) {
			user = activityData.getProviderName();
			activity = activityData.getActivityType();
		} else {
			user = (String) mUsersSpinner.getSelectedItem();
			activity = (String) mActivitySpinner.getSelectedItem();
		}

		HashMap<String, Object> list = new HashMap<>();
		list.put("providerId", getUserId());
		list.put("providerName", user);
		list.put("patientId", activityData.getPatientId());
		list.put("patientName", activityData.getPatientName());
		list.put("activityType", activity);
		list.put("comments", etComment.getText().toString());
		if (mSwitchBillable.isChecked()) {
			list.put("billable", 1);
		} else {
			list.put("billable", 0);
		}
		list.put("date", finalTime);
		list.put("minutes", etTime.getText().toString());
		CcmWebService.getInstance(mContext).updateCcm(true, new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response != null && response.has("success") && response.getInt("success") == 1) {
						Toast.makeText(mContext, R.string.tt_activity_edit_successfully, Toast.LENGTH_SHORT).show();
						dialogDismiss();
						if (listener != null) {
							listener.refreshCccmData();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, list, activityData.getId());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * A new TimePickerFragment is shown on the child fragment manager for every call; its result
	 * goes into startDate and mDate.
	 */
	public void showTimePickerDialog(View v) {
		DialogFragment newFragment = new TimePickerFragment();
		newFragment.show(this.getChildFragmentManager(), "timePicker");
	}

	/**
	 * A static nested fragment, so the framework can recreate it without an outer instance; that
	 * is why it reads and writes the outer class's static fields.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {


		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Starts from sTimePickerDefaultTime rather than startDate, so the picker reopens at
			// the default time, not the last time picked. The 24-hour display follows the device
			// setting.
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTime(sTimePickerDefaultTime);
			int hour = c.get(java.util.Calendar.HOUR_OF_DAY);
			int minute = c.get(java.util.Calendar.MINUTE);
			return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only the hour and minute change; the day chosen on the calendar and the seconds are
			// kept.
			startDate.set(java.util.Calendar.HOUR_OF_DAY, hourOfDay);
			startDate.set(java.util.Calendar.MINUTE, minute);
			String selectedDate = DateUtils.convertDateTimeToMediumFormat(startDate.getTime());
			mDate.setText(selectedDate);
		}
	}

	/**
	 * Shifts the instant back by the zone offset in effect at that moment, daylight saving
	 * included. Example: at UTC+2, local 10:00 is 08:00Z and becomes the instant 06:00Z, which
	 * reads 08:00, the original UTC wall time, when printed in the local zone.
	 */
	public Calendar convertTimeToUtc(Calendar local) {
		int offset = local.getTimeZone().getOffset(local.getTimeInMillis()); // Difference to UTC in milliseconds
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		utc.setTimeInMillis(local.getTimeInMillis());
		utc.add(Calendar.MILLISECOND, -offset);
		return utc;
	}


	/**
	 * Called after a successful add, edit or delete; when it is null those successes only dismiss
	 * the dialog.
	 */
	public void setOnRefreshListener(IRefreshCcmDataListener listener) {
		this.listener = listener;
	}


	public void setScreenType(ScreenType screenType) {
		this.mScreenType = screenType;
	}


	/**
	 * The drawable is wrapped so the compat tint applies on every API level; callers must use the
	 * returned wrapper, not the original.
	 */
	private Drawable setTint(Drawable drawable, int color) {
		Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTint(wrappedDrawable, color);
		return wrappedDrawable;
	}


	private void disableAllViews() {
		mActivitySpinner.setEnabled(false);
		mUsersSpinner.setEnabled(false);
		etComment.setEnabled(false);
		etTime.setEnabled(false);
		mDate.setEnabled(false);
		mSwitchBillable.setEnabled(false);
		mDeleteButton.setEnabled(false);
		mDeleteButton.setBackgroundColor(getColor(R.color.light_grey));
	}


	/**
	 * Parses the reply with Gson into ProviderResponse and replaces the shared contacts only when
	 * the list is non-empty. The adapter here uses the platform spinner layouts, unlike
	 * bindSpinners. Other responses leave the spinner unbound.
	 */
	private void getAllContacts() {
		CcmWebService.destroy();
		CcmWebService.getInstance(mContext).getproviderListLookup(true, new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
						ProviderResponse userResponse = new Gson().fromJson(response.toString(), ProviderResponse.class);
						if (userResponse != null && userResponse.getProviderList() != null && userResponse.getProviderList().size() > 0) {
							TimeTrackingActivityContainerFragment.contacts.clear();
							TimeTrackingActivityContainerFragment.contacts.addAll(userResponse.getProviderList());
							mUserAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, getUserList());
							mUserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mUsersSpinner.setAdapter(mUserAdapter);

						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * The calendar is added with replace and commit, which run asynchronously, and the settings
	 * below are applied directly on the instance. Future dates are disabled and the minimum is the
	 * first of the current month at the current time of day, for example the 1st when today is the
	 * 17th.
	 */
	private void setupCalendarViewStart() {
		FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
		mCalendarFragment = new CalendarFragment();
		mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Calendar dateClicked) {

				// While isEditMode is true, one selection only clears the flag and leaves
				// startDate and the date text unchanged; later selections apply the day and the
				// default time as usual.
				if (!isEditMode) {
					isEditMode = false;
					// Apply the default time-picker time to the selected calendar date.
					startDate.setTime(dateClicked.getTime());
					java.util.Calendar defaultT = java.util.Calendar.getInstance();
					defaultT.setTime(sTimePickerDefaultTime);
					startDate.set(java.util.Calendar.YEAR, dateClicked.get(java.util.Calendar.YEAR));
					startDate.set(java.util.Calendar.MONTH, dateClicked.get(java.util.Calendar.MONTH));
					startDate.set(java.util.Calendar.DAY_OF_MONTH, dateClicked.get(java.util.Calendar.DAY_OF_MONTH));
					startDate.set(java.util.Calendar.HOUR_OF_DAY, defaultT.get(java.util.Calendar.HOUR_OF_DAY));
					startDate.set(java.util.Calendar.MINUTE, defaultT.get(java.util.Calendar.MINUTE));
					String selectedDate = DateUtils.convertDateTimeToMediumFormat(startDate.getTime());
					mDate.setText(selectedDate);
					toggleCalendarView();
					showTimePickerDialog(mDate);
				} else {
					isEditMode = false;
				}

			}

			@Override
			public void onMonthChange(Calendar changedMonth) {

			}
		});
		fragmentTransaction.replace(R.id.calendar_container1, mCalendarFragment, null).commit();
		mCalendarFragment.hideShowCalendarHeader(false);
		mCalendarFragment.toggleCalendarViewON(false);
		mCalendarFragment.enableFutureDate(false);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		mCalendarFragment.setMinimumDate(calendar.getTime());
	}


}
