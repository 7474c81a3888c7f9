package com.bramebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.bramebex.android.R;
import com.bramebex.android.fragment.ProfileFragment;
import com.bramebex.android.fragment.StreamFragment;
import com.soundcloud.android.crop.Crop;

/**
 * Hosts ProfileFragment for another user's profile (or the owner's, arg_type 1). The fragment sets
 * the results read by MeetFragment (profile_result_extra, 11111 when blocked) itself.
 */
public class ProfileActivity extends BaseActivity {

    private static final String TAG_PROFILE = "profile";
    private static final String TAG_STREAM = "stream";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the crop, started from this activity by the photostream's upload
        if (requestCode == Crop.REQUEST_CROP) {
            getSupportFragmentManager().findFragmentByTag(TAG_STREAM).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down_accelerate);
        // back from the photostream: the profile draws its own header
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /** This user's posts alone (StreamFragment with arg_uid), over the profile, under the action bar with its title. */
    private void showStream() {
        StreamFragment stream = StreamFragment.newInstance();
        Bundle args = new Bundle();
        args.putString(StreamFragment.ARG_UID, String.valueOf(getIntent().getIntExtra(ProfileFragment.ARGUMENT_UID, 0)));
        stream.setArguments(args);
        setTitle(R.string.photostream);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        getSupportFragmentManager().beginTransaction()
                .hide(getSupportFragmentManager().findFragmentByTag(TAG_PROFILE))
                .add(android.R.id.content, stream, TAG_STREAM)
                .addToBackStack(null)
                .commit();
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

        // the profile header's menu (each time the profile's view is made): this user's photostream
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof ProfileFragment) {
                    final View menuButton = v.findViewById(R.id.profile_menu_button);
                    menuButton.setVisibility(View.VISIBLE);
                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu menu = new PopupMenu(ProfileActivity.this, menuButton);
                            menu.inflate(R.menu.profile);
                            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    showStream();
                                    return true;
                                }
                            });
                            menu.show();
                        }
                    });
                }
            }
        }, false);
    }
}
