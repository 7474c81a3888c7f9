/*
 * Developer settings screen with two switches. The first shows the inverse of TinglingApp.DEBUG,
 * so "on" means DEBUG is false. Toggling it updates the static flag, saves it under
 * "developer_mode" and offers to kill the process so the setting applies after a restart. The
 * second switch mirrors the app's screenshot setting and writes changes straight to it. Home
 * closes the screen.
 */
package com.bramebex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.singletons.PersistenceManager;

public class DeveloperActivity extends BaseActivity {

    private Switch networkTypeSwitch;
    private Switch oneSkySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_tools);
        restoreActionBar();
        setTitle(R.string.developer);

        networkTypeSwitch = (Switch)findViewById(R.id.https_switch);

        // Checked means DEBUG is off; for example, DEBUG true shows the switch unchecked.
        networkTypeSwitch.setChecked(!TinglingApp.DEBUG);

        networkTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted back, so checking the switch sets DEBUG to false.
                TinglingApp.DEBUG = !isChecked;
                PersistenceManager.getInstance()
                        .saveBoolean("developer_mode", TinglingApp.DEBUG);

                // The new setting only takes effect after a restart
                new AlertDialog.Builder(DeveloperActivity.this)
                        .setTitle(R.string.developer)
                        .setMessage(R.string.restart_app)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Ends the app's own process at once; the flag was saved above, so
                                // the new value survives this.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancel keeps the new value in memory and in storage and only
                                // skips the restart.
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            }
        });

        oneSkySwitch = (Switch)findViewById(R.id.onesky_translations_switch);
        oneSkySwitch.setChecked(TinglingApp.getInstance().getOneSkySetting());

        oneSkySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applied at once, with no restart prompt.
                TinglingApp.getInstance().setOneSkyScreenshotsEnabled(isChecked);
            }
        });
    }


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        // Home returns true after finishing; other items are left to the base class.
        boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
		    result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
}
