/*
 * Lets the user pick a Facebook photo album to import from. onStart checks the current access
 * token once per activity instance. If the token has the user_photos permission, albums are
 * fetched at once; otherwise a login asks for that permission and fetches albums on success, while
 * a refusal or cancel shows an alert that can retry or close the screen. Login outcomes reach the
 * registered FacebookCallback only because onActivityResult forwards them to callbackManager.
 * Tapping an album opens FacebookImageImportActivity with its name and id.
 */
package com.bramebex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bramebex.android.R;
import com.bramebex.android.api.model.FacebookAlbum;
import com.bramebex.android.ui.adapter.FacebookAlbumAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FacebookAlbumChooserActivity extends BaseActivity {
    /**
     * Facebook read permission that is requested at login and checked on the token before albums
     * are fetched.
     */
    public static final String PERMISSION_PHOTOS = "user_photos";
    private ListView list;
    private ProgressBar progress;
    private List<FacebookAlbum> albums;
    private FacebookAlbumAdapter mAdapter;
    private List<String> coverPhotoUrls;
    private CallbackManager callbackManager;
    /**
     * firstAttempt limits the token check in onStart to a single pass, because onStart runs again
     * when the login screen returns.
     */
    private boolean firstAttempt = true, started = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any login so that loginWithPhotoPermissions can register its callback on
        // it.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.base_nonswipe_listview);
        restoreActionBar();
        setTitle(R.string.albums);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = (ListView) findViewById(android.R.id.list);
        progress = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook SDK never delivers the login outcome to the
        // callback registered in loginWithPhotoPermissions.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (firstAttempt) {
            // A missing token, or a token lacking user_photos, starts the login. A token with the
            // permission loads albums directly. Either branch clears firstAttempt.
            if (AccessToken.getCurrentAccessToken() == null
                    || !AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION_PHOTOS)) {
                loginWithPhotoPermissions();
                firstAttempt = false;
            } else
                if (   AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION_PHOTOS)) {
                getAlbums();
                firstAttempt = false;
            }
        }
    }

    private void loginWithPhotoPermissions() {
        // Each call, including a retry from the alert, registers a callback on the same manager
        // and then starts the login.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A login can succeed with the photos permission declined; that case gets
                        // the same alert as a cancel.
                        if (AccessToken.getCurrentAccessToken() == null
                                || AccessToken.getCurrentAccessToken().getDeclinedPermissions().contains(PERMISSION_PHOTOS)) {
                            showNeedPermissionsAlert();
                        }
                        else {
                            getAlbums();
                        }
                    }

                    @Override
                    public void onCancel() {
                        showNeedPermissionsAlert();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // On error only a toast appears; the screen stays open with no albums
                        // loaded.
                        Toast.makeText(FacebookAlbumChooserActivity.this, R.string.error_logging_facebook, Toast.LENGTH_SHORT).show();
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(PERMISSION_PHOTOS));

    }

    private void showNeedPermissionsAlert() {
        // The alert has three outcomes: OK restarts the login, while No and cancelling both finish
        // the activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.we_need_photos_permission)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        FacebookAlbumChooserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginWithPhotoPermissions();
                            }
                        });

                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    private void getAlbums() {
        Bundle parameters = new Bundle();
        // Asks only for the count, name and id fields of each album.
        parameters.putString("fields", "count,name,id");

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "me/albums",
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Gson gson = new Gson();
                        try {
                            // Gson maps the "data" array into FacebookAlbum objects. A missing
                            // JSON body throws a NullPointerException and a missing "data" key a
                            // JSONException; both leave an empty list, so the rest of the callback
                            // still runs.
                            albums = gson.fromJson(response.getJSONObject().getJSONArray("data").toString(), new TypeToken<List<FacebookAlbum>>() {
                            }.getType());
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            albums = new ArrayList<>();
                        }

                        coverPhotoUrls = new ArrayList<>();
                        // Builds one URL per album in list order from the string resource, the
                        // album id and the current token, so coverPhotoUrls lines up index for
                        // index with albums.
                        for (FacebookAlbum album : albums) {
                            coverPhotoUrls.add(getString(R.string.cover_photo_url_facebook,
                                    album.id, AccessToken.getCurrentAccessToken().getToken()));
                        }
                            mAdapter = new FacebookAlbumAdapter(FacebookAlbumChooserActivity.this, albums, coverPhotoUrls);
                            list.setAdapter(mAdapter);
                            // Fades the list in and the spinner out once the adapter is set.
                            list.animate().alpha(1);
                            progress.animate().alpha(0);

                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Reads the album through the adapter by position and passes
                                    // its name, used as the next screen's title, and its id.
                                    FacebookAlbum album = mAdapter.getItem(position);
                                    Intent intent = new Intent(FacebookAlbumChooserActivity.this, FacebookImageImportActivity.class);
                                    intent.putExtra(FacebookImageImportActivity.EXTRA_ALBUM_NAME, album.name);
                                    intent.putExtra(FacebookImageImportActivity.EXTRA_ALBUM_ID, album.id);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            });

                        hideProgressDialog();
                    }
                });
        request.setParameters(parameters);
        request.executeAsync();

    }
}
