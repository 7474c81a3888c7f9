/*
 * Collects a new account's username, gender, birthday, email, password and avatar, checks them,
 * and sends a RegisterRequest through RestClient. Views are wired in initViews and refilled in
 * restoreState, both called from onViewCreated. Gender, birthday and avatar URI live in fields
 * that onSaveInstanceState writes back out. Text watchers and validateMarkers keep a valid or
 * invalid icon beside each field, while validate stops at the first failing check and explains it
 * in a dialog. The birthday comes in through getInitialDate and onDateSelected, the avatar file
 * through setProcessedUri, and the onEvent overloads close the progress dialog that signup opens.
 */
package com.bramebex.android.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.bramebex.android.R;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.IntroActivity;
import com.bramebex.android.activities.PhotoCallbacks;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.auth.RegisterRequest;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.mime.TypedFile;

/**
 * The DateSelector methods getInitialDate and onDateSelected are the birthday picker's link back
 * into this fragment.
 */
public class SignupFragment extends BaseEventFragment implements DatePickerFragment.DateSelector {

    private static final String TAG = SignupFragment.class.getSimpleName();

    /**
     * Tag under which showDatePicker adds the picker and dismissDatePicker passes it to the
     * fragment manager again; both must use the same string.
     */
    private static final String TAG_DIALOG_DATE = "tag_dialog_date";

    private EditText mUsernameView;
    private View genderMaleView, genderFemaleView;
    private TextView mBirthdayView;
    private EditText mEmailView;
    private EditText mPasswordView;
    private Button mSignupButton;
    private ImageButton mAvatarButton;
    private AuthCallbacks mCallbacks;
    private PhotoCallbacks mPhotoCallbacks;

    private Uri mAvatarUri;
    /**
     * Gender code, "M" or "F" as set by mGenderClickListener; it stays null until a button is
     * tapped or state is restored, and validateGender rejects null.
     */
    private String mGender;
    /**
     * mBirthdayDate is the date sent to the server; mInitialBirthdayDate is computed once by
     * getInitialDate and is also used to tell an untouched preset from a real choice.
     */
    private Date mBirthdayDate, mInitialBirthdayDate;

    /**
     * Must be true for validate to pass. It is set when the birthday view is clicked or when
     * onDateSelected receives a date other than the initial one, and nothing here sets it back to
     * false.
     */
    private boolean dateClicked;

    /**
     * Bundle keys shared by onSaveInstanceState and restoreState; a key is written only when its
     * field is non-null, so restoreState checks containsKey first.
     */
    private static final String STATE_PHOTO_URI = "state_photo_uri";
    private static final String STATE_GENDER = "state_gender";
    private static final String STATE_BIRTHDAY = "state_birthday";
    private static final String STATE_DATE_CLICKED = "state_date_clicked";

    private static final int REQUEST_PHOTO_TAKE = 0;
    private static final int REQUEST_PHOTO_SELECT = 1;
    private static final String STATE_FILE_PATH = "state_file_path";

    /**
     * Closes the birthday picker if it is showing, so a GO action on the birthday field does not
     * leave the dialog over the form; a missing or hidden picker is left alone.
     */
    private void dismissDatePicker() {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        android.support.v4.app.Fragment prev = manager.findFragmentByTag(TAG_DIALOG_DATE);

        // prev is null before any picker has been shown; the cast relies on showDatePicker being
        // the only code that uses TAG_DIALOG_DATE.
        if (prev != null) {
            DatePickerFragment fragment = (DatePickerFragment) prev;
            if (fragment.isVisible()) {
                fragment.dismiss();
            }
        }

    }

    /**
     * Returns the current date with hour, minute and second zeroed, so roughly the start of today;
     * the millisecond field keeps the current value. Birthday checks use before() against this, so
     * a date later today or in the future is rejected.
     */
    public static Date getTodaysDate() {

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTime();
    }

