package com.bramebex.android.activities;

/**
 * Implemented by an activity that hosts SelectPhotoFragment: the picker reports a chosen
 * photo's file path, or that the camera tile was tapped.
 */
public interface PhotoCallbacks {

    void onPhotoSelected(String path);

    void onCameraClicked();
}
