/*
 * Lets a new user set first preferences: which gender to be shown and a preferred age range, both
 * seeded from MeetPreferences passed in the arguments. Each tap on the gender row cycles through
 * three ids. Age is chosen on a RangeSeekBar built in code that keeps a minimum gap between its
 * two values. Continue posts both choices, marks a settings update as in progress on the app
 * instance and starts MainActivity in a cleared task.
 */
package com.bramebex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.MeetPreferences;
import com.bramebex.android.api.request.user.settings.PostEditPreferencesRequest;
import com.bramebex.android.ui.view.widget.RangeSeekBar;
import com.bramebex.android.utils.JobUtils;

/**
 * Sets the users first preferences.
 */
public class FirstTimeSettingsFragment extends BaseEventFragment {

    /**
     * Index into genderIds and genderDisplay, kept within 0 to 2 by the row's click handler.
     */
    private int showOptionId;
    public String[] genderIds;
    public String[] genderDisplay;

    private TextView showMeOptionText;
    private Button continueButton;

    private TextView ageRangeText;
    private RangeSeekBar<Integer> ageSeekBar;
    private MeetPreferences mInitialPreferences;
    /**
     * Smallest allowed gap between the selected minimum and maximum ages. It is 1 when the bar's
     * upper bound is under 18, otherwise 4.
     */
    private int minDistanceBetweenAges;
    /**
     * Last accepted selection. The listener snaps the bar back to these values when a drag makes
     * the gap too small, and Continue sends them.
     */
    private int minRange;
    private int maxRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry this key, since the lines below read fields from the result
        // without a null check.
        mInitialPreferences = (MeetPreferences) getArguments().getSerializable("extra_preferences");

        if (mInitialPreferences.maxAge < 18) {
            minDistanceBetweenAges = 1;
        } else {
            minDistanceBetweenAges = 4;
        }

        genderIds = getResources().getStringArray(R.array.meet_pref_ids);
        genderDisplay = getResources().getStringArray(R.array.meet_pref_display);
        showOptionId = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_time_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ageRangeText = (TextView) view.findViewById(R.id.age_range_textview);
        showMeOptionText = (TextView) view.findViewById(R.id.show_me_choice);
        // Compares the stored gender with the first three ids, ignoring case. If none match, the
        // index keeps its current value, which is 0 from onCreate.
        if (mInitialPreferences.friendGender.toLowerCase().equals(genderIds[0].toLowerCase())) {
            showOptionId = 0;
        } else if (mInitialPreferences.friendGender.toLowerCase().equals(genderIds[1].toLowerCase())) {
            showOptionId = 1;
        } else if (mInitialPreferences.friendGender.toLowerCase().equals(genderIds[2].toLowerCase())) {
            showOptionId = 2;
        }
        showMeOptionText.setText(genderDisplay[showOptionId]);

        ((View) showMeOptionText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles 0 to 1 to 2 and back to 0, so both resource arrays need at least three
                // entries.
                if (showOptionId == 2) {
                    showOptionId = 0;
                } else {
                    showOptionId += 1;
                }
                showMeOptionText.setText(genderDisplay[showOptionId]);
            }
        });

        // The bar's bounds are the allowed minimum and maximum ages, and its thumbs start at the
        // user's preferred ages.
        ageSeekBar = new RangeSeekBar<>(mInitialPreferences.minAge, mInitialPreferences.maxAge, getActivity());
        ageSeekBar.setSelectedMinValue(mInitialPreferences.preferredMinAge);
        ageSeekBar.setSelectedMaxValue(mInitialPreferences.preferredMaxAge);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.padding_medium);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.padding_34);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.padding_28);
        ageSeekBar.setLayoutParams(params);
        ageSeekBar.setNotifyWhileDragging(true);
        ageSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Example with a gap of 4: the accepted range is 20-30 and max is dragged to 22,
                // giving 2, which is under 4. Min still equals minRange, so max is set back to 30.
                // If min had moved instead, min is set back.
                if ((maxValue - minValue) < minDistanceBetweenAges) {
                    if (minValue != minRange) {
                        ageSeekBar.setSelectedMinValue(minRange);
                    } else if (maxValue != maxRange) {
                        ageSeekBar.setSelectedMaxValue(maxRange);
                    }
                } else {
                    minRange = minValue;
                    maxRange = maxValue;
                    ageRangeText.setText(minValue + "-" + maxValue);
                }
            }
        });
        // Seeds the accepted range after the listener is attached, so Continue sends the preferred
        // ages even if the bar is never touched.
        minRange = mInitialPreferences.preferredMinAge;
        maxRange = mInitialPreferences.preferredMaxAge;
        ageRangeText.setText(minRange + "-" + maxRange);

        // The bar is inserted into the root view at bottom_line's index, which places it just
        // before that view. The root must therefore be a ViewGroup that directly contains
        // bottom_line.
        View bottomLineView = view.findViewById(R.id.bottom_line);
        ((ViewGroup) getView()).addView(ageSeekBar, ((ViewGroup) getView()).indexOfChild(bottomLineView));

        continueButton = (Button) view.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-progress flag is set before the request is queued and the activity is
                // replaced.
                TinglingApp.getInstance().isSettingsUpdateInProgress = true;
                // The same selected gender id is passed for both gender parameters of the request.
                RestJobManager.execute(new PostEditPreferencesRequest(minRange, maxRange, genderIds[showOptionId], genderIds[showOptionId]), JobUtils.HIGH);
                Intent launchIntent = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the current task, so Back from
                // MainActivity does not return to this screen.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                launchIntent.putExtra(MainActivity.EXTRA_CALL_STARTUP, true);
                startActivity(launchIntent);
            }
        });
    }
}
