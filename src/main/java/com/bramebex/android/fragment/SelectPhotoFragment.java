/*
 * Queries MediaStore once, in onViewCreated, for the file path of every image, newest DATE_ADDED
 * first, and hands that list to GalleryPickAdapter. The grid's first cell spans the full row. The
 * host activity is cast to PhotoCallbacks and passed to the adapter, so a host that does not
 * implement that interface fails with ClassCastException when the view is created.
 */
package com.bramebex.android.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramebex.android.R;
import com.bramebex.android.activities.PhotoCallbacks;
import com.bramebex.android.ui.adapter.GalleryPickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen grid of the device's photos, newest first, behind a camera tile. Taps go to the
 * host activity's PhotoCallbacks, which also removes this fragment (tag "select_photo").
 */
public class SelectPhotoFragment extends Fragment {

    private static final String TAG = SelectPhotoFragment.class.getSimpleName();

    /**
     * Sets both the grid's column count and the span of the first cell, so the full-width header
     * and the column count always stay in step.
     */
    private static final int COLUMNS = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), COLUMNS);
        // the first item is the header space, as wide as the grid
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 columns, position 0 takes all three spans and photos fill the following
                // rows three at a time.
                return position == 0 ? COLUMNS : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The paths are read synchronously on the main thread before the adapter exists, so the
        // list is complete when the grid first draws.
        recyclerView.setAdapter(new GalleryPickAdapter(loadPhotoPaths(), (PhotoCallbacks) getActivity()));
    }

    private List<String> loadPhotoPaths() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the DATA column is projected, so getString(0) reads the path; a null selection
            // returns every external image.
            cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose path is null are dropped, so the list can be shorter than the
                    // cursor.
                    if (path != null) paths.add(path);
                }
            }
        } catch (SecurityException e) {
            // Without read permission the query throws, so the grid shows no photos and the
            // fragment still opens.
            Log.w(TAG, "No permission to read photos", e);
        } finally {
            // The cursor is closed in the finally block on every path, including after the
            // SecurityException.
            if (cursor != null) cursor.close();
        }
        return paths;
    }
}
