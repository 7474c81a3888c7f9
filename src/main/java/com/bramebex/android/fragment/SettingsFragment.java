/*
 * Loads the account settings from the server once the host activity exists, keeps the response in
 * mGetUserAccountSettingsResponse, and lets init() fill every settings row and attach its click
 * and switch listeners. Most edits (username, email, password, birthday visibility,
 * meet-new-people, anonymous browsing) are sent at once as high-priority REST jobs, and the
 * matching onEvent handlers hide the progress dialog and refresh the row from the cached response.
 * Age-range and "show me" edits only change the cached preferences and set the changed flag, and
 * onStop posts them in a single request. Logging out of a Google sign-in goes through a
 * GoogleApiClient whose connection callbacks are implemented by this same class.
 */
package com.bramebex.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.DeleteAccountActivity;
import com.bramebex.android.activities.DeveloperActivity;
import com.bramebex.android.activities.EditNotificationSettingsActivity;
import com.bramebex.android.activities.PurchaseActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.RefreshEvent;
import com.bramebex.android.api.model.MeetPreferences;
import com.bramebex.android.api.model.NotificationSetting;
import com.bramebex.android.api.request.user.settings.GetUserAccountSettingsRequest;
import com.bramebex.android.api.request.user.settings.PostEditAnonymousBrowsingRequest;
import com.bramebex.android.api.request.user.settings.PostEditEmailRequest;
import com.bramebex.android.api.request.user.settings.PostEditHideBirthdayRequest;
import com.bramebex.android.api.request.user.settings.PostEditPasswordRequest;
import com.bramebex.android.api.request.user.settings.PostEditPreferencesRequest;
import com.bramebex.android.api.request.user.settings.PostEditUsernameRequest;
import com.bramebex.android.api.request.user.settings.PostUserMeetNewPeopleRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.user.settings.GetUserAccountSettingsResponse;
import com.bramebex.android.api.response.user.settings.PostEditEmailResponse;
import com.bramebex.android.api.response.user.settings.PostEditPasswordResponse;
import com.bramebex.android.api.response.user.settings.PostEditUsernameResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.view.MoonitDialogHelper;
import com.bramebex.android.ui.view.MoonitOptionsDialog;
import com.bramebex.android.ui.view.widget.RangeSeekBar;
import com.bramebex.android.utils.JobUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Settings screen fragment; it implements the Google API connection callbacks only so that the
 * Google logout path in init() can finish once the client connects or fails to connect.
 */
