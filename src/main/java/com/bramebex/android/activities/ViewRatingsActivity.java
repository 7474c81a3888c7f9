/*
 * Shows a user's reviews with a rating summary: a title, the positive percentage, a thumbs icon
 * and positive, neutral and negative counts. For the profile owner it also allows hiding reviews
 * and opening the rater lists. onCreate reads the extras, queues the reviews request, binds the
 * views and, for the owner only, installs a long-press hide dialog. onEvent stores the response in
 * mGetReviewsResponse, and the hide handler later reads review ids from it by row position. The
 * result field records whether anything was hidden and is handed to the caller on back or up.
 */
package com.bramebex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.profile.GetReviewsRequest;
import com.bramebex.android.api.request.profile.edit.DeleteReviewsRequest;
import com.bramebex.android.api.response.profile.GetReviewsResponse;
import com.bramebex.android.utils.JobUtils;

public class ViewRatingsActivity extends BaseActivity {

  public static final String EXTRA_USERNAME = "extra_username";
  public static final String EXTRA_TARGET_UID = "extra_target_uid";
  public static final String EXTRA_IS_OWNER = "extra_is_owner";

  /**
   * -1 means nothing changed and is reported as RESULT_CANCELED; hiding a review sets it to 3,
   * which is then returned as the result code.
   */
  private int result = -1;

  private ListView list;
  private TextView overallRating;
  private TextView overallPercent;
  private ImageView reviewThumbs;
  private TextView positiveRatingsCount;
  private TextView neutralRatingsCount;
  private TextView negativeRatingsCount;
  private TextView reviewsAboutTextView;
  private ArrayAdapter<String> mAdapter;
  private LinearLayout ratingsContainer;
  private TextView showPositiveUsers;
  private TextView showNeutralUsers;

  private String username;
  private int targetUid;
  private boolean isOwner;