    /**
     * Finds every input view in root and attaches its listeners; it must run before restoreState,
     * which writes into these views.
     */
    private void initViews(View root) {
        // initialize username edit text
        mUsernameView = (EditText) root.findViewById(R.id.username);
        // Re-marks the username on every edit; validateMarkers applies the same 4-character rule
        // when signup is tried.
        mUsernameView.addTextChangedListener(mUsernameTextWatcher);

        // initialize gender buttons
        genderMaleView = root.findViewById(R.id.btn_male);
        genderFemaleView = root.findViewById(R.id.btn_female);
        genderMaleView.setOnClickListener(mGenderClickListener);
        genderFemaleView.setOnClickListener(mGenderClickListener);

        // the birthday date dialog
        mBirthdayView = (TextView) root.findViewById(R.id.birthday);
        // A tap counts as having looked at the birthday, which satisfies the dateClicked gate in
        // validate even if the preset date is kept.
        mBirthdayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateClicked = true;
                showDatePicker();
            }
        });

        // set up behavior for the cancel button
        final ImageButton cancel = (ImageButton) root.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // getView() can be null once the view is torn down. The keyboard is hidden only
                // when focus is in an EditText, and back is pressed in either case.
                if (getView() != null) {

                    View currentView = getView().findFocus();

                    if (currentView != null && currentView instanceof EditText) {
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }

                }

                // go back
                getActivity().onBackPressed();
            }
        });

        // link "Terms of Use" and "Privacy Policy" in the disclaimer text
        TextView disclaimerView = (TextView) root.findViewById(R.id.disclaimer_textview);
        // Each pattern matches the literal phrase in the disclaimer; with an empty scheme the
        // TransformFilter supplies the whole URL from a string resource and ignores the matched
        // text.
        Pattern termsPattern = Pattern.compile("(Terms of Use)");
        Pattern policyPattern = Pattern.compile("(Privacy Policy)");
        Linkify.addLinks(disclaimerView, termsPattern, "", null, new Linkify.TransformFilter() {

            @Override
            public String transformUrl(Matcher match, String url) {
                return getString(R.string.terms_and_conditions_url);
            }

        });
        Linkify.addLinks(disclaimerView, policyPattern, "", null, new Linkify.TransformFilter() {

            @Override
            public String transformUrl(Matcher match, String url) {
                return getString(R.string.privacy_policy_url);
            }

        });


        // keyboard setup
        mBirthdayView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });
        mBirthdayView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // go pressed on keyboard
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mBirthdayView.getWindowToken(), 0);

                    // dismiss dialog
                    dismissDatePicker();

                    // hit up the server
                    signup();

                    // consume event
                    handled = true;
                }

                return handled;
            }
        });

        // initialize email edit text
        mEmailView = (EditText) root.findViewById(R.id.email);
        mEmailView.addTextChangedListener(mEmailTextWatcher);

        // initialize password edit text
        mPasswordView = (EditText) root.findViewById(R.id.password);
        mPasswordView.addTextChangedListener(mPasswordTextWatcher);

        // initialize signup button
        mSignupButton = (Button) root.findViewById(R.id.btn_signup);
        mSignupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signup();
            }
        });

        // initialize the avatar button
        mAvatarButton = (ImageButton) root.findViewById(R.id.btn_avatar);
        // Each tap builds a new SelectPhotoFragment and hands it to the fragment manager with
        // android.R.id.content and the tag "select_photo"; signup also triggers this when no
        // avatar is set.
        mAvatarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // create the select photo fragment
                Fragment fragment = new SelectPhotoFragment();
                getActivity().getSupportFragmentManager().beginTransaction().
                        add(android.R.id.content, fragment, "select_photo").commit();
            }
        });

    }

    /**
     * Passes mAvatarUri, a CircleTransformation and mAvatarButton through a Picasso chain; callers
     * set mAvatarUri before calling.
     */
    private void loadAvatar() {
        Picasso.with(getActivity())
                .load(mAvatarUri)
                .fit()
                .centerCrop()
                .transform(new CircleTransformation())
                .into(mAvatarButton);
    }

    /**
     * Restores the avatar, gender and birthday saved by onSaveInstanceState and does nothing on a
     * fresh start, when savedInstanceState is null. The typed text fields are not handled here.
     */
    private void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // restore the uri
            if (savedInstanceState.containsKey(STATE_PHOTO_URI)) {
                // retrieve the avatar uri and load it into view
                mAvatarUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
                loadAvatar();
            }

            // restore the gender
            if (savedInstanceState.containsKey(STATE_GENDER)) {

                // retrieve the gender from saved state and set default selection
                mGender = savedInstanceState.getString(STATE_GENDER);

                // set the selection
                if (mGender != null) {
                    // Uses the same "M" and "F" codes as mGenderClickListener. Any other stored
                    // value leaves the buttons as they are while mGender keeps it, so
                    // validateGender still passes.
                    if (mGender.equals("M")) {
                        genderMaleView.setSelected(true);
                        genderFemaleView.setSelected(false);
                    } else if (mGender.equals("F")) {
                        genderFemaleView.setSelected(true);
                        genderMaleView.setSelected(false);
                    }
                }
            }

            // restore whether the birthday was chosen
            dateClicked = savedInstanceState.getBoolean(STATE_DATE_CLICKED, dateClicked);

            // restore the birthday
            if (savedInstanceState.containsKey(STATE_BIRTHDAY)) {

                // retrieve the date
                mBirthdayDate = (Date) savedInstanceState.getSerializable(STATE_BIRTHDAY);

                // load it into the text view
                DateFormat format = DateFormat.getDateInstance();
                // Uses the device's default date style for display; the format sent to the server
                // is chosen separately in signup.
                String date = format.format(mBirthdayDate);
                mBirthdayView.setText(date);

                // validate the birthday that was set
                validateBirthday();

            }

        }

    }

    /**
     * Every call creates and shows a new picker under TAG_DIALOG_DATE; both the click listener and
     * the focus listener call it.
     */
    private void showDatePicker() {

        // the date picker fragment to show
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.show(getActivity().getSupportFragmentManager(), TAG_DIALOG_DATE);

    }

    /**
     * Runs validate. If every check passes but no avatar is set, it opens photo selection instead
     * of sending. Otherwise it either sends the user to IntroActivity as underage or builds and
     * queues a RegisterRequest behind a progress dialog.
     */
    private void signup() {

        if (validate()) {

            if (mAvatarUri == null) {
                // get an avatar
                mAvatarButton.callOnClick();

            } else {
                // sign up with the username text
                String username = mUsernameView.getText().toString();

                // check the date format and compare dates
                Date cutoffDate = Calendar.getInstance().getTime();
                // The cutoff is now minus 1000*60*60*24*364*12 ms = 377,395,200,000 ms (4,368
                // days). A birthday after that instant, for example ten years ago, takes the
                // underage branch.
                cutoffDate.setTime(cutoffDate.getTime() - (1000l * 60 * 60 * 24 * 364 * 12));
                if (mBirthdayDate != null && mBirthdayDate.after(cutoffDate)) {

                    // warn the user
                    PersistenceManager.getInstance().setIsUnderage(true);
                    Toast.makeText(getActivity(), R.string.error_underage_user, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), IntroActivity.class));
                    getActivity().finish();

                } else {

                    // format the birthday on the date
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String birthday = format.format(mBirthdayDate);

                    // sign up with the email text
                    String email = mEmailView.getText().toString();

                    // sign up with the password text
                    String password = mPasswordView.getText().toString();

                    // create the avatar file and add it for upload
                    File file = new File(mAvatarUri.getPath());
                    TypedFile avatar = new TypedFile("application/octet-stream", file);

                    // show the progress dialog
                    ((BaseActivity) getActivity()).showProgressDialog();

                    // make the request to create a new user
                    RegisterRequest registerRequest = new RegisterRequest(
                            username, mGender, birthday, email, password, avatar);

                    // add it to the queue
                    RestClient.getInstance(getActivity()).generateAndExecuteRequest(registerRequest);
                }
            }

        }

    }

    /**
     * validateMarkers runs first and unconditionally so every field's icon updates. The && chain
     * stops at the first failure, so at most one error dialog appears per attempt, checked in the
     * order gender, username, email, password, birthday, dateClicked. A missing birthday shows a
     * dialog; a false dateClicked fails without one.
     */
    private boolean validate() {
        validateMarkers();
        return validateGender() &&
                        validateUsername() &&
                        validateEmail() &&
                        validatePassword() &&
                        validateBirthday() &&
                        dateClicked;
    }

    private boolean validateAvatar() {

        // check if avatar was initialized
        boolean validAvatar = (mAvatarUri != null);

        // alert user
        if (!validAvatar) {
            // animate the avatar so they know to hit it
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
            mAvatarButton.startAnimation(anim);
        }

        // return result
        return validAvatar;
    }

    /**
     * Runs after each edit to swap the username's trailing icon; a length of 4 or more is valid,
     * so "abc" is invalid and "abcd" is valid.
     */
    private TextWatcher mUsernameTextWatcher = new SimpleTextWatcher() {

        public void afterTextChanged(Editable s) {

            boolean validLength = mUsernameView.getText().length() >= 4;
            int drawable = validLength ? R.drawable.ic_valid_entry : R.drawable.ic_invalid_entry;

            mUsernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

        }
    };

    /**
     * Applies the same 4-character rule as the watcher; shorter input shows an error dialog and
     * returns false.
     */
    private boolean validateUsername() {

        // check the username length
        boolean validUsername = mUsernameView.getText().length() >= 4;

        // alert user
        if (!validUsername) {

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.username_not_large_enough)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        // return result
        return validUsername;
    }

    /**
     * Fails while no gender button has been tapped or restored.
     */
    private boolean validateGender() {

        // check if gender was initialized
        boolean validGender = (mGender != null);

        // alert user
        if (!validGender) {
            // create a dialog builder
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.set_a_gender)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        // return result
        return validGender;
    }

    /**
     * Called by validate to reset the marker drawables for Signup
     */
    private void validateMarkers() {

        // Refreshes all four field icons in one pass using the same rules as the watchers and
        // validate methods, so change them together. The birthday also needs non-empty text in its
        // view, which onDateSelected or restoreState sets.
        int drawable;
        int entryLength;

        //Check username entry
        entryLength = mUsernameView.getText().length();

        drawable = (entryLength >= 4) ? R.drawable.ic_valid_entry : R.drawable.ic_invalid_entry;

        mUsernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

        //Check password entry
        entryLength = mPasswordView.getText().length();

        // "> 3" is the same 4-character minimum that is applied to the username.
        drawable = (entryLength > 3) ? R.drawable.ic_valid_entry : R.drawable.ic_invalid_entry;

        mPasswordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

        //Check email entry
        String email = mEmailView.getText().toString();

        drawable = (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) ? R.drawable.ic_valid_entry : R.drawable.ic_invalid_entry;

        mEmailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

        //Check birthday entry
        drawable = (mBirthdayDate != null && mBirthdayDate.before(getTodaysDate()) && !TextUtils.isEmpty(mBirthdayView.getText())) ? R.drawable.ic_valid_entry : R.drawable.ic_invalid_entry;

        mBirthdayView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
    }

    /**
     * The password needs at least 4 characters (length > 3); shorter input shows a dialog and
     * returns false.
     */
    private boolean validatePassword() {

        // check the password length
        boolean validPassword = mPasswordView.getText().length() > 3;

        // alert user
        if (!validPassword) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.password_not_large_enough)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        // return result
        return validPassword;

    }

    /**
     * Keeps the password icon current while typing, using the > 3 rule of validatePassword.
     */
    private TextWatcher mPasswordTextWatcher = new SimpleTextWatcher() {

        public void afterTextChanged(Editable s) {

            boolean validLength = mPasswordView.getText().length() > 3;
            int drawable = validLength ? R.drawable.ic_valid_entry : R.drawable.ic_invalid_entry;

            mPasswordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

        }
    };

    /**
     * Empty text fails before the pattern is tried; otherwise Patterns.EMAIL_ADDRESS must match
     * the whole string.
     */
    private boolean validateEmail() {

        String email = mEmailView.getText().toString();

        // check if email is valid
        boolean validEmail = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();

        // alert user
        if (!validEmail) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.enter_valid_email)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        // return result
        return validEmail;

    }

    /**
     * Applies the same email rule as validateEmail, reading the edited Editable s.
     */
    private TextWatcher mEmailTextWatcher = new SimpleTextWatcher() {

        public void afterTextChanged(Editable s) {

            String email = s.toString();

            // check if email is valid
            boolean validEmail = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
            int drawable = validEmail ? R.drawable.ic_valid_entry : R.drawable.ic_invalid_entry;

            mEmailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

        }
    };

    /**
     * A single listener serves both gender buttons; it keeps exactly one selected and records "M"
     * or "F". Clicks from any other view change nothing.
     */
    private View.OnClickListener mGenderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == genderMaleView) {
                genderMaleView.setSelected(true);
                genderFemaleView.setSelected(false);
                mGender = "M";
            } else if (v == genderFemaleView) {
                genderFemaleView.setSelected(true);
                genderMaleView.setSelected(false);
                mGender = "F";
            }
        }
    };

    /**
     * A null date shows a dialog and fails. A non-null date passes only if it is before the start
     * of today, and a failing non-null date shows no dialog.
     */
    private boolean validateBirthday() {

        boolean valid;

        if (mBirthdayDate == null) {
            valid = false;
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.enter_birthday)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            valid = mBirthdayDate.before(getTodaysDate());
        }

        return valid;

    }

    /**
     * Hides the navigation bar again whenever it reappears; API 19 and up also get sticky
     * immersive mode. It is registered in onStart and removed in onStop.
     */
    public void UiChangeListener() {
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Acts only when the hide-navigation bit has been cleared, so the change made here
                // does not trigger another reset.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    int uiOptions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    } else {
                        uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    }
                    // hide the navigation again once it becomes visible
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * No-op TextWatcher, so each field's watcher only needs to override afterTextChanged.
     */
    private static class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * The host activity must implement both AuthCallbacks and PhotoCallbacks, or the
     * ClassCastException is rethrown with the activity's class name. mCallbacks is used later by
     * onEvent(RegisterResponse).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mCallbacks = (AuthCallbacks) getActivity();
            mPhotoCallbacks = (PhotoCallbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getLocalClassName() + " must implement SignupFragment.Callbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    /**
     * When we open dialog, we use this date as initial
     */
    @Override
    public Date getInitialDate() {

        // initialize initial birthday date to 18 years ago
        if (mInitialBirthdayDate == null) {
            // On the first call this is set to 18 years of 365 days before now:
            // 1000L*60*60*24*365*18 = 567,648,000,000 ms. The L keeps the product in long, since
            // it passes the int range at the ×365 step. The first call also seeds mBirthdayDate
            // if it is still null, and later calls return the cached date.
            long currentTime = System.currentTimeMillis();
            long number = 1000L * 60 * 60 * 24 * 365 * 18;
            mInitialBirthdayDate = new Date(currentTime - number);
            if (mBirthdayDate == null) {
                mBirthdayDate = mInitialBirthdayDate;
            }
        }

        return mInitialBirthdayDate;
    }

    /**
     * When date picker has clicked <<OK>>
     */
    @Override
    public void onDateSelected(Date date) {

        // Stores the picked date, then compares it with getInitialDate. Only a date different from
        // the preset sets dateClicked, so confirming the untouched preset needs an earlier tap on
        // the birthday view. The date is shown in the default style and marked valid without
        // further checks.
        mBirthdayDate = date;

        if (!mBirthdayDate.equals(getInitialDate())) {
            dateClicked = true;
        }

        DateFormat format = DateFormat.getDateInstance();
        String dateString = format.format(date);

        mBirthdayView.setText(dateString);
        mBirthdayView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_valid_entry, 0);
    }

    @Override
    public void onEvent(Event event) {

        // generic check if there was an error
        if (event.state == Event.STATE_ALERT || event.state == Event.STATE_ERROR) {

            // hide progress dialog
            hideProgressDialog();

            // create a dialog builder
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(event.error)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

        }

    }

    /**
     * Handles a successful registration: it closes the progress dialog, reports a conversion
     * through the conversion tracking library, then hands event.preferences to the host activity's
     * startNewUserSettings.
     */
    public void onEvent(RegisterResponse event) {

        // dismiss progress dialog
        hideProgressDialog();

        // report conversion for google adwords
        AdWordsConversionReporter.reportWithConversionId(getActivity().getApplicationContext(),
                "YOUR_CONVERSION_ID",
                "YOUR_CONVERSION_LABEL",
                "0.00", true);

        // pass the callback on up to the top level
        mCallbacks.startNewUserSettings(event.preferences);
    }

    @Override
    public void onResume() {
        // Clears any progress dialog still showing when the fragment resumes, for example one that
        // signup opened before a pause.
        super.onResume();

        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-null fields are saved, which matches the containsKey checks in restoreState.
        super.onSaveInstanceState(outState);

        // save the avatar uri
        if (mAvatarUri != null) {
            outState.putParcelable(STATE_PHOTO_URI, mAvatarUri);
        }

        // save the gender
        if (mGender != null) {
            outState.putString(STATE_GENDER, mGender);
        }

        // save the birthday
        if (mBirthdayDate != null) {
            outState.putSerializable(STATE_BIRTHDAY, mBirthdayDate);
        }

        // save whether the birthday was chosen
        if (dateClicked) {
            outState.putBoolean(STATE_DATE_CLICKED, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the listener removal in onStop.
        UiChangeListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener so the decor view stops calling into this fragment while it is
        // stopped.
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because restoreState writes into the views it finds.
        initViews(view);
        restoreState(savedInstanceState);
    }

    /**
     * Stores the avatar file as a file URI for signup's upload and shows it on the avatar button;
     * calling it again replaces the previous avatar.
     */
    public void setProcessedUri(File file) {
        mAvatarUri = Uri.fromFile(file);
        loadAvatar();
    }
}
