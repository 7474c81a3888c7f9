package com.bramebex.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.Photo;
import com.bramebex.android.api.request.photos.GetUserPhotosRequest;
import com.bramebex.android.api.request.photos.PostEditPhotosRequest;
import com.bramebex.android.api.request.photos.PostMakePhotoPrimaryRequest;
import com.bramebex.android.api.response.photos.GetUserPhotosResponse;
import com.bramebex.android.api.response.photos.PostUploadPhotoResponse;
import com.bramebex.android.fragment.GalleryPagerAdFragment;
import com.bramebex.android.fragment.GalleryPagerItemFragment;
import com.bramebex.android.fragment.ProfileFragment;
import com.bramebex.android.ui.adapter.DynamicPhotoListAdapter;
import com.bramebex.android.ui.adapter.viewholder.UserGalleryCameraItemViewHolder;
import com.bramebex.android.utils.JobUtils;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's photos, as a pager (with native ads between photos) or as a grid. In my own grid the
 * camera tile opens UploadPhotoActivity, and edit mode deletes photos or makes one primary.
 */
public class UserImageGalleryActivity extends BaseActivity {

    public static final String EXTRA_TARGET_UID = "extra_target_uid";
    public static final String EXTRA_USERNAME = "extra_username";
    public static final String EXTRA_SHOW_PAGER = "extra_show_pager";
    public static final String EXTRA_PHOTO_COUNT = "extra_photo_count";
    public static final String EXTRA_REFERENCE_ID = "extra_reference_id";

    public static final String EVENT_REMOVE = "event_remove";
    public static final String EVENT_TYPE_CLICKED = "event_type_clicked";

    private static final String GALLERY_AD_PLACEMENT_ID = "YOUR_GALLERY_NATIVE_AD_PLACEMENT_ID";
    private static final int COLUMNS = 3;
    private static final int DISTANCE_BETWEEN_ADS = 4;
    private static final int ADS_REQUESTED = 3;

    private int targetUid;
    private String username;
    private boolean isOwner;
    private boolean startWithPager;
    private int referenceId;

    private RecyclerView grid;
    private ViewPager pager;
    private TextView indexTextView;
    private ProgressBar progress;

    private final List<Photo> photos = new ArrayList<>();
    private final List<Photo> photosToDelete = new ArrayList<>();
    private final List<Object> pagerItems = new ArrayList<>();
    private final List<NativeAd> nativeAds = new ArrayList<>();
    private DynamicPhotoListAdapter mGridAdapter;
    private GalleryPagerAdapter mPagerAdapter;

    private int maxPhotos;
    private boolean isLoaded;
    private boolean isEditMode;
    private boolean photosEdited;
    private int result = RESULT_CANCELED;