  @Override
  public void onBackPressed() {
    // Same result logic as the up item in onOptionsItemSelected, so both exits report the same
    // way.
    if (result == -1) {
      setResult(RESULT_CANCELED);
    } else {
      setResult(result);
    }
    super.onBackPressed();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The target uid arrives as a string extra; a missing or non-numeric value makes parseInt
    // throw, so callers must always supply it.
    targetUid = Integer.parseInt(getIntent().getStringExtra(EXTRA_TARGET_UID));
    isOwner = getIntent().getBooleanExtra(EXTRA_IS_OWNER, false);
    if (isOwner) {
      // The owner's own name comes from the startup response held by the app instance, not from
      // the intent.
      username = TinglingApp.getInstance().mStartupResponse.username;
    } else {
      username = getIntent().getStringExtra(EXTRA_USERNAME);
    }

    // The response handler writes to the views bound below, so it depends on them being assigned
    // before it runs.
    RestJobManager.execute(new GetReviewsRequest(targetUid), JobUtils.HIGH);

    setContentView(R.layout.activity_view_ratings);
    this.reviewsAboutTextView = (TextView) findViewById(R.id.reviews_about_textview);
    restoreActionBar();

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    overallRating = (TextView) findViewById(R.id.review_overall);
    overallPercent = (TextView) findViewById(R.id.review_percent);
    reviewThumbs = (ImageView) findViewById(R.id.reviews_thumbs);
    positiveRatingsCount = (TextView) findViewById(R.id.positive_reviews_count_textview);
    neutralRatingsCount = (TextView) findViewById(R.id.neutral_reviews_count_textview);
    negativeRatingsCount = (TextView) findViewById(R.id.negative_reviews_count_textview);
    list = (ListView) findViewById(R.id.list);
    showPositiveUsers = (TextView) findViewById(R.id.show_positive_users_button);
    showNeutralUsers = (TextView) findViewById(R.id.show_neutral_users_button);
    ratingsContainer = (LinearLayout) findViewById(R.id.ratings_container);

    if (isOwner) {
      setTitle(R.string.your_profile_ratings);
      // The dialog has a single entry, so any choice hides the review.
      final CharSequence items[] = new CharSequence[] { getString(R.string.hide) };

      // Long-press hiding is installed only for the owner; other viewers get no long-click
      // handling.
      list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view,
          final int position, long id) {
          AlertDialog.Builder ab = new AlertDialog.Builder(ViewRatingsActivity.this).setItems(items,
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();

                // Removing the row and the id at the same position keeps the adapter rows and
                // reviewIds in step for later hides.
                mAdapter.remove(mAdapter.getItem(position));
                mAdapter.notifyDataSetChanged();

                // keep the ids aligned with the adapter rows after the removal
                RestJobManager.execute(
                  new DeleteReviewsRequest(mGetReviewsResponse.reviewIds.remove(position)),
                  JobUtils.HIGH);
                // Marks that a review was hidden so that the caller receives result code 3.
                result = 3;
              }
            });
          ab.show();
          return true;
        }
      });
    } else {

      setTitle(getString(R.string.profile_ratings, username));
      reviewsAboutTextView.setText(getString(R.string.reviews_about, username));
      // Other viewers do not see the ratings container.
      ratingsContainer.setVisibility(View.GONE);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The editable menu is inflated for every viewer, but its edit action only shows instructions.
    getMenuInflater().inflate(R.menu.editable, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Assigned in onEvent; the hide dialog needs it to look up the review id for a row.
   */
  private GetReviewsResponse mGetReviewsResponse;

  public void onEvent(final GetReviewsResponse r) {
    this.mGetReviewsResponse = r;
    mAdapter =
      new ArrayAdapter<String>(this, R.layout.review_item, R.id.review_content,
        this.mGetReviewsResponse.reviews);
    list.setAdapter(mAdapter);

    overallRating.setText(this.mGetReviewsResponse.title);
    // For example, positivePercent 80 is followed by the percent_positive string.
    final String percent =
      this.mGetReviewsResponse.positivePercent + getString(R.string.percent_positive);
    overallPercent.setText(percent);
    // Status 0 shows thumbs down, 1 neutral and 2 up; any other value leaves the image unchanged.
    if (this.mGetReviewsResponse.status == 0) {
      reviewThumbs.setImageResource(R.drawable.ic_reviews_thumbs_down);
    } else if (this.mGetReviewsResponse.status == 1) {
      reviewThumbs.setImageResource(R.drawable.ic_reviews_thumbs_neutral);
    } else if (this.mGetReviewsResponse.status == 2) {
      reviewThumbs.setImageResource(R.drawable.ic_reviews_thumbs_up);
    }
    // Appending "" makes a String, because setText with an int would be read as a string resource
    // id.
    positiveRatingsCount.setText(this.mGetReviewsResponse.numRatings.positive + "");
    neutralRatingsCount.setText(this.mGetReviewsResponse.numRatings.neutral + "");
    negativeRatingsCount.setText(this.mGetReviewsResponse.numRatings.negative + "");

    if (isOwner) {
      // The raters screen opens only when there is at least one positive rating; otherwise the
      // button shows no_users in grey italics on white and has no click listener.
      if (mGetReviewsResponse.numRatings.positive > 0) {
        showPositiveUsers.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            Intent i = new Intent(ViewRatingsActivity.this, ViewRatersActivity.class);
            i.putExtra(ViewRatersActivity.EXTRA_TARGET_UID, targetUid);
            // Rating type 2 asks ViewRatersActivity for positive raters.
            i.putExtra(ViewRatersActivity.EXTRA_RATING_TYPE, 2);
            startActivity(i);
            overridePendingTransition(R.anim.fade_expand_in, R.anim.fade_expand_out);
          }
        });
      } else {
        showPositiveUsers.setText(R.string.no_users);
        showPositiveUsers.setTypeface(showPositiveUsers.getTypeface(), Typeface.ITALIC);
        showPositiveUsers.setTextColor(Color.parseColor("#e6e6e6"));
        showPositiveUsers.setBackgroundColor(getResources().getColor(android.R.color.white));
      }

      if (mGetReviewsResponse.numRatings.neutral > 0) {
        showNeutralUsers.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            Intent i = new Intent(ViewRatingsActivity.this, ViewRatersActivity.class);
            i.putExtra(ViewRatersActivity.EXTRA_TARGET_UID, targetUid);
            // Rating type 1 asks for neutral raters.
            i.putExtra(ViewRatersActivity.EXTRA_RATING_TYPE, 1);
            startActivity(i);
            overridePendingTransition(R.anim.fade_expand_in, R.anim.fade_expand_out);
          }
        });
      } else {
        showNeutralUsers.setText(R.string.no_users);
        showNeutralUsers.setTypeface(showPositiveUsers.getTypeface(), Typeface.ITALIC);
        showNeutralUsers.setTextColor(Color.parseColor("#e6e6e6"));
        showNeutralUsers.setBackgroundColor(getResources().getColor(android.R.color.white));
      }
    } else {
      // Non-owners always see both rater buttons marked as hidden, and neither button gets a click
      // listener.
      showPositiveUsers.setText(R.string.users_hidden);
      showNeutralUsers.setText(R.string.users_hidden);
      showPositiveUsers.setTypeface(showPositiveUsers.getTypeface(), Typeface.ITALIC);
      showNeutralUsers.setTypeface(showPositiveUsers.getTypeface(), Typeface.ITALIC);
      showPositiveUsers.setTextColor(Color.parseColor("#e6e6e6"));
      showNeutralUsers.setTextColor(Color.parseColor("#e6e6e6"));
      showPositiveUsers.setBackgroundColor(getResources().getColor(android.R.color.white));
      showNeutralUsers.setBackgroundColor(getResources().getColor(android.R.color.white));
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        if (this.result == -1) {
          setResult(RESULT_CANCELED);
        } else {
          setResult(this.result);
        }
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        break;
      case R.id.action_edit:
        // The edit action only explains how to hide reviews; the hiding itself happens through the
        // long-press dialog.
        new AlertDialog.Builder(this).setTitle(R.string.edit)
          .setMessage(R.string.to_hide_reviews_you_dont_want)
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
            }
          })
          .show();
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }

    return result;
  }
}
