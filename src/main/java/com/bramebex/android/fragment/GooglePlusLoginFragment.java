/*
 * Completes a Google sign-in and registers the user with the backend. onStart connects the
 * GoogleApiClient, and onConnected reads the signed-in person's name, id, gender and account name.
 * It then fetches the profile image URL in a background task. If a non-default image comes back,
 * register() runs at once. Otherwise initUI() shows the form so the user can supply an avatar,
 * gender and birthday before tapping the sign-up button. The two onEvent overloads receive the
 * registration result and send the host activity to new-user settings or to the main screen;
 * loginAllowed, cleared by a back press or a cancelled sign-in, makes onStart pop the fragment
 * instead of reconnecting.
 */
package com.bramebex.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.IntroActivity;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.auth.RegisterGoogleRequest;
import com.bramebex.android.api.response.auth.RegisterGoogleResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.ImageUtils;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class GooglePlusLoginFragment extends BaseEventFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        DatePickerFragment.DateSelector {

    /**
     * Request code used both when onConnectionFailed starts the resolution intent and in the
     * matching branch of onActivityResult.
     */
    public static final int RC_SIGN_IN = 50;
    /**
     * Preference key that register() sets to true just before it sends the registration request.
     */
    public static final String PREFERENCE_IS_LOGIN_GOOGLE = "is_login_google";
    private static final int REQUEST_PHOTO_TAKE = 0;
    private static final int REQUEST_PHOTO_SELECT = 1;
    private static final String TAG_DIALOG_DATE = "tag_dialog_date";
    /**
     * Absolute path of the camera output file, set together with photoFile in
     * dispatchTakePictureIntent.
     */
    public String photoFilePath;
    private File photoFile;
    private boolean queryContent;
    /**
     * Local avatar chosen from the camera or the gallery. When it is non-null, register() uploads
     * this file instead of sending the Google photo URL, and validateAvatar() accepts it on its
     * own.
     */
    private Uri mAvatarUri;
    private AuthCallbacks mCallbacks;

    private TextView titleTextView;
    private ImageButton cancelButton;
    private ProgressBar progressBar;
    private ImageButton avatarButton;
    private View genderMaleView, genderFemaleView;
    private TextView birthdayTextView;
    private Button signupButton;

    /* Client for accessing Google ApiClient services */
    private GoogleApiClient mGoogleApiClient;

    /**
     * True while a resolution activity is on screen, so onConnectionFailed does not launch a
     * second one. It is cleared when RC_SIGN_IN returns or when sending the intent fails.
     */
    private boolean mIntentInProgress;
    /**
     * Profile values filled by onConnected and by the image task. gender holds "M", "F" or null,
     * and null makes validateGender() fail.
     */
    private String personFirstName = "", personLastName = "", personPhoto = "", gender = "", id, email;

    /**
     * Formatted text shown in birthdayTextView; mBirthdayDate holds the value that is checked and
     * sent.
     */
    private String birthday = null;
    private Date mBirthdayDate;

    /**
     * Makes the two gender views act as a pair: selecting one deselects the other and sets gender
     * to its letter.
     */
    private View.OnClickListener mGenderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == genderMaleView) {
                genderMaleView.setSelected(true);
                genderFemaleView.setSelected(false);
                gender = "M";
            } else if (view == genderFemaleView) {
                genderFemaleView.setSelected(true);
                genderMaleView.setSelected(false);
                gender = "F";
            }
        }
    };

    /**
     * Cleared by onBackPressed or by a cancelled sign-in. While it is false, onStart pops this
     * fragment instead of connecting.
     */
    private boolean loginAllowed = true;

    /**
     * Starts the camera only when some activity can handle the capture intent and the output file
     * was created. The photo is written to photoFile, which onActivityResult reads back.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Reset first so that a failed createImageFile leaves null and the launch below is
            // skipped.
            photoFile = null;
            try {
                photoFile = ((BaseActivity) getActivity()).createImageFile();
                photoFilePath = photoFile.getAbsolutePath();
            } catch (IOException e) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_PHOTO_TAKE);
            }
        }
    }

    /**
     * Picasso scales the image to the button and crops it to a circle. This runs after each
     * activity result that leaves an avatar, and again after a gallery image has been re-encoded.
     */
    private void loadAvatar() {
        Picasso.with(getActivity()).load(mAvatarUri).fit().centerCrop().transform(new CircleTransformation()).into(avatarButton);
    }

    /**
     * Called from the worker thread. The check skips the call when the fragment is no longer
     * attached to an activity.
     */
    private void hideProgressDialogOnUiThread() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressDialogOnUiThread();
        }
    }

    /**
     * Sends the registration only when the avatar and gender checks pass; otherwise it hides the
     * progress and shows the form. The birthday gate runs before any request, so an underage date
     * ends the flow in IntroActivity without contacting the backend.
     */
    private void register() {
        if (!validateData()) {
            hideProgressDialog();
            initUI();
            return;
        }

        //first, validate the age
        final Date today = Calendar.getInstance().getTime();
        // Moves the reference point back by a fixed millisecond offset. A birthday later than this
        // cutoff marks the user as underage, and a null birthday skips the check.
        today.setTime(today.getTime() - 377395200000L);
        if (mBirthdayDate != null && mBirthdayDate.after(today)) {
            // IntroFragment.onStart reads this stored flag and then shows a lock dialog that
            // cannot be cancelled.
            PersistenceManager.getInstance().setIsUnderage(true);
            startActivity(new Intent(getActivity(), IntroActivity.class));
            getActivity().finish();
        } else {
            // Strips the size query from the Google photo URL, so a URL ending in
            // "photo.jpg?sz=50" becomes one ending in "photo.jpg".
            if (personPhoto != null && personPhoto.contains("?sz")) {
                personPhoto = personPhoto.substring(0, personPhoto.indexOf("?sz"));
            }

            // The username is the first and last name joined with every space removed, so "Mary
            // Ann" plus "Lee" gives "MaryAnnLee".
            String username = (personFirstName + personLastName).replaceAll(" ", "");

            PersistenceManager.getInstance().saveBoolean(PREFERENCE_IS_LOGIN_GOOGLE, true);

            // A local avatar is uploaded as a JPEG file through a direct request. Without one, the
            // cleaned Google photo URL is sent through the job queue at high priority instead.
            if (mAvatarUri != null) {
                ((BaseActivity) getActivity()).showProgressDialog();
                RestClient.getInstance(getActivity()).generateAndExecuteRequest(new RegisterGoogleRequest(username, gender, mBirthdayDate, email, null, null, new TypedFile("image/jpeg", new File(mAvatarUri.getPath())), id));
            } else {
                ((BaseActivity) getActivity()).showProgressDialog();
                RestJobManager.execute(new RegisterGoogleRequest(username, gender, mBirthdayDate, email, null, personPhoto, null, id), JobUtils.HIGH);
            }
        }
    }

    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo)), REQUEST_PHOTO_SELECT);
    }

    private void showDatePicker() {
        DatePickerFragment dialog = new DatePickerFragment();
        if (getFragmentManager() != null) {
            dialog.show(getFragmentManager(), TAG_DIALOG_DATE);
        }
    }

    /**
     * Passes when either a Google photo URL or a local avatar is present.
     */
    private boolean validateAvatar() {
        return !(personPhoto == null && mAvatarUri == null);
    }

    /**
     * As a side effect, marks the birthday field with a valid or invalid icon. A null date counts
     * as invalid, and so does any date that is not before today.
     */
    private boolean validateBirthday() {
        //check that the date of birth lies before today
        boolean isBirthdayValid = false;
        if (mBirthdayDate == null) {
            isBirthdayValid = false;
        } else if (mBirthdayDate.before(SignupFragment.getTodaysDate())) {
            isBirthdayValid = true;
        }

        int drawableId = isBirthdayValid ? R.drawable.ic_valid_entry : R.drawable.ic_invalid_entry;
        birthdayTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        return isBirthdayValid;
    }

    //Method to validate Data
    private boolean validateData() {
        // Combines the avatar and gender checks that gate register().
        return validateAvatar() && validateGender();
    }

    private boolean validateGender() {
        return !(gender == null);
    }

    /**
     * Lets DatePickerFragment open on the date chosen earlier, or on null before any choice is
     * made.
     */
    @Override
    public Date getInitialDate() {
        return mBirthdayDate;
    }

    /**
     * Shows the form after automatic registration could not go ahead. The title and the sign-up
     * button are always shown; the birthday, avatar and gender inputs appear only where that value
     * is still missing. It ends by opening the date picker. Nothing happens when the view is gone,
     * because the image task or an event can arrive after the view is destroyed.
     */
    public void initUI() {
        if (getView() != null) {
            titleTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            if (mBirthdayDate == null) {
                birthdayTextView.setVisibility(View.VISIBLE);
            }
            if (!validateAvatar()) {
                avatarButton.setVisibility(View.VISIBLE);
            }
            if (!validateGender()) {
                ((View) genderMaleView.getParent()).setVisibility(View.VISIBLE);
            }

            signupButton.setVisibility(View.VISIBLE);
            showDatePicker();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must implement AuthCallbacks, or this cast throws ClassCastException.
        // onEvent(RegisterGoogleResponse) uses the stored reference.
        mCallbacks = (AuthCallbacks) getActivity();
    }

    /**
     * Handles three kinds of result: the camera photo, a gallery pick and the Google sign-in
     * resolution. Afterwards any avatar URI is drawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch (requestCode) {
            case REQUEST_PHOTO_TAKE: {
                if (resultCode == Activity.RESULT_OK) {
                    // Prefers the file the camera was told to write. If that file does not exist,
                    // it falls back to the URI in the returned intent.
                    File file = new File(photoFile.getAbsolutePath());

                    if (file.exists()) {
                        mAvatarUri = Uri.fromFile(file);
                    } else {
                        mAvatarUri = data.getData();
                    }

                    queryContent = false;
                }

                break;
            }
            case REQUEST_PHOTO_SELECT: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        final Uri threadUri = data.getData();

                        ((BaseActivity) getActivity()).showProgressDialog();
                        // Decoding runs on a worker thread under a progress dialog. It first reads
                        // only the image bounds, then decodes a downsampled bitmap, then
                        // re-encodes it as a new JPEG file that becomes mAvatarUri.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    InputStream in = getActivity().getContentResolver().openInputStream(threadUri);

                                    // Decode image size
                                    BitmapFactory.Options o = new BitmapFactory.Options();
                                    // The bounds-only pass reads width and height without
                                    // allocating pixels. The stream is consumed by it, so it is
                                    // closed and reopened for the real decode.
                                    o.inJustDecodeBounds = true;
                                    BitmapFactory.decodeStream(in, null, o);
                                    in.close();

                                    int inSampleSize = 1;
                                    // Only images wider than the screen are subsampled. A
                                    // 4000-pixel-wide image on a 1080-pixel screen gets a sample
                                    // size from ImageUtils, while a 900-pixel-wide image keeps 1.
                                    if (o.outWidth > TinglingApp.getInstance().getScreenWidth()) {
                                        // Calculate sample size
                                        inSampleSize = ImageUtils.calculateInSampleSize(o, TinglingApp.getInstance().getScreenWidth(), 4096);
                                    }

                                    o.inSampleSize = inSampleSize;
                                    o.inJustDecodeBounds = false;
                                    InputStream scaledIn = getActivity().getContentResolver().openInputStream(threadUri);
                                    final Bitmap scaledBitmap = BitmapFactory.decodeStream(scaledIn, null, o);
                                    scaledIn.close();

                                    final File temp = ((BaseActivity) getActivity()).createImageFile();
                                    FileOutputStream out = new FileOutputStream(temp);

                                    // Do the compression
                                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.close();

                                    // Set on the worker thread and then drawn on the UI thread
                                    // below.
                                    mAvatarUri = Uri.fromFile(temp);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((BaseActivity) getActivity()).hideProgressDialog();
                                            loadAvatar();
                                        }
                                    });

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    hideProgressDialogOnUiThread();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    hideProgressDialogOnUiThread();
                                }
                            }
                        }).start();
                    } else {
                        // A null intent returns early and skips the avatar redraw at the end of
                        // the method.
                        return;
                    }
                }
                break;
            }
            case RC_SIGN_IN: {
                mIntentInProgress = false;

                // On success the client connects again to finish sign-in. On cancel, login is
                // blocked and the fragment is popped, so onStart will not retry.
                if (resultCode == Activity.RESULT_OK) {
                    if (!mGoogleApiClient.isConnecting()) {
                        mGoogleApiClient.connect();
                    }
                } else {
                    loginAllowed = false;
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }


                break;
            }
        }

        // Runs for every request code. For a gallery pick it still draws the earlier avatar,
        // because the worker thread sets the new file later.
        if (mAvatarUri != null) {
            loadAvatar();
        }
    }

    /**
     * Stops later onStart calls from reconnecting.
     */
    public void onBackPressed() {
        if (TinglingApp.DEBUG) {
            Log.d("google", "onBackPressed");
        }
        loginAllowed = false;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (TinglingApp.DEBUG) {
            Log.d("GoogleApiClient", "onConnected: first");
        }
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
        if (currentPerson != null) {
            if (TinglingApp.DEBUG) {
                Log.d("GoogleApiClient", "onConnected: insideIf");
            }
            personFirstName = currentPerson.getName().getGivenName();
            personLastName = currentPerson.getName().getFamilyName();
            id = currentPerson.getId();
            // Google gender 0 maps to "M" and 1 maps to "F". Any other value leaves gender null,
            // so the user must pick one.
            if (currentPerson.getGender() == 0) {
                gender = "M";
            } else if (currentPerson.getGender() == 1) {
                gender = "F";
            } else {
                gender = null;
            }
            email = Plus.AccountApi.getAccountName(mGoogleApiClient);
            // Captured as a final local so the anonymous background task can use it for the token
            // request.
            final String account = Plus.AccountApi.getAccountName(mGoogleApiClient);
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {

                    HttpURLConnection con = null;

                    try {
                        URL url = new URL(
                                "https://www.googleapis.com/plus/v1/people/me?sz=500");
                        // Requests an OAuth token for the plus.me scope. GoogleAuthUtil.getToken
                        // blocks, which is why this runs in doInBackground.
                        String token = GoogleAuthUtil.getToken(
                                getActivity(),                             // Context context
                                account,                                // String accountName
                                "oauth2:https://www.googleapis.com/auth/plus.me" // String scope
                        );
                        con = (HttpsURLConnection) url.openConnection();
                        con.setRequestProperty("Authorization", "Bearer " + token);

                        // Reads the whole response as UTF-8 in chunks of 4096 characters.
                        final char[] buffer = new char[0x1000];
                        StringWriter writer = new StringWriter();
                        InputStreamReader reader = new InputStreamReader(con.getInputStream(), "UTF8");

                        for (int read; (read = reader.read(buffer)) != -1; ) {
                            writer.write(buffer, 0, read);
                        }

                        final String val = writer.toString();

                        if (TinglingApp.DEBUG) {
                            Log.d("JsonContent", "val: " + val);
                        }

                        if (!TextUtils.isEmpty(val)) {
                            JSONObject jsonObject = new JSONObject(val);
                            JSONObject imageObect = jsonObject.getJSONObject("image");

                            // A default placeholder image gives null, which is treated like no
                            // photo, so the user has to supply an avatar.
                            if (imageObect.getBoolean("isDefault")) {
                                return null;
                            } else {
                                return imageObect.getString("url");
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including token, network or JSON errors, falls through to a
                        // null result.
                        e.printStackTrace();
                    } finally {
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String photo) {
                    // Runs on the UI thread. A null photo shows the form; otherwise registration
                    // starts with the Google image.
                    personPhoto = photo;

                    if (TinglingApp.DEBUG) {
                        Log.d("PersonPhoto", "val: " + personPhoto);
                    }

                    if (personPhoto == null) {
                        initUI();
                    } else {
                        register();
                    }
                }
            }.execute();
        } else {
            Log.d("GoogleApiClient", "currentPerson: " + currentPerson);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!mIntentInProgress && connectionResult.hasResolution()) {
            try {

                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    mIntentInProgress = true;
                    getActivity().startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;

                mGoogleApiClient.connect();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (TinglingApp.DEBUG) {
            Log.d("google", "onConnectionSuspended: " + i);
        }
        mGoogleApiClient.connect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(new Scope("https://www.googleapis.com/auth/plus.login"))
                .addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_google_plus, container, false);
    }

    @Override
    public void onDateSelected(Date date) {
        // Stores the date, shows it in the default locale's date format and updates the validity
        // icon.
        mBirthdayDate = date;
        birthday = DateFormat.getDateInstance().format(date);
        birthdayTextView.setText(birthday);
        validateBirthday();
    }

    @Override
    public void onEvent(Event event) {
        ((BaseActivity) getActivity()).hideProgressDialog();
        if (event.state == Event.STATE_ALERT || event.state == Event.STATE_ERROR) {
            if (event.errorCode == 1051) {
                initUI();
            } else {
                hideProgressDialog();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.error)
                        .setMessage(event.error)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                if (event.errorCode == 1017) {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * A new sign-up goes to the settings flow with the returned preferences, and an existing
     * account goes to the main screen.
     */
    public void onEvent(RegisterGoogleResponse registerResponse) {
        hideProgressDialog();
        if (registerResponse.signedup) {
            mCallbacks.startNewUserSettings(registerResponse.preferences);
        } else {
            mCallbacks.startMain();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (TinglingApp.DEBUG) {
            Log.d("google", "onStart. Login? " + loginAllowed);
        }

        if (loginAllowed) {
            mGoogleApiClient.connect();
        } else {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onStop() {
        ((BaseActivity) getActivity()).hideProgressDialog();
        super.onStop();

        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        birthdayTextView = (TextView) view.findViewById(R.id.birthday);
        birthdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        birthdayTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus also opens the picker, so the field can be reached by focus as well as by
                // a tap.
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        avatarButton = (ImageButton) view.findViewById(R.id.btn_avatar);
        avatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 starts the camera and item 1 the gallery, matching the order of the items
                // array.
                new AlertDialog.Builder(getActivity())
                        .setItems(new CharSequence[]{getText(R.string.take_photo), getText(R.string.select_photo)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        dispatchTakePictureIntent();
                                        break;
                                    case 1:
                                        selectPicture();
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

        genderMaleView = view.findViewById(R.id.btn_male);
        genderFemaleView = view.findViewById(R.id.btn_female);
        genderMaleView.setOnClickListener(mGenderClickListener);
        genderFemaleView.setOnClickListener(mGenderClickListener);

        signupButton = (Button) view.findViewById(R.id.btn_ready);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The progress dialog is shown before register(), which hides it again when
                // validation fails.
                showProgressDialog();
                register();
            }
        });
    }
}
