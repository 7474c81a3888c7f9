package com.bramebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.profile.edit.GetEditPersonasRequest;
import com.bramebex.android.api.request.profile.edit.PostEditPersonasRequest;
import com.bramebex.android.api.response.profile.edit.GetPersonasResponse;
import com.bramebex.android.ui.adapter.EditPersonasAdapter;
import com.bramebex.android.utils.JobUtils;

import java.util.ArrayList;

/**
 * Persona picker (up to five). Saving sends postPersonaOptions and returns the chosen ids
 * under "persona_ids".
 */
public class EditPersonasActivity extends BaseActivity {

    public static final String EXTRA_PERSONA_IDS = "persona_ids";

    private GridView grid;
    private ProgressBar progress;
    private View saveButton;
    private EditPersonasAdapter mAdapter;

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personas);
        restoreActionBar();

        setTitle(R.string.personas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        grid = (GridView) findViewById(R.id.personas_gridview);
        progress = (ProgressBar) findViewById(R.id.progress);
        saveButton = findViewById(R.id.save_personas_button);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        RestJobManager.execute(new GetEditPersonasRequest(), JobUtils.HIGH);
    }

    public void onEventMainThread(GetPersonasResponse response) {
        progress.setVisibility(View.GONE);
        if (response.options == null) {
            return;
        }
        mAdapter = new EditPersonasAdapter(this, response.options);
        grid.setAdapter(mAdapter);
        saveButton.setEnabled(true);
    }

    private void save() {
        ArrayList<String> personaIds = new ArrayList<>(mAdapter.getSelectedPersonas());
        RestJobManager.execute(new PostEditPersonasRequest(new ArrayList<>(personaIds)), JobUtils.HIGH);

        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_PERSONA_IDS, personaIds);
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
