package com.bramebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.NotificationSetting;
import com.bramebex.android.api.request.user.settings.PostEditNotificationsRequest;
import com.bramebex.android.ui.adapter.EditNotificationsAdapter;
import com.bramebex.android.utils.JobUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Push and email toggles per notification type. The settings come and go back as the JSON of a
 * Map<String, NotificationSetting> under "extra_notification_settings"; saving sends them too.
 */
public class EditNotificationSettingsActivity extends BaseActivity {

    public static final String EXTRA_NOTIFICATION_SETTINGS = "extra_notification_settings";

    public static class MappedNotificationSetting {
        public NotificationSetting notificationSetting;
        // the setting's key in the map
        public String key;
    }

    private Map<String, NotificationSetting> mSettings;

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_notification_settings);
        restoreActionBar();

        setTitle(R.string.notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String json = getIntent().getStringExtra(EXTRA_NOTIFICATION_SETTINGS);
        mSettings = json == null ? null : new Gson().<Map<String, NotificationSetting>>fromJson(json,
                new TypeToken<LinkedHashMap<String, NotificationSetting>>() {
                }.getType());
        if (mSettings == null) {
            mSettings = new LinkedHashMap<>();
        }

        List<MappedNotificationSetting> items = new ArrayList<>();
        for (Map.Entry<String, NotificationSetting> entry : mSettings.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (entry.getValue().notificationType == null) {
                entry.getValue().notificationType = entry.getKey();
            }
            MappedNotificationSetting item = new MappedNotificationSetting();
            item.key = entry.getKey();
            item.notificationSetting = entry.getValue();
            items.add(item);
        }

        RecyclerView list = (RecyclerView) findViewById(R.id.notification_settings_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new EditNotificationsAdapter(items));

        findViewById(R.id.save_notification_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // the view holders changed the settings in place
        String json = new Gson().toJson(mSettings);
        RestJobManager.execute(new PostEditNotificationsRequest(json), JobUtils.HIGH);

        Intent result = new Intent();
        result.putExtra(EXTRA_NOTIFICATION_SETTINGS, json);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