public class SettingsFragment extends BaseEventFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  /**
   * Request code matched in onActivityResult to read back the notification settings JSON from
   * EditNotificationSettingsActivity.
   */
  public static final int EDIT_NOTIFICATIONS_REQUEST_CODE = 50;
  /**
   * Request code matched in onActivityResult, where the returned intent is expected to carry a
   * MeetPreferences extra under "extra_preferences".
   */
  public static final int EDIT_PREFERENCES_REQUEST_CODE = 51;

  /**
   * Set true by init(); onStart uses it to choose between running init() for a response that is
   * already cached and only refreshing the power count.
   */
  private boolean viewsAdded = false;

  private TextView starPowerCountTextView;
  private TextView vipStatusTextView;
  private TextView showMeOptionText;
  private TextView editNotificationSettingsTextView;
  private TextView editUsernameTextView;
  private TextView editEmailTextView;
  private TextView aboutTextView;
  private TextView editPasswordTextView;
  private TextView genderTextView;
  private TextView birthdayTextView;
  private Switch meetNewPeopleSwitch;
  private Switch displayBirthdayPubliclySwitch;
  private Switch anonymousBrowsingSwitch;
  private View anonymousBrowsingSpacing;
  private TextView deleteAccountTextView;
  private TextView logoutTextView;
  private TextView versionTextView;
  private TextView supportTextview;

  private TextView meetNewPeopleOptionsTextView;
  /**
   * Index 0 to 2 into genderIds and genderDisplay for the "show me" row; tapping the row cycles
   * it.
   */
  private int showOptionId;
  private TextView ageRangeText;
  private RangeSeekBar<Integer> ageSeekBar;
  /**
   * Set by the age bar and the "show me" row; onStop posts the preferences only when it is true
   * and then resets it.
   */
  private boolean changed = false;
  /**
   * Smallest allowed gap between the selected minimum and maximum age; init() sets it to 1 when
   * the preferences' maxAge is under 18 and to 4 otherwise.
   */
  private int minDistanceBetweenAges;
  /**
   * Parallel resource arrays in which index i pairs a preference id with its display text; the
   * code reads indices 0 to 2, so both arrays need at least three entries.
   */
  public String[] genderIds, genderDisplay;
  /**
   * Created only when logging out of a Google sign-in; onConnected and onConnectionSuspended use
   * it.
   */
  private GoogleApiClient mGoogleApiClient;

  /**
   * Kept as a field so the password-success event can dismiss the dialog that the click listener
   * created.
   */
  private Dialog passwordDialog;

  /**
   * Null until the first settings event arrives; after that, edits write their new values into it
   * (username, email, preferences, notification settings), so it serves as the screen's local
   * state.
   */
  private GetUserAccountSettingsResponse mGetUserAccountSettingsResponse;

  /**
   * Takes no arguments; all data is fetched after the activity is created.
   */
  public static SettingsFragment newInstance() {
    SettingsFragment settingsFragment = new SettingsFragment();
    return settingsFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Only inflates the layout; the child views are looked up in onViewCreated.
    return inflater.inflate(R.layout.fragment_settings, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The views are cached here because init() runs later, when the settings response arrives, and
    // writes to all of them.
    starPowerCountTextView = (TextView) view.findViewById(R.id.star_power_count_textview);
    vipStatusTextView = (TextView) view.findViewById(R.id.vip_status_textview);
    editNotificationSettingsTextView = (TextView) view.findViewById(R.id.edit_notification_settings_textview);
    editUsernameTextView = (TextView) view.findViewById(R.id.edit_username_textview);
    editEmailTextView = (TextView) view.findViewById(R.id.edit_email_textview);
    editPasswordTextView = (TextView) view.findViewById(R.id.edit_password_textview);
    genderTextView = (TextView) view.findViewById(R.id.gender_textview);
    birthdayTextView = (TextView) view.findViewById(R.id.birthday_textview);
    meetNewPeopleSwitch = (Switch) view.findViewById(R.id.meet_new_people_switch);
    displayBirthdayPubliclySwitch = (Switch) view.findViewById(R.id.display_birthday_publicly_switch);
    anonymousBrowsingSwitch = (Switch) view.findViewById(R.id.anonymous_browsing_switch);
    anonymousBrowsingSpacing = view.findViewById(R.id.anonymous_browsing_spacing);
    deleteAccountTextView = (TextView) view.findViewById(R.id.delete_account_textview);
    logoutTextView = (TextView) view.findViewById(R.id.logout_textview);
    versionTextView = (TextView) view.findViewById(R.id.version_textview);
    supportTextview = (TextView) view.findViewById(R.id.feedback_textview);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The developer menu is enabled only when a startup response exists and has developer_mode
    // set; onCreateOptionsMenu is called only after setHasOptionsMenu(true).
    if (TinglingApp.getInstance().mStartupResponse != null && TinglingApp.getInstance().mStartupResponse.developer_mode) {
      setHasOptionsMenu(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean retVal;
    switch (item.getItemId()) {
      // The developer item opens DeveloperActivity; every other item is passed to the superclass.
      case R.id.action_developer:
        startActivity(new Intent(getActivity(), DeveloperActivity.class));
        retVal = true;
        break;
      default:
        retVal = super.onOptionsItemSelected(item);
        break;
    }
    return retVal;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.developer, menu);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity().setTitle(R.string.settings_action);

    // Asks for the account settings; the response is delivered to the onEvent overload that takes
    // GetUserAccountSettingsResponse, which runs init().
    RestJobManager.execute(new GetUserAccountSettingsRequest(), JobUtils.HIGH);
  }

  /**
   * Caches the response and builds the whole screen from it; init() hides the progress dialog as
   * its last step.
   */
  public void onEvent(final GetUserAccountSettingsResponse userAccountSettingsResponse) {
    mGetUserAccountSettingsResponse = userAccountSettingsResponse;
    init();
  }

  public void onEvent(final RestResponse restResponse) {
    ((BaseActivity) getActivity()).hideProgressDialog();
  }

  public void onEvent(final PostEditUsernameResponse postEditUsernameResponse) {
    ((BaseActivity) getActivity()).hideProgressDialog();
    // Shows the cached username, which the edit dialog overwrote with the new value before sending
    // the request. For non-VIP users the row is then locked (lock icon, no click listener, grey
    // text), because they are allowed only one change.
    editUsernameTextView.setText(mGetUserAccountSettingsResponse.username);
    if (!TinglingApp.getInstance().mStartupResponse.vip) {
      ((ImageView) getView().findViewById(R.id.username_image)).setImageResource(R.drawable.ic_lock);
      editUsernameTextView.setOnClickListener(null);
      editUsernameTextView.setTextColor(Color.parseColor("#8d8d8d"));
    }
  }

  public void onEvent(final PostEditEmailResponse postEditEmailResponse) {
    ((BaseActivity) getActivity()).hideProgressDialog();
    // The cached email was already set to the new value when the request was sent, so this shows
    // the submitted address.
    editEmailTextView.setText(mGetUserAccountSettingsResponse.email);
  }

  public void onEvent(final PostEditPasswordResponse postEditPasswordResponse) {
    ((BaseActivity) getActivity()).hideProgressDialog();
    // Dismisses the password dialog only if it exists and is still showing.
    if (passwordDialog != null && passwordDialog.isShowing()) {
      passwordDialog.dismiss();
    }
    Toast.makeText(getActivity(), getString(R.string.password_successfully_updated), Toast.LENGTH_SHORT).show();
  }

  /**
   * A null power count is shown as unlimited; any other value is formatted into the credits
   * string.
   */
  public void onEvent(RefreshEvent refreshEvent) {
    if (TinglingApp.getInstance().mStartupResponse.powers == null) {
      starPowerCountTextView.setText(getString(R.string.credits_count, getString(R.string.unlimited)));
    } else {
      starPowerCountTextView.setText(getString(R.string.credits_count, TinglingApp.getInstance().mStartupResponse.powers));
    }
  }

  /**
   * Builds the screen from mGetUserAccountSettingsResponse and must run only after that field is
   * set. Each switch is checked before its listener is attached, so the initial state sends no
   * request.
   */
  private void init() {
    // For example, maxAge 17 gives a minimum gap of 1 year and maxAge 30 gives 4 years; the age
    // bar listener enforces this gap.
    if (mGetUserAccountSettingsResponse.preferences.maxAge < 18) {
      minDistanceBetweenAges = 1;
    } else {
      minDistanceBetweenAges = 4;
    }
    viewsAdded = true;

    // The server sends hideBirthday as "1" when the birthday is hidden, so the "display publicly"
    // switch is checked for any other value.
    displayBirthdayPubliclySwitch.setChecked(!mGetUserAccountSettingsResponse.hideBirthday.equals("1"));
    displayBirthdayPubliclySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        ((BaseActivity) getActivity()).showProgressDialog();
        // The mapping is inverted because the request carries the hide flag: checked (shown) sends
        // 0 and unchecked (hidden) sends 1.
        Integer isChecked = b ? Integer.valueOf(0) : Integer.valueOf(1);
        RestJobManager.execute(new PostEditHideBirthdayRequest(isChecked), JobUtils.HIGH);
      }
    });

    // The switch is on only when meetNewPeople is exactly "1".
    meetNewPeopleSwitch.setChecked(mGetUserAccountSettingsResponse.meetNewPeople.equals("1"));
    meetNewPeopleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
        // Turning the switch off first shows an info dialog and sends the request only after OK;
        // turning it on sends the request at once.
        if (!b) {
          new AlertDialog.Builder(getActivity())
              .setTitle(R.string.info)
              .setMessage(R.string.disabling_meet_new_people)
              .setCancelable(false)
              .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
                  ((BaseActivity) getActivity()).showProgressDialog();
                  // b is false on this path, so 0 is always sent here.
                  Integer isChecked = b ? Integer.valueOf(1) : Integer.valueOf(0);
                  RestJobManager.execute(new PostUserMeetNewPeopleRequest(isChecked), JobUtils.HIGH);
                }
              })
              .show();
        } else {
          ((BaseActivity) getActivity()).showProgressDialog();
          Integer isChecked = b ? Integer.valueOf(1) : Integer.valueOf(0);
          RestJobManager.execute(new PostUserMeetNewPeopleRequest(isChecked), JobUtils.HIGH);
        }
      }
    });

    // VIP users get a switch that reflects the server and posts changes; other users get a switch
    // forced off that opens the VIP purchase screen.
    if (TinglingApp.getInstance().mStartupResponse.vip) {
      anonymousBrowsingSwitch.setChecked(mGetUserAccountSettingsResponse.anonymousVisitor.equals("1"));
      anonymousBrowsingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          ((BaseActivity) getActivity()).showProgressDialog();
          RestJobManager.execute(new PostEditAnonymousBrowsingRequest(b), JobUtils.HIGH);
        }
      });
    } else {
      anonymousBrowsingSwitch.setChecked(false);
      anonymousBrowsingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          // The listener is removed before setChecked(false) so that resetting the switch does not
          // fire it again and open a second purchase screen. Later toggles do nothing until init()
          // attaches a listener again.
          anonymousBrowsingSwitch.setOnCheckedChangeListener(null);
          Intent intent = new Intent(getActivity(), PurchaseActivity.class);
          intent.putExtra("extra_purchase_type", PurchaseActivity.PurchaseType.VIP.ordinal());
          startActivity(intent);
          anonymousBrowsingSwitch.setChecked(false);
        }
      });
    }

    // Any gender value other than "M" is shown as female.
    if (mGetUserAccountSettingsResponse.gender.equals("M")) {
      genderTextView.setText(R.string.male);
    } else {
      genderTextView.setText(R.string.female);
    }
    editUsernameTextView.setText(mGetUserAccountSettingsResponse.username);
    // The row becomes editable only when the server allows a username change; otherwise it keeps
    // its layout defaults and has no click listener.
    if (mGetUserAccountSettingsResponse.canChangeUsername) {
      ((ImageView) getView().findViewById(R.id.username_image)).setImageResource(R.drawable.ic_profile_item_right_arrow);
      editUsernameTextView.setTextColor(getResources().getColor(android.R.color.black));
      editUsernameTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          MoonitDialogHelper.getInstance()
              .with(getActivity())
              .setTitle(getString(R.string.edit_username))
              .setEditPopup(mGetUserAccountSettingsResponse.username, "", 20)
              .setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                  // The typed value is read before the dialog is dismissed.
                  final String newUsername = ((MoonitOptionsDialog) dialog).getEditTextValue();
                  dialog.dismiss();
                  // VIP users send the change directly, while others must confirm first. In both
                  // paths the cached username is updated before the response arrives, so the
                  // response handler can display it.
                  if (TinglingApp.getInstance().mStartupResponse.vip) {
                    RestJobManager.execute(new PostEditUsernameRequest(newUsername), JobUtils.HIGH);
                    mGetUserAccountSettingsResponse.username = newUsername;
                    dialog.dismiss();
                    ((BaseActivity) getActivity()).showProgressDialog();
                  } else {
                    new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.are_you_sure)
                        .setMessage(R.string.you_can_only_change_your_username_once)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i) {
                            RestJobManager.execute(new PostEditUsernameRequest(newUsername), JobUtils.HIGH);
                            mGetUserAccountSettingsResponse.username = newUsername;
                            dialogInterface.dismiss();
                            ((BaseActivity) getActivity()).showProgressDialog();
                          }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                          }
                        })
                        .show();
                  }
                }
              })
              .show();
        }
      });
    }

    // The date of birth is parsed as yyyy-MM-dd and shown as a long date; for example,
    // "1990-03-05" becomes "March 05, 1990" in an English locale. If parsing fails, the raw string
    // is shown.
    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat df2 = new SimpleDateFormat("MMMM dd, yyyy");
    Date date;
    try {
      date = df1.parse(mGetUserAccountSettingsResponse.dob);
    } catch (Exception e) {
      e.printStackTrace();
      date = null;
    }
    String dt;
    if (date != null) {
      dt = df2.format(date);
      birthdayTextView.setText(dt);
    } else {
      birthdayTextView.setText(mGetUserAccountSettingsResponse.dob);
    }

    editEmailTextView.setText(mGetUserAccountSettingsResponse.email);
    editEmailTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        MoonitDialogHelper.getInstance().with(getActivity())
            .setTitle(getString(R.string.edit_email))
            .setEditPopup(mGetUserAccountSettingsResponse.email, getString(R.string.email), 40)
            .setPositiveButton(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                String newEmail = ((MoonitOptionsDialog) dialogInterface).getEditTextValue();
                // An empty or malformed address returns without dismissing, so the popup stays
                // open for correction.
                if (TextUtils.isEmpty(newEmail) || !Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
                  return;
                }
                RestJobManager.execute(new PostEditEmailRequest(newEmail), JobUtils.HIGH);
                mGetUserAccountSettingsResponse.email = newEmail;
                dialogInterface.dismiss();
              }
            })
            .show();
      }
    });

    // Placeholder text shown in place of the real password
    editPasswordTextView.setText("12345678910");
    // A new dialog is built on each tap and stored in passwordDialog so the success event can
    // close it.
    editPasswordTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        passwordDialog = new Dialog(getActivity(), R.style.Dialog_NoActionBar);
        final Dialog dialog = passwordDialog;
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.edit_password_popup, null);
        dialog.setContentView(content);
        dialog.findViewById(R.id.moonit_popup_cancel_button)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                dialog.dismiss();
              }
            });

        ((TextView) dialog.findViewById(R.id.moonit_popup_title)).setText(R.string.edit_password);
        final EditText oldPassword = (EditText) dialog.findViewById(R.id.edit_password_old_edittext);
        final EditText newPassword = (EditText) dialog.findViewById(R.id.edit_password_new_edittext);

        // Both fields start empty each time the dialog opens.
        oldPassword.setText("");
        newPassword.setText("");
        Log.d("DrawableData", "oldPass: " + oldPassword.getBackground().toString() + "newPassword: " + newPassword.getBackground().toString());
        ((Button) dialog.findViewById(R.id.moonit_popup_save_button)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // If either field is empty, nothing is sent. Otherwise the dialog stays open until
            // PostEditPasswordResponse dismisses it.
            if (TextUtils.isEmpty(oldPassword.getText().toString()) || TextUtils.isEmpty(newPassword.getText().toString())) {
              return;
            }
            ((BaseActivity) getActivity()).showProgressDialog();
            RestJobManager.execute(new PostEditPasswordRequest(oldPassword.getText().toString(), newPassword.getText().toString()), JobUtils.HIGH);
          }
        });

        dialog.show();
      }
    });

    // VIP users and a null power count show "unlimited", and tapping opens the VIP purchase
    // screen; otherwise the count is shown and tapping opens the credits purchase screen.
    if (TinglingApp.getInstance().mStartupResponse.powers == null || TinglingApp.getInstance().mStartupResponse.vip) {
      starPowerCountTextView.setText(getString(R.string.credits_count, getString(R.string.unlimited)));
      starPowerCountTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(getActivity(), PurchaseActivity.class);
          intent.putExtra("extra_purchase_type", PurchaseActivity.PurchaseType.VIP.ordinal());
          startActivity(intent);
        }
      });
    } else {
      starPowerCountTextView.setText(getString(R.string.credits_count, TinglingApp.getInstance().mStartupResponse.powers));
      starPowerCountTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(getActivity(), PurchaseActivity.class);
          intent.putExtra("extra_purchase_type", PurchaseActivity.PurchaseType.CREDITS.ordinal());
          startActivity(intent);
        }
      });
    }

    // The text depends on VIP status, but tapping the row always opens the VIP purchase screen.
    if (TinglingApp.getInstance().mStartupResponse.vip) {
      vipStatusTextView.setText(getString(R.string.vip_status_active));
    } else {
      vipStatusTextView.setText(getString(R.string.become_vip));
    }
    vipStatusTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), PurchaseActivity.class);
        intent.putExtra("extra_purchase_type", PurchaseActivity.PurchaseType.VIP.ordinal());
        startActivity(intent);
      }
    });

    // Builds the age-range bar and the "show me" row; it needs getView() to be non-null.
    initEditPreferencesTextView();

    editNotificationSettingsTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), EditNotificationSettingsActivity.class);
        // The notification settings travel as a JSON string under "extra_notification_settings";
        // onActivityResult parses the edited copy back from the same key.
        final Gson gson = new Gson();
        intent.putExtra("extra_notification_settings", gson.toJson(mGetUserAccountSettingsResponse.notificationSettings));
        startActivityForResult(intent, EDIT_NOTIFICATIONS_REQUEST_CODE);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
    });
    deleteAccountTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), DeleteAccountActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
    });
    logoutTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // For a Google sign-in, the progress dialog is shown and a client connects; onConnected or
        // onConnectionFailed then finish the logout. Other accounts log out directly.
        if (PersistenceManager.getInstance().getBoolean("is_login_google")) {
          ((BaseActivity) getActivity()).showProgressDialog();
          mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
              .addConnectionCallbacks(SettingsFragment.this)
              .addOnConnectionFailedListener(SettingsFragment.this).addApi(Plus.API)
              .addApi(Plus.API)
              .addScope(Plus.SCOPE_PLUS_LOGIN)
              .addScope(Plus.SCOPE_PLUS_PROFILE)
              .addScope(new Scope("https://www.googleapis.com/auth/plus.login"))
              .addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
              .build();
          mGoogleApiClient.connect();
        } else {
          ((BaseActivity) getActivity()).sendEvent("Action", "Logout", null);
          ((BaseActivity) getActivity()).logout();
        }
      }
    });

    // This text is shown if the package lookup throws NameNotFoundException.
    String versionName = "Version not found";
    try {
      versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    versionTextView.setText(getString(R.string.version, versionName));

    supportTextview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Builds a support email whose body lists OS version, API level, device, manufacturer,
        // model and the user's uid.
        String subject = "BrameBex Support Inquiry";
        String bodyText = "Device Info:";
        bodyText = bodyText + "\nOS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        bodyText = bodyText + "\nOS API Level: " + Build.VERSION.SDK_INT;
        bodyText = bodyText + "\nDevice: " + Build.DEVICE;
        bodyText = bodyText + "\nManufacturer: " + Build.MANUFACTURER;
        bodyText = bodyText + "\nModel (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
        bodyText = bodyText + "\nUID: " + TinglingApp.getInstance().mStartupResponse.uid;

        // The body is added as a second query parameter after the subject. Spaces are then
        // replaced with %20 for the mailto URI, while the newlines are left as they are.
        bodyText = "&body=" + bodyText;
        String to = "support@helpdesk.example";

        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(("mailto:" + to +
            "?subject=" + subject + bodyText).replace(" ", "%20")));

        startActivity(Intent.createChooser(email, getString(R.string.support)));
      }
    });

    ((BaseActivity) getActivity()).hideProgressDialog();
  }

  /**
   * Creates a new RangeSeekBar bounded by the preferences' minAge and maxAge, selects the
   * preferred range, and inserts the bar just below the age-range row. It also maps friendGender
   * to an index for the "show me" row and sets that row's tap listener.
   */
  private void initEditPreferencesTextView() {
    showMeOptionText = (TextView) getView().findViewById(R.id.show_me_choice);
    ageRangeText = (TextView) getView().findViewById(R.id.age_range_textview);
    genderIds = getResources().getStringArray(R.array.meet_pref_ids);
    genderDisplay = getResources().getStringArray(R.array.meet_pref_display);
    // Stays 0 if friendGender matches none of the first three ids.
    showOptionId = 0;

    ageSeekBar = new RangeSeekBar<Integer>(mGetUserAccountSettingsResponse.preferences.minAge, mGetUserAccountSettingsResponse.preferences.maxAge, getActivity());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.padding_medium);
    params.rightMargin = params.leftMargin;
    params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.padding_small);
    ageSeekBar.setLayoutParams(params);
    ageSeekBar.setNotifyWhileDragging(true);
    ageSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
      @Override
      public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        // A range narrower than the minimum gap is rejected: the thumb that moved is reset to its
        // cached value and nothing is marked as changed. For example, with a gap of 4 and a cached
        // range of 25-35, dragging the minimum to 33 gives a span of 2, so the minimum is reset to
        // 25.
        if (maxValue - minValue < minDistanceBetweenAges) {
          if (minValue.intValue() != mGetUserAccountSettingsResponse.preferences.preferredMinAge) {
            ageSeekBar.setSelectedMinValue(mGetUserAccountSettingsResponse.preferences.preferredMinAge);
          } else if (maxValue.intValue() != mGetUserAccountSettingsResponse.preferences.preferredMaxAge) {
            ageSeekBar.setSelectedMaxValue(mGetUserAccountSettingsResponse.preferences.preferredMaxAge);
          }
          return;
        }
        // An accepted range is written into the cached preferences and shown as "min-max"; onStop
        // posts it.
        changed = true;
        mGetUserAccountSettingsResponse.preferences.preferredMinAge = minValue;
        mGetUserAccountSettingsResponse.preferences.preferredMaxAge = maxValue;
        ageRangeText.setText(mGetUserAccountSettingsResponse.preferences.preferredMinAge + "-" + mGetUserAccountSettingsResponse.preferences.preferredMaxAge);
      }
    });
    ageSeekBar.setSelectedMinValue(mGetUserAccountSettingsResponse.preferences.preferredMinAge);
    ageSeekBar.setSelectedMaxValue(mGetUserAccountSettingsResponse.preferences.preferredMaxAge);
    ageRangeText.setText(mGetUserAccountSettingsResponse.preferences.preferredMinAge + "-" + mGetUserAccountSettingsResponse.preferences.preferredMaxAge);
    LinearLayout container = (LinearLayout) getView().findViewById(R.id.container);
    // Adding 1 to the index of the age text's parent row places the bar directly below that row.
    container.addView(ageSeekBar, container.indexOfChild((View) ageRangeText.getParent()) + 1);

    // The comparison ignores case; the first match among the first three ids wins.
    if (mGetUserAccountSettingsResponse.preferences.friendGender.toLowerCase().equals(genderIds[0].toLowerCase())) {
      showOptionId = 0;
    } else if (mGetUserAccountSettingsResponse.preferences.friendGender.toLowerCase().equals(genderIds[1].toLowerCase())) {
      showOptionId = 1;
    } else if (mGetUserAccountSettingsResponse.preferences.friendGender.toLowerCase().equals(genderIds[2].toLowerCase())) {
      showOptionId = 2;
    }
    showMeOptionText.setText(genderDisplay[showOptionId]);
    ((View) showMeOptionText.getParent()).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        changed = true;
        // Each tap cycles 0 to 1 to 2 and back to 0, and sets both friendGender and flirtGender to
        // the chosen id.
        if (showOptionId == 2) {
          showOptionId = 0;
        } else {
          showOptionId++;
        }
        showMeOptionText.setText(genderDisplay[showOptionId]);
        mGetUserAccountSettingsResponse.preferences.friendGender = genderIds[showOptionId];
        mGetUserAccountSettingsResponse.preferences.flirtGender = genderIds[showOptionId];
      }
    });

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case EDIT_NOTIFICATIONS_REQUEST_CODE:
        final Gson gson = new Gson();
        // If data is null or the extra is missing, the cached settings are left unchanged. The
        // TypeToken is needed so Gson can build the generic Map type.
        String notificationSettingsJson = data != null ? data.getStringExtra("extra_notification_settings") : null;
        if (notificationSettingsJson != null) {
          mGetUserAccountSettingsResponse.notificationSettings = gson.fromJson(notificationSettingsJson, new TypeToken<Map<String, NotificationSetting>>() {
          }.getType());
        }
        break;
      case EDIT_PREFERENCES_REQUEST_CODE:
        // Replaces the cached preferences with the returned ones and rebuilds the preferences
        // section from them.
        mGetUserAccountSettingsResponse.preferences = (MeetPreferences) data.getSerializableExtra("extra_preferences");
        initEditPreferencesTextView();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs init() when a response is cached but the screen has not been built yet; otherwise, once
    // the screen is built, only the power count is refreshed.
    if (mGetUserAccountSettingsResponse != null && !viewsAdded) {
      init();
    } else if (viewsAdded && starPowerCountTextView != null) {
      starPowerCountTextView.setText(getString(R.string.credits_count, TinglingApp.getInstance().mStartupResponse.powers == null ? getString(R.string.unlimited) : TinglingApp.getInstance().mStartupResponse.powers));
    }
  }

  @Override
  public void onStop() {
    // Batched age and "show me" edits are posted once, when the fragment stops. The app-wide
    // in-progress flag is set before the request is queued.
    if (changed) {
      changed = false;

      TinglingApp.getInstance().isSettingsUpdateInProgress = true;
      RestJobManager.execute(new PostEditPreferencesRequest(mGetUserAccountSettingsResponse.preferences.preferredMinAge,
          mGetUserAccountSettingsResponse.preferences.preferredMaxAge,
          mGetUserAccountSettingsResponse.preferences.flirtGender,
          mGetUserAccountSettingsResponse.preferences.friendGender), JobUtils.HIGH);
    }
    super.onStop();
  }

  @Override
  public void onConnected(Bundle bundle) {
    // Clears the Google login flag, clears the default account, revokes access and disconnects,
    // and then runs the normal logout.
    PersistenceManager.getInstance().saveBoolean("is_login_google", false);
    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
    Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
    ((BaseActivity) getActivity()).sendEvent("Action", "Logout", null);
    ((BaseActivity) getActivity()).hideProgressDialog();
    ((BaseActivity) getActivity()).logout();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    // A failed connection still clears the Google flag and logs the user out locally.
    PersistenceManager.getInstance().saveBoolean("is_login_google", false);

    ((BaseActivity) getActivity()).hideProgressDialog();
    ((BaseActivity) getActivity()).sendEvent("Action", "Logout", null);
    ((BaseActivity) getActivity()).hideProgressDialog();
    ((BaseActivity) getActivity()).logout();
  }

  @Override
  public void onConnectionSuspended(int i) {
    // A suspended connection is reconnected, so the logout can finish in onConnected.
    mGoogleApiClient.connect();
  }
}
