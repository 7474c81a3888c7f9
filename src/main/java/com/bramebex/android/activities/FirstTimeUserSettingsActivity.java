/*
 * Hosts the first-run setup flow: it shows WelcomeFragment, then onContinuePressed swaps in
 * FirstTimeSettingsFragment and hands it the MeetPreferences from the launching intent.
 */
package com.bramebex.android.activities;

import android.os.Bundle;

import com.bramebex.android.R;
import com.bramebex.android.api.model.MeetPreferences;
import com.bramebex.android.fragment.FirstTimeSettingsFragment;
import com.bramebex.android.fragment.WelcomeFragment;

public class FirstTimeUserSettingsActivity extends BaseActivity {
    public static final String EXTRA_PREFERENCES = "extra_preferences";
    private MeetPreferences preferences;

    public void onContinuePressed() {
        FirstTimeSettingsFragment fragment = new FirstTimeSettingsFragment();
        Bundle args = new Bundle();
        // Passing the preferences as fragment arguments lets them survive the fragment being
        // recreated.
        args.putSerializable(EXTRA_PREFERENCES, preferences);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right_no_fade, R.anim.slide_out_left_no_fade)
                .replace(android.R.id.content, fragment)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the current fragment, so the welcome screen
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WelcomeFragment()).commit();
        }
        preferences = (MeetPreferences) getIntent().getSerializableExtra(EXTRA_PREFERENCES);
    }
}
