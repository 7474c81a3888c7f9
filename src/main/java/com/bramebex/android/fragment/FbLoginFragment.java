/*
 * Drives Facebook login and then registers the resulting profile with the app's backend. onResume
 * schedules login, and the login activity's result reaches the registered FacebookCallback through
 * onActivityResult and callbackManager. On success with nothing declined, getProfile batches two
 * Graph requests, merges the photo into the profile and queues a RegisterFbRequest. The response
 * event then sends the host activity to new-user settings or to the main screen. If a permission
 * was declined, FacebookPermissionsNeededFragment is shown, and onResume reads its flag on return.
 * fbLoginStarted keeps later resumes from starting login again.
 */
package com.bramebex.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.model.FacebookProfile;
import com.bramebex.android.api.request.auth.RegisterFbRequest;
import com.bramebex.android.api.response.auth.RegisterFbResponse;
import com.bramebex.android.utils.JobUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FbLoginFragment extends BaseEventFragment {

    protected static final String TAG = "FBLoginFragment";
    public static final String ARG_RE_REQUEST = "arg_re_request";

    /**
     * Set from the host activity in onActivityCreated, so the activity must implement
     * AuthCallbacks or that cast throws ClassCastException.
     */
    private AuthCallbacks mCallbacks;

    private CallbackManager callbackManager;

    private FacebookProfile profile;
    private FacebookProfile.PhotoData photoData;

    /**
     * False until login() runs. onError clears it, and login() sets it again on the retry path.
     */
    private boolean fbLoginStarted;

    /**
     * Holds the permissions screen so that onResume can read the choice the user made there. It is
     * cleared when permissions are requested again.
     */
    private Fragment showPermissionsFragment;
    private boolean shouldReRequestPermissions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loader, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCallbacks = (AuthCallbacks) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before any login result arrives, since onActivityResult forwards every result
        // to it.
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            // Cancelling the Facebook dialog leaves this screen by sending a back press to the
            // host activity.
            @Override
            public void onCancel() {
                if (TinglingApp.DEBUG) {
                    Log.d("callbackManager", "onCancel");
                }
                getActivity().onBackPressed();

            }

            @Override
            public void onError(FacebookException exception) {
                // Cleared before branching. The retry path sets it again through login(), while
                // the other path leaves the screen.
                fbLoginStarted = false;

                // An authorization failure is handled by logging out of the cached session and
                // starting a fresh login instead of showing an error.
                if (exception instanceof FacebookAuthorizationException) {
                    LoginManager.getInstance().logOut();
                    login();
                } else {
                    if (TinglingApp.DEBUG) {
                        Log.d("callbackManager", "exception: " + exception.toString());
                    }

                    Toast.makeText(getActivity(), R.string.error_logging_facebook, Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }

            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                if (TinglingApp.DEBUG)
                    Log.d("callbackManager", "onSuccess");

                // Any declined permission among public_profile, email and user_birthday diverts to
                // the permissions screen instead of fetching the profile.
                if (loginResult.getAccessToken().getDeclinedPermissions().size() > 0) {
                    Log.d("Lifecycle", "FacebookCallback: Missing Permissions");

                    // Deferred to a later message on the current thread's looper, so the fragment
                    // replacement runs after this callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            showPermissionInfo();
                        }
                    });

                } else {
                    Log.d("Lifecycle", "FacebookCallback: Getting Profile");
                    getProfile();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume, login starts 300 ms later. On later resumes, if the permissions
        // screen was shown, its flag decides: true clears the reference and logs in again, while
        // false pops the back stack.
        if (!fbLoginStarted) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 300);
        } else if (showPermissionsFragment != null) {
            // getBoolean returns false when the key is absent, so leaving the permissions screen
            // with the system back button is treated like its cancel button.
            shouldReRequestPermissions = showPermissionsFragment.getArguments().getBoolean(ARG_RE_REQUEST);

            if (shouldReRequestPermissions) {
                showPermissionsFragment = null;
                login();
            } else {
                fbLoginStarted = true;
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the login activity's result to callbackManager. Without this the registered
        // FacebookCallback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for three read permissions, and onSuccess checks which of them were declined.
     */
    private void login() {
        fbLoginStarted = true;
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));
    }

    /**
     * Sends the me request and the me/picture request as one batch. Each request's callback stores
     * its part in a field, and the batch callback, which runs after both, joins them.
     */
    private void getProfile() {
        GraphRequest proFileRequest = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        Gson gson = new Gson();
                        // Parses the raw response body rather than the object argument. If this
                        // yields null, the batch callback treats it as a failed login.
                        profile = gson.fromJson(response.getRawResponse(), FacebookProfile.class);
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,gender,birthday,email");
        proFileRequest.setParameters(parameters);

        Bundle p = new Bundle();
        // redirect=false makes the picture endpoint return JSON with a data object instead of the
        // image bytes, which the callback below reads. width asks for a 1080-pixel image.
        p.putBoolean("redirect", false);
        p.putInt("width", 1080);
        GraphRequest photoDataRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "me/picture", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A missing photo response leaves photoData as it was, so registration still goes
                // ahead without a photo.
                if (response.getJSONObject() == null) {
                    return;
                }
                Gson gson = new Gson();
                try {
                    photoData = gson.fromJson(response.getJSONObject().getJSONObject("data").toString(), FacebookProfile.PhotoData.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        photoDataRequest.setParameters(p);

        GraphRequestBatch gb = new GraphRequestBatch(proFileRequest, photoDataRequest);
        gb.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch graphRequests) {
                // A missing profile ends login with a toast and a back press. A missing photo does
                // not.
                if (profile == null) {
                    Toast.makeText(getActivity(), R.string.error_logging_facebook, Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                    return;
                }
                // photoData may be null here and is attached as it is.
                profile.photo = photoData;
                loginToMoonit();
            }
        });
        gb.executeAsync();


    }

    /**
     * Serializes the merged profile to JSON and queues registration at high priority. The answer
     * returns through onEvent(RegisterFbResponse) or, on failure, onEvent(Event).
     */
    private void loginToMoonit() {
        Gson gson = new Gson();
        RestJobManager.execute(new RegisterFbRequest(gson.toJson(profile)), JobUtils.HIGH);
    }

    @Override
    public void onEvent(Event event) {
        // Alert and error states are handled alike: the progress dialog is hidden and the server's
        // message is shown in a dialog.
        if (event.state == Event.STATE_ALERT || event.state == Event.STATE_ERROR) {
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

            // Only this error code also leaves the screen. For other codes the user stays here
            // after dismissing the dialog.
            if (event.errorCode == 1017) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * signedup true sends a newly created account to first-time settings with the preferences from
     * the server. Otherwise the user goes straight to the main screen.
     */
    public void onEvent(RegisterFbResponse response) {
        if (response.signedup) {
            mCallbacks.startNewUserSettings(response.preferences);
        } else {
            mCallbacks.startMain();
        }
    }

    /**
     * The empty arguments Bundle is needed because FacebookPermissionsNeededFragment writes its
     * choice into it and onResume reads it back from the same object.
     */
    private void showPermissionInfo() {
        showPermissionsFragment = new FacebookPermissionsNeededFragment();
        Bundle args = new Bundle();
        showPermissionsFragment.setArguments(args);
        mCallbacks.replaceFragment(showPermissionsFragment);
    }
}
