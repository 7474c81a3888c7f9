package com.bramebex.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.fragment.SelectPhotoFragment;
import com.bramebex.android.fragment.chat.SendChatPhotoFragment;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user pick a gallery photo or take one, then shows SendChatPhotoFragment, which posts the
 * photo message for ChatActivityV2 and finishes. A photo taken with the camera is a live photo.
 */
public class SendChatPhotoActivity extends BaseActivity implements PhotoCallbacks {

    private static final String TAG_SELECT_PHOTO = "select_photo";
    private static final String STATE_PHOTO_PATH = "state_photo_path";
    private static final int REQUEST_PHOTO_TAKE = 593;

    private void showPhoto(String path, boolean isLivePhoto) {
        SendChatPhotoFragment fragment = SendChatPhotoFragment.newInstance();
        fragment.getArguments().putString(SendChatPhotoFragment.ARG_PHOTO_URI, path);
        fragment.getArguments().putBoolean(SendChatPhotoFragment.ARG_IS_LIVE_PHOTO, isLivePhoto);

        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PHOTO_TAKE && resultCode == RESULT_OK
                && mCurrentPhotoPath != null && new File(mCurrentPhotoPath).exists()) {
            showPhoto(mCurrentPhotoPath, true);
        }
    }

    @Override
    public void onCameraClicked() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                File photoFile = createImageFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, REQUEST_PHOTO_TAKE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SelectPhotoFragment(), TAG_SELECT_PHOTO)
                    .commit();
        } else {
            mCurrentPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
        if (mCurrentPhotoPath == null) {
            mCurrentPhotoPath = TinglingApp.getInstance().mCurrentPhotoPath;
        }

        // cancelling the preview goes back to the picker; with no picker left there is nothing to show
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0
                        && getSupportFragmentManager().findFragmentByTag(TAG_SELECT_PHOTO) == null) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onPhotoSelected(String path) {
        showPhoto(path, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, mCurrentPhotoPath);
    }
}
