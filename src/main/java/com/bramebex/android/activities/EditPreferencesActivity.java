/*
 * Lets the user edit meet preferences that arrive as a serialized MeetPreferences in the launching
 * intent: a flirt gender, a friend gender and a preferred age range. onCreate builds the option
 * lists, wires click handlers that open single-choice dialogs, and adds a RangeSeekBar whose
 * listener writes straight into mPreferences. initTextViews redraws the gender labels after each
 * change. Both ways out, the back button and the home arrow, return the edited object as the
 * activity result and queue a PostEditPreferencesRequest with the current values, so mPreferences
 * is the one piece of state every handler shares.
 */
package com.bramebex.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.EditOptions;
import com.bramebex.android.api.model.MeetPreferences;
import com.bramebex.android.api.request.user.settings.PostEditPreferencesRequest;
import com.bramebex.android.ui.view.MoonitDialogHelper;
import com.bramebex.android.ui.view.MoonitOptionsDialog;
import com.bramebex.android.ui.view.widget.RangeSeekBar;
import com.bramebex.android.utils.JobUtils;

import java.util.ArrayList;
import java.util.List;

public class EditPreferencesActivity extends BaseActivity {
    /**
     * Intent extra key used both for the incoming preferences and for the edited object returned
     * in the result intent.
     */
    public static final String EXTRA_PREFERENCES = "extra_preferences";
    private LinearLayout container;
    private MeetPreferences mPreferences;
    /**
     * Two separate lists with the same four ids, so each dialog keeps its own selected flags.
     */
    private List<EditOptions> flirtOptions, friendOptions;
    private TextView friendWithOptionsTextView, flirtWithOptionsTextView, ageRangeTextView;
    /**
     * Localized labels loaded in onCreate; initTextViews reads them, so it must not run before
     * they are assigned.
     */
    private String female, male, both, neither;
    private RangeSeekBar<Integer> ageSeekBar;

    private void initTextViews() {
        // Matching here ignores case: a stored "Female" lowercases to "female" and shows the
        // female label. Any value other than the three known ones, including "NEITHER", falls
        // through to the neither label.
        if (mPreferences.flirtGender.toLowerCase().equals("female"))
            flirtWithOptionsTextView.setText(female);
        else if (mPreferences.flirtGender.toLowerCase().equals("male"))
            flirtWithOptionsTextView.setText(male);
        else if (mPreferences.flirtGender.toLowerCase().equals("both"))
            flirtWithOptionsTextView.setText(both);
        else
            flirtWithOptionsTextView.setText(neither);

        // Same mapping for the friend preference, written to the other text view.
        if (mPreferences.friendGender.toLowerCase().equals("female"))
            friendWithOptionsTextView.setText(female);
        else if (mPreferences.friendGender.toLowerCase().equals("male"))
            friendWithOptionsTextView.setText(male);
        else if (mPreferences.friendGender.toLowerCase().equals("both"))
            friendWithOptionsTextView.setText(both);
        else
            friendWithOptionsTextView.setText(neither);
    }

    @Override
    public void onBackPressed() {
        // setResult runs before super.onBackPressed finishes the activity, so the caller receives
        // the edited preferences; the server update is queued afterwards with the same values.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PREFERENCES, mPreferences);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        RestJobManager.execute(new PostEditPreferencesRequest(mPreferences.preferredMinAge, mPreferences.preferredMaxAge, mPreferences.flirtGender, mPreferences.friendGender), JobUtils.HIGH);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_preferences);
        restoreActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.edit_preferences);

        // The rest of onCreate dereferences mPreferences, so the launching intent must carry this
        // extra.
        mPreferences = (MeetPreferences) getIntent().getSerializableExtra(EXTRA_PREFERENCES);
        female = getString(R.string.girls);
        male = getString(R.string.guys);
        both = getString(R.string.guys_and_girls);
        neither = getString(R.string.neither);

        container = (LinearLayout) findViewById(R.id.root);
        friendWithOptionsTextView = (TextView) findViewById(R.id.friend_with_options_textview);
        flirtWithOptionsTextView = (TextView) findViewById(R.id.flirt_with_options_textview);
        ageRangeTextView = (TextView) findViewById(R.id.age_range_textview);
        // Called only after the four label strings and the text views are assigned, since it reads
        // both.
        initTextViews();

        flirtOptions = new ArrayList<>();

