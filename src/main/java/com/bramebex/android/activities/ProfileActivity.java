package com.bramebex.android.activities;

import android.os.Bundle;
import android.os.Handler;

import com.bramebex.android.R;
import com.bramebex.android.fragment.ProfileFragment;

/**
 * Hosts ProfileFragment for another user's profile (or the owner's, arg_type 1). The fragment sets
 * the results read by MeetFragment (profile_result_extra, 11111 when blocked) itself.
 */
public class ProfileActivity extends BaseActivity {

    private static final String TAG_PROFILE = "profile";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down_accelerate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the profile draws its own header and back button
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
            }
        });

        ProfileFragment fragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROFILE);
        if (fragment == null) {
            fragment = ProfileFragment.newInstance();
            Bundle args = fragment.getArguments();
            args.putInt(ProfileFragment.ARGUMENT_UID, getIntent().getIntExtra(ProfileFragment.ARGUMENT_UID, 0));
            // no arg_type (notifications, likers, raters, the chat header, pushes): the fragment takes the server's status
            args.putInt(ProfileFragment.ARGUMENT_TYPE, getIntent().getIntExtra(ProfileFragment.ARGUMENT_TYPE, -1));
            args.putString(ProfileFragment.ARGUMENT_SOURCE, getIntent().getStringExtra(ProfileFragment.ARGUMENT_SOURCE));

            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, TAG_PROFILE)
                    .commit();
        }

        fragment.init();
    }
}
