package com.bramebex.android.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bramebex.android.R;
import com.bramebex.android.ui.adapter.PhonebookImportAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phonebook contacts that have an email address; each row's invite button
 * (PhonebookImportAdapter) sends PostInvitePhonebookFriendRequest.
 */
public class InviteEmailActivity extends BaseActivity {

    private static final int REQUEST_READ_CONTACTS = 1;

    public static class ContactDataHolder {
        public String name;
        public String email;
    }

    private ListView list;
    private ProgressBar progress;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down_accelerate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_nonswipe_listview);
        restoreActionBar();

        setTitle(R.string.invite_email_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = (ListView) findViewById(android.R.id.list);
        progress = (ProgressBar) findViewById(R.id.progress);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                progress.setVisibility(View.GONE);
                Toast.makeText(this, R.string.invite_email_no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void loadContacts() {
        new AsyncTask<Void, Void, List<ContactDataHolder>>() {
            @Override
            protected List<ContactDataHolder> doInBackground(Void... params) {
                return readContacts();
            }

            @Override
            protected void onPostExecute(List<ContactDataHolder> contacts) {
                if (isFinishing()) {
                    return;
                }
                progress.setVisibility(View.GONE);
                list.setAdapter(new PhonebookImportAdapter(InviteEmailActivity.this, contacts));
                if (contacts.isEmpty()) {
                    Toast.makeText(InviteEmailActivity.this, R.string.invite_email_no_contacts, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    private List<ContactDataHolder> readContacts() {
        List<ContactDataHolder> contacts = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String email = cursor.getString(1);
                    if (email == null || seen.contains(email.toLowerCase())) {
                        continue;
                    }
                    seen.add(email.toLowerCase());
                    ContactDataHolder contact = new ContactDataHolder();
                    contact.name = name == null ? email : name;
                    contact.email = email;
                    contacts.add(contact);
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "No permission to read contacts", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return contacts;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, R.anim.slide_down_accelerate);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
