/*
 * Shows a static VIP and credits FAQ layout with an up arrow. The up item finishes the activity
 * with a slide-out-right animation, and any other menu item is passed to the superclass.
 */
package com.bramebex.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.bramebex.android.R;

public class VipFaqActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vip_faq);
    setTitle(R.string.what_are_vip_and_credits);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }

    return result;
  }

}
