package com.bramebex.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.facebook.FacebookSdk;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.model.MeetPreferences;
import com.bramebex.android.fragment.AuthCallbacks;
import com.bramebex.android.fragment.FbLoginFragment;
import com.bramebex.android.fragment.ForgotPasswordFragment;
import com.bramebex.android.fragment.GetStartedFragment;
import com.bramebex.android.fragment.GooglePlusLoginFragment;
import com.bramebex.android.fragment.IntroFragment;
import com.bramebex.android.fragment.LoginFragment;
import com.bramebex.android.fragment.SignupFragment;
import com.bramebex.android.fragment.SplashFragment;
import com.bramebex.android.singletons.PersistenceManager;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

/**
 * Launcher. With a session it registers for push and goes on to MainActivity; without one it shows
 * the splash, the intro tour and the sign-in fragments.
 */
public class IntroActivity extends BaseActivity implements AuthCallbacks, PhotoCallbacks {

    private static final String TAG_FRAGMENT = "fragment";
    private static final String TAG_SELECT_PHOTO = "select_photo";
    private static final String STATE_PHOTO_PATH = "state_photo_path";
    private static final int REQUEST_PHOTO_TAKE = 592;
    private static final int SPLASH_DELAY = 1250;

    private Handler mHandler = new Handler();
    private boolean mainStarted;
    private boolean registering;

    private Runnable mShowIntroRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
                return;
            }

            IntroFragment fragment = new IntroFragment();
            Bundle args = new Bundle();
            args.putBoolean("property_no_splash", true);
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.container, fragment)
                    .commit();
        }
    };

    // IntroFragment leaves its button unbound; it leads to the sign-in choices
    private FragmentManager.FragmentLifecycleCallbacks mIntroButtonBinder = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            if (f instanceof IntroFragment) {
                v.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replaceFragment(new GetStartedFragment());
                    }
                });
            }
        }
    };

    private void cropPhoto(String path) {
        try {
            File cropped = createImageFile();
            Crop.of(Uri.fromFile(new File(path)), Uri.fromFile(cropped)).asSquare().withMaxSize(2000, 2000).start(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void hideActionBar() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
            }
        });
    }

    private void openMain() {
        if (mainStarted) {
            return;
        }
        mainStarted = true;
        hideProgressDialog();

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(EXTRA_CALL_STARTUP, true);
        startActivity(intent);
        finish();
    }

    private void removeSelectPhoto() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SELECT_PHOTO);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        switch (requestCode) {
            case GooglePlusLoginFragment.RC_SIGN_IN:
                if (fragment instanceof GooglePlusLoginFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_PHOTO_TAKE:
                if (resultCode == RESULT_OK && mCurrentPhotoPath != null) {
                    cropPhoto(mCurrentPhotoPath);
                }
                break;
            case Crop.REQUEST_CROP:
                if (resultCode == RESULT_OK && data != null && fragment instanceof SignupFragment) {
                    ((SignupFragment) fragment).setProcessedUri(new File(Crop.getOutput(data).getPath()));
                }
                break;
            default:
                // a login started by the activity rather than the fragment comes back here
                if (FacebookSdk.isFacebookRequestCode(requestCode) && fragment instanceof FbLoginFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // the photo picker sits over the signup form outside the back stack
        if (getSupportFragmentManager().findFragmentByTag(TAG_SELECT_PHOTO) != null) {
            removeSelectPhoto();
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment instanceof GooglePlusLoginFragment) {
            ((GooglePlusLoginFragment) fragment).onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onCameraClicked() {
        removeSelectPhoto();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                File photoFile = createImageFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, REQUEST_PHOTO_TAKE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);
        hideActionBar();

        getSupportFragmentManager().registerFragmentLifecycleCallbacks(mIntroButtonBinder, false);

        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SplashFragment())
                    .commit();
        }
        if (mCurrentPhotoPath == null) {
            mCurrentPhotoPath = TinglingApp.getInstance().mCurrentPhotoPath;
        }

        if (PersistenceManager.getInstance().getSessionKey() != null) {
            startMain();
        } else if (savedInstanceState == null
                || getSupportFragmentManager().findFragmentById(R.id.container) instanceof SplashFragment) {
            mHandler.postDelayed(mShowIntroRunnable, SPLASH_DELAY);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mShowIntroRunnable);
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mIntroButtonBinder);
        super.onDestroy();
    }

    @Override
    public void onEmailStartClicked() {
        replaceFragment(new SignupFragment());
    }

    @Override
    public void onEvent(Event event) {
        if (event.errorCode == GCM_REGISTRATION_SUCCESS_CODE) {
            openMain();
        } else {
            super.onEvent(event);
        }
    }

    @Override
    public void onFbStartClicked() {
        replaceFragment(new FbLoginFragment());
    }

    @Override
    public void onForgotPasswordClicked() {
        replaceFragment(new ForgotPasswordFragment());
    }

    @Override
    public void onGoogleStartClicked() {
        replaceFragment(new GooglePlusLoginFragment());
    }

    @Override
    public void onLoginClicked() {
        replaceFragment(new LoginFragment());
    }

    @Override
    public void onPhotoSelected(String path) {
        removeSelectPhoto();
        cropPhoto(path);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the splash delay may have passed while the app was in the background; it runs again
        if (PersistenceManager.getInstance().getSessionKey() == null
                && getSupportFragmentManager().findFragmentById(R.id.container) instanceof SplashFragment) {
            mHandler.removeCallbacks(mShowIntroRunnable);
            mHandler.postDelayed(mShowIntroRunnable, SPLASH_DELAY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, mCurrentPhotoPath);
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right_no_fade, R.anim.slide_out_left_no_fade,
                        R.anim.slide_in_left, R.anim.slide_out_right_no_fade)
                .replace(R.id.container, fragment, TAG_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Registers for push first; MainActivity opens once the registration event arrives.
     */
    @Override
    public void startMain() {
        if (!registering) {
            registering = true;
            registerInBackground();
        }
    }

    @Override
    public void startNewUserSettings(MeetPreferences preferences) {
        hideProgressDialog();

        Intent intent = new Intent(this, FirstTimeUserSettingsActivity.class);
        intent.putExtra(FirstTimeUserSettingsActivity.EXTRA_PREFERENCES, preferences);
        startActivity(intent);
        finish();
    }
}