    @Override
    public void onBackPressed() {
        if (isEditMode) {
            setEditMode(false);
        } else if (pager.getVisibility() == View.VISIBLE && !startWithPager) {
            showGrid();
        } else {
            setResult(result);
            super.onBackPressed();
            overridePendingTransition(0, R.anim.slide_down_accelerate);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_image_gallery);
        restoreActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        targetUid = getIntent().getIntExtra(EXTRA_TARGET_UID, 0);
        username = getIntent().getStringExtra(EXTRA_USERNAME);
        startWithPager = getIntent().getBooleanExtra(EXTRA_SHOW_PAGER, false);
        referenceId = getIntent().getIntExtra(EXTRA_REFERENCE_ID, 0);
        isOwner = TinglingApp.getInstance().mStartupResponse != null
                && String.valueOf(targetUid).equals(TinglingApp.getInstance().mStartupResponse.uid);

        if (isOwner) {
            setTitle(R.string.gallery_my_photos);
        } else {
            setTitle(getString(R.string.gallery_user_photos, username == null ? "" : username));
        }

        grid = (RecyclerView) findViewById(R.id.gallery_recyclerview);
        pager = (ViewPager) findViewById(R.id.gallery_viewpager);
        indexTextView = (TextView) findViewById(R.id.gallery_index_textview);
        progress = (ProgressBar) findViewById(R.id.progress);

        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // a hidden camera tile takes a whole, empty row
                return position == 0 && !showCameraTile() ? COLUMNS : 1;
            }
        });
        grid.setLayoutManager(layoutManager);
        mGridAdapter = new DynamicPhotoListAdapter(photos) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if (holder instanceof UserGalleryCameraItemViewHolder) {
                    boolean show = showCameraTile();
                    holder.itemView.setVisibility(show ? View.VISIBLE : View.GONE);
                    holder.itemView.getLayoutParams().height = show
                            ? getResources().getDimensionPixelSize(R.dimen.gallery_tile_height) : 0;
                    if (!show) {
                        holder.itemView.setOnClickListener(null);
                    }
                }
            }
        };
        grid.setAdapter(mGridAdapter);

        mPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mPagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });

        RestJobManager.execute(new GetUserPhotosRequest(targetUid), JobUtils.HIGH);
        loadNativeAds();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // photos may have been added meanwhile (upload, Facebook import)
        if (isOwner && isLoaded && !isEditMode && pager.getVisibility() != View.VISIBLE) {
            RestJobManager.execute(new GetUserPhotosRequest(targetUid), JobUtils.HIGH);
        }
    }

    private boolean showCameraTile() {
        return isOwner && (maxPhotos <= 0 || photos.size() < maxPhotos);
    }

    private void loadNativeAds() {
        if (TinglingApp.getInstance().mStartupResponse == null || TinglingApp.getInstance().mStartupResponse.noads) {
            return;
        }
        final NativeAdsManager manager = new NativeAdsManager(this, GALLERY_AD_PLACEMENT_ID, ADS_REQUESTED);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                for (int i = 0; i < manager.getUniqueNativeAdCount(); i++) {
                    nativeAds.add(manager.nextNativeAd());
                }
                if (pager.getVisibility() == View.VISIBLE) {
                    Object current = pagerItems.isEmpty() ? null : pagerItems.get(pager.getCurrentItem());
                    rebuildPagerItems();
                    if (current != null) {
                        pager.setCurrentItem(pagerItems.indexOf(current), false);
                    }
                }
            }

            @Override
            public void onAdError(AdError adError) {
                if (TinglingApp.DEBUG) {
                    Log.d(TAG, "Gallery native ads failed to load: " + adError.getErrorMessage());
                }
            }
        });
        manager.loadAds();
    }

    private void rebuildPagerItems() {
        pagerItems.clear();
        int adIndex = 0;
        for (int i = 0; i < photos.size(); i++) {
            pagerItems.add(photos.get(i));
            if ((i + 1) % DISTANCE_BETWEEN_ADS == 0 && i < photos.size() - 1 && adIndex < nativeAds.size()) {
                pagerItems.add(nativeAds.get(adIndex++));
            }
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    private void updateIndex(int position) {
        if (position < 0 || position >= pagerItems.size()) {
            indexTextView.setText("");
        } else if (pagerItems.get(position) instanceof NativeAd) {
            indexTextView.setText(R.string.advertisement);
        } else {
            indexTextView.setText(getString(R.string.page_of, photos.indexOf(pagerItems.get(position)) + 1, photos.size()));
        }
    }

    private void showPager(Photo selected) {
        rebuildPagerItems();
        grid.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        indexTextView.setVisibility(View.VISIBLE);
        int position = selected == null ? 0 : Math.max(0, pagerItems.indexOf(selected));
        pager.setCurrentItem(position, false);
        updateIndex(position);
        supportInvalidateOptionsMenu();
    }

    private void showGrid() {
        pager.setVisibility(View.GONE);
        indexTextView.setVisibility(View.GONE);
        grid.setVisibility(View.VISIBLE);
        mGridAdapter.notifyDataSetChanged();
        supportInvalidateOptionsMenu();
    }

    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        mGridAdapter.setEditMode(editMode);
        if (!editMode && photosEdited) {
            RestJobManager.execute(new PostEditPhotosRequest(photos, photosToDelete), JobUtils.HIGH);
            photosToDelete.clear();
            photosEdited = false;
            result = ProfileFragment.RESULT_REFRESH;
        }
        supportInvalidateOptionsMenu();
    }

    public void onEventMainThread(GetUserPhotosResponse response) {
        progress.setVisibility(View.GONE);
        int oldCount = photos.size();
        maxPhotos = response.numMaxPhotos;
        photos.clear();
        if (response.photos != null) {
            photos.addAll(response.photos);
        }
        if (isLoaded && oldCount != photos.size()) {
            result = ProfileFragment.RESULT_REFRESH;
        }
        isLoaded = true;

        if (startWithPager && !photos.isEmpty()) {
            Photo selected = null;
            if (referenceId != 0) {
                for (Photo photo : photos) {
                    if (String.valueOf(referenceId).equals(photo.id)) {
                        selected = photo;
                        break;
                    }
                }
            }
            showPager(selected);
        } else {
            startWithPager = false;
            showGrid();
        }
    }

    // left sticky by UploadPhotoActivity, which the camera tile opens
    public void onEventMainThread(PostUploadPhotoResponse response) {
        if (!isOwner || response.photo == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(response);
        for (Photo photo : photos) {
            if (photo.id != null && photo.id.equals(response.photo.id)) {
                return;
            }
        }
        photos.add(response.photo);
        result = ProfileFragment.RESULT_REFRESH;
        if (pager.getVisibility() == View.VISIBLE) {
            rebuildPagerItems();
            updateIndex(pager.getCurrentItem());
        } else {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    // posted by UserGalleryItemViewHolder
    public void onEventMainThread(DataEvent<?> event) {
        if (!(event.getData() instanceof Photo)) {
            return;
        }
        Photo photo = (Photo) event.getData();
        int index = photos.indexOf(photo);
        if (index < 0) {
            return;
        }

        if (EVENT_REMOVE.equals(event.getEventType())) {
            // the primary photo can't be deleted
            if (isEditMode && index > 0) {
                photos.remove(index);
                photosToDelete.add(photo);
                photosEdited = true;
                mGridAdapter.notifyDataSetChanged();
            }
        } else if (EVENT_TYPE_CLICKED.equals(event.getEventType())) {
            if (isEditMode) {
                if (index > 0) {
                    photos.remove(index);
                    photos.add(0, photo);
                    RestJobManager.execute(new PostMakePhotoPrimaryRequest(photo.id), JobUtils.HIGH);
                    result = ProfileFragment.RESULT_REFRESH;
                    mGridAdapter.notifyDataSetChanged();
                }
            } else {
                showPager(photo);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isOwner) {
            getMenuInflater().inflate(R.menu.editable, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem editItem = menu.findItem(R.id.action_edit);
        if (editItem != null) {
            editItem.setVisible(isLoaded && !photos.isEmpty());
            editItem.setTitle(isEditMode ? R.string.gallery_done : R.string.edit);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isEditMode) {
                    setEditMode(false);
                }
                setResult(result);
                finish();
                overridePendingTransition(0, R.anim.slide_down_accelerate);
                return true;
            case R.id.action_edit:
                if (pager.getVisibility() == View.VISIBLE) {
                    startWithPager = false;
                    showGrid();
                }
                setEditMode(!isEditMode);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pagerItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            Object item = pagerItems.get(position);
            if (item instanceof NativeAd) {
                return GalleryPagerAdFragment.newInstance((NativeAd) item);
            }
            GalleryPagerItemFragment fragment = GalleryPagerItemFragment.newInstance();
            Bundle args = new Bundle();
            args.putSerializable(GalleryPagerItemFragment.ARG_PHOTO_DATA, (Photo) item);
            args.putBoolean(GalleryPagerItemFragment.ARG_CAN_EDIT_CAPTION, isOwner);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