        // Ids are upper-case strings; the chosen one is stored as the gender value when a dialog
        // choice is confirmed.
        EditOptions guys = new EditOptions();
        guys.name = male;
        guys.id = "MALE";
        flirtOptions.add(guys);
        EditOptions girls = new EditOptions();
        girls.name = female;
        girls.id = "FEMALE";
        flirtOptions.add(girls);
        EditOptions both = new EditOptions();
        both.name = EditPreferencesActivity.this.both;
        both.id = "BOTH";
        flirtOptions.add(both);
        EditOptions neither = new EditOptions();
        neither.name = EditPreferencesActivity.this.neither;
        neither.id = "NEITHER";
        flirtOptions.add(neither);
        // Preselection needs an exact, case-sensitive match: "FEMALE" marks the girls option,
        // while "female" leaves every option unselected even though initTextViews still shows the
        // female label.
        for (EditOptions options : flirtOptions) {
            if (options.id.equals(mPreferences.flirtGender))
                options.selected = true;
        }

        friendOptions = new ArrayList<>();
        EditOptions FRguys = new EditOptions();
        FRguys.name = male;
        FRguys.id = "MALE";
        friendOptions.add(FRguys);
        EditOptions FRgirls = new EditOptions();
        FRgirls.name = female;
        FRgirls.id = "FEMALE";
        friendOptions.add(FRgirls);
        EditOptions FRboth = new EditOptions();
        FRboth.name = EditPreferencesActivity.this.both;
        FRboth.id = "BOTH";
        friendOptions.add(FRboth);
        EditOptions FRneither = new EditOptions();
        FRneither.name = EditPreferencesActivity.this.neither;
        FRneither.id = "NEITHER";
        friendOptions.add(FRneither);
        for (EditOptions options : friendOptions) {
            if (options.id.equals(mPreferences.friendGender))
                options.selected = true;
        }

        ((View) flirtWithOptionsTextView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoonitDialogHelper.getInstance().with(EditPreferencesActivity.this)
                        .setTitle(getString(R.string.flirt_with))
                        .setSingleChoiceOptions(flirtOptions)
                        .setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every selected option overwrites flirtGender in turn, so if more
                                // than one were flagged, the last in list order would win; the
                                // label is then redrawn from the new value.
                                for (EditOptions options : ((MoonitOptionsDialog) dialog).getDialogOptions()) {
                                    if (options.selected) {
                                        mPreferences.flirtGender = options.id;
                                        initTextViews();
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        ((View) friendWithOptionsTextView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoonitDialogHelper.getInstance().with(EditPreferencesActivity.this)
                        .setTitle(getString(R.string.friend_with))
                        .setSingleChoiceOptions(friendOptions)
                        .setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same flow as the flirt dialog, but it updates friendGender.
                                for (EditOptions options : ((MoonitOptionsDialog) dialog).getDialogOptions()) {
                                    if (options.selected) {
                                        mPreferences.friendGender = options.id;
                                        initTextViews();
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        // create RangeSeekBar as Integer range between the allowed min and max ages
        ageSeekBar = new RangeSeekBar<Integer>(mPreferences.minAge, mPreferences.maxAge, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ageSeekBar.setLayoutParams(params);
        // With notify-while-dragging on, the label and mPreferences follow the thumbs during the
        // drag, not only on release.
        ageSeekBar.setNotifyWhileDragging(true);
        // set listener
        ageSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // handle changed range values
                ageRangeTextView.setText(minValue + "-" + maxValue);
                // Only the in-memory object changes here; the values go to the server when the
                // screen is left.
                mPreferences.preferredMinAge = minValue;
                mPreferences.preferredMaxAge = maxValue;
            }
        });

        // add RangeSeekBar to pre-defined layout, before its last child
        container.addView(ageSeekBar, container.getChildCount() - 1);
        // The stored range is applied after the listener is attached, and the label is set
        // explicitly below so it shows that range at once; for example, 18 and 30 give "18-30".
        ageSeekBar.setSelectedMinValue(mPreferences.preferredMinAge);
        ageSeekBar.setSelectedMaxValue(mPreferences.preferredMaxAge);
        ageRangeTextView.setText(mPreferences.preferredMinAge + "-" + mPreferences.preferredMaxAge);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            // The request is queued before finish, and the result intent carries the same object
            // that onBackPressed returns.
            RestJobManager.execute(new PostEditPreferencesRequest(mPreferences.preferredMinAge,
                    mPreferences.preferredMaxAge,
                    mPreferences.flirtGender,
                    mPreferences.friendGender), JobUtils.HIGH);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PREFERENCES, mPreferences);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            result = true;
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }
}
