/*
 * Shows a paged photo stream in a recycler list: either a feed of one type (discover or
 * connections) or a single user's feed, and lets the user add a photo to it. Feed requests go out
 * through RestJobManager and come back as GetStreamResponse events in onEventMainThread. That
 * method builds a new adapter on a first page (lastContentId "0") and appends later pages, using
 * the id of the last received item as the next cursor. Scrolling near the end asks for the next
 * page, with canLoadMore and isLoadingMore preventing extra requests. Adding a photo runs picker
 * or camera, then the crop screen, then UploadPhotoToStreamActivity, and the item it returns is
 * put at the top of the list.
 */
package com.bramebex.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.NativeAdsManager;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.UploadPhotoToStreamActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.StreamItem;
import com.bramebex.android.api.request.stream.GetFeedRequest;
import com.bramebex.android.api.request.stream.GetUserFeedRequest;
import com.bramebex.android.api.response.stream.GetStreamResponse;
import com.bramebex.android.ui.adapter.BaseAdsAdapter;
import com.bramebex.android.ui.adapter.StreamAdapter;
import com.bramebex.android.ui.adapter.viewholder.StreamAdViewHolder;
import com.bramebex.android.utils.ImageUtils;
import com.bramebex.android.utils.JobUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class StreamFragment extends BaseRecyclerListFragment implements SwipeRefreshLayout.OnRefreshListener,
        NativeAdsManager.Listener {

    /**
     * Event type handled by onEvent(DataEvent); the event's data is the list position to remove.
     */
    public static final String EVENT_TYPE_REMOVE = "event_remove_item";
    public static final String ARG_UID = "arg_uid";
    public static final String KEY_CROPPED_PATH = "key_cropped_path";
    public static final String KEY_PHOTO_PATH = "key_photo_path";
    public static final int REQUEST_UPLOAD_PHOTO = 1337;
    public static final int REQUEST_PREVIEW_PHOTO = 1338;
    public static final String ARG_TYPE = "arg_type";
    /**
     * Page size sent with each GetFeedRequest.
     */
    public static final int LIMIT = 10;
    public static final int TYPE_DISCOVER = 0;
    public static final int TYPE_CONNECTIONS = 1;
    /**
     * Passed to StreamAdapter as the spacing of ad rows among stream items.
     */
    public static final int DISTANCE_BETWEEN_ADS = 4;

    /**
     * Null until a non-empty first page arrives in onEventMainThread, and replaced by a new
     * adapter on each later first page.
     */
    private StreamAdapter mStreamAdapter;
    /**
     * Paging cursor: "0" means the next response is a first page and gets a new adapter; any other
     * value is the id of the last item received, sent with the next GetFeedRequest.
     */
    private String lastContentId = "0";
    /**
     * Set when a scroll-triggered page request is sent and cleared when a matching response
     * arrives, so one scroll burst sends a single request.
     */
    private boolean isLoadingMore = false;
    /**
     * Cleared when a response comes back empty, and up front for a user feed, which comes in one
     * request; once false, scrolling asks for no more pages.
     */
    private boolean canLoadMore = true;
    /**
     * User id from ARG_UID; when present the fragment shows that user's feed instead of the typed
     * feed.
     */
    private String uid;
    File outputFile = null;
    /**
     * Item returned by the preview screen while no adapter exists yet; it is put at the head of
     * the next response's list and then cleared.
     */
    private StreamItem mAddedItem;
    /**
     * Path chosen for the crop output, kept across recreation through onSaveInstanceState and
     * onActivityCreated.
     */
    private String croppedPath;
    /**
     * Path of the empty file the camera was asked to write into, also kept across recreation.
     */
    private String mCurrentPhotoPath;
    /**
     * Feed type from ARG_TYPE; responses of another type are ignored, and it also becomes the
     * content view's id.
     */
    private int feedType;
    private boolean cropResultArrived = false;
    /**
     * Set when a typed feed's first page comes back empty, so the dialog offering the discover tab
     * is shown again when this page becomes visible.
     */
    boolean shouldReverse = false;

    public static StreamFragment newInstance() {
        StreamFragment fragment = new StreamFragment();
        return fragment;
    }

    @Override
    protected void createEmptyView() {
        // A user feed gets its own empty layout; other feeds use the base class's empty view.
        if (uid != null) {
            View emptyStreamView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_stream, mEmptyContainer, false);
            addEmptyView(emptyStreamView);
        } else {
            super.createEmptyView();
        }
    }

    @Override
    protected void executeContentRequest() {
        // Ad loading starts with each page request, but only when the startup response exists and
        // its noads flag is false.
        if (TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {
            if (getAdapter() != null) {
                setupManagerAndLoad(2);
            } else {
                setupManagerAndLoad(2);
            }
        }

        // Typed feeds page from lastContentId with LIMIT items. A user feed is fetched in one
        // request, so paging is switched off before it is sent; Integer.valueOf throws
        // NumberFormatException if uid is not numeric.
        if (uid == null) {
            GetFeedRequest getFeedRequest = new GetFeedRequest(lastContentId, feedType, LIMIT);
            RestJobManager.execute(getFeedRequest, JobUtils.HIGH);
        } else {
            canLoadMore = false;
            GetUserFeedRequest getUserFeedRequest = new GetUserFeedRequest(Integer.valueOf(uid));
            RestJobManager.execute(getUserFeedRequest, JobUtils.HIGH);
        }

    }

    @Override
    public BaseAdsAdapter getAdapter() {
        return mStreamAdapter;
    }

    @Override
    protected String getFacebookAdUnitId() {

            return "YOUR_FACEBOOK_PLACEMENT_ID";
    }

    @Override
    protected void initialize(View view) {
        super.initialize(view);
        // Unregisters the native ad from a recycled ad row so the ad is no longer bound to a view
        // that will be reused for other content.
        getRecyclerView().setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder instanceof StreamAdViewHolder) {
                    StreamAdViewHolder streamAdViewHolder = (StreamAdViewHolder) holder;
                    streamAdViewHolder.getNativeAd().unregisterView();
                }
            }
        });
        addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


                if (canLoadMore) {
                    if (!isLoadingMore) {
                        boolean shouldExecuteRequest = false;
                        // The next page is requested once the first visible position is within the
                        // adapter's ad spacing of the end. For example, with 20 rows and a spacing
                        // of 4 it fires once row 16 or later is at the top; an empty item list
                        // never fires.
                        shouldExecuteRequest = (firstVisibleItem >= recyclerView.getLayoutManager().getItemCount() - getAdapter().getDistanceBetweenAds());
                        if (shouldExecuteRequest && mStreamAdapter.getItemsList().size() > 0) {
                            executeContentRequest();
                            isLoadingMore = true;
                        }
                    } else {
                        // While a page is loading and the last row is on screen, the refresh
                        // spinner shows that more is coming.
                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores the two photo paths saved in onSaveInstanceState, since the fragment can be
        // recreated while the picker, camera or crop screen is on top.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
            croppedPath = savedInstanceState.getString(KEY_CROPPED_PATH);
        }
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_UPLOAD_PHOTO:
                    if (TinglingApp.DEBUG) {
                        Log.d("Lifecycle", "onActivityResultUpload");
                    }


                    // A null result Intent, or one whose action is image capture, counts as a
                    // camera shot; anything else is a picked image whose URI is in getData.
                    boolean cameraPhoto = data == null ? true : MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());

                    // Crop output goes to a new file in app storage, named with the current Date's
                    // string form, so each crop gets its own name down to the second.
                    final File cropped = new File(getActivity().getFilesDir(), "cropped_" + new Date() + ".jpg");
                    croppedPath = cropped.getAbsolutePath();
                    if (cameraPhoto) {
                        // Camera photos are cropped straight from the path held on the application
                        // instance into a square of at most 2000 by 2000.
                        Crop.of(Uri.fromFile(new File(TinglingApp.getInstance().mCurrentPhotoPath)), Uri.fromFile(cropped)).asSquare().withMaxSize(2000, 2000).start(getActivity());
                    } else {

                        ((BaseActivity) getActivity()).showProgressDialog();
                        // The URI is read before the worker thread starts; decoding and writing
                        // run off the UI thread while the progress dialog shows.
                        final Uri threadUri = data == null ? null : data.getData();
                        Runnable runnable = new Runnable() {

                            @Override
                            public void run() {
                                BitmapFactory.Options options;
                                try {
                                    final InputStream input = getActivity().getContentResolver().openInputStream(threadUri);
                                    // Decode image size
                                    options = new BitmapFactory.Options();
                                    // The first pass reads only the dimensions, without allocating
                                    // pixels, so a sample size can be picked before the full
                                    // decode.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeStream(input, null, options);
                                    input.close();
                                    // The image stays at full size unless it is wider than the
                                    // screen, in which case ImageUtils picks a sample size from
                                    // the screen width and 4096.
                                    options.inSampleSize = 1;
                                    if (options.outWidth > TinglingApp.getInstance().getScreenWidth()) {
                                        options.inSampleSize = ImageUtils.calculateInSampleSize(options, TinglingApp.getInstance().getScreenWidth(), 4096);
                                    }

                                    options.inJustDecodeBounds = false;

                                    // A fresh stream is opened because the bounds pass consumed
                                    // and closed the first one.
                                    final InputStream fullInput = getActivity().getContentResolver().openInputStream(threadUri);
                                    Bitmap bitmap = BitmapFactory.decodeStream(fullInput, null, options);
                                    fullInput.close();

                                    // The decoded bitmap is saved as a JPEG at quality 100 into a
                                    // new image file, which becomes the input of the crop screen.
                                    final File imageFile = ((BaseActivity) getActivity()).createImageFile();
                                    FileOutputStream fos = new FileOutputStream(imageFile);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.close();
                                    // The dialog is hidden and the crop screen started back on the
                                    // UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((BaseActivity) getActivity()).hideProgressDialog();
                                            Crop.of(Uri.fromFile(imageFile), Uri.fromFile(cropped)).asSquare().withMaxSize(2000, 2000).start(getActivity());

                                        }

                                    });


                                } catch (FileNotFoundException e) {
                                    // On an open, read or write failure the dialog is hidden
                                    // through the UI-thread helper and no crop starts.
                                    e.printStackTrace();
                                    ((BaseActivity) getActivity()).hideProgressDialogOnUiThread();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ((BaseActivity) getActivity()).hideProgressDialogOnUiThread();
                                }


                            }

                        };

                        new Thread(runnable).start();


                    }

                    break;
                // The preview result carries the uploaded item. With an adapter it goes to the top
                // of the list at once; otherwise it waits in mAddedItem until the first page
                // arrives.
                case REQUEST_PREVIEW_PHOTO:
                    if (TinglingApp.DEBUG) {
                        Log.d("Lifecycle", "onActivityResult. result=" + ((StreamItem) data.getSerializableExtra("extra_result")));
                    }
                    if (mStreamAdapter != null) {
                        mAddedItem = null;
                        mStreamAdapter.getItemsList().add(0, (StreamItem) data.getSerializableExtra("extra_result"));
                        mStreamAdapter.notifyDataSetChanged();
                    } else {
                        mAddedItem = null;
                        mAddedItem = (StreamItem) data.getSerializableExtra("extra_result");
                    }
                    break;
                // The crop output URI goes to the upload screen. It is started through the parent
                // fragment when there is one, so the result reaches StreamHolderFragment, which
                // passes results to its first child.
                case Crop.REQUEST_CROP:
                    // Result of the crop screen
                    Intent activityIntent = new Intent(getActivity(), UploadPhotoToStreamActivity.class);
                    activityIntent.putExtra("extra_file_path", Crop.getOutput(data));
                    if (getParentFragment() != null) {
                        getParentFragment().startActivityForResult(activityIntent, REQUEST_PREVIEW_PHOTO);
                    } else {
                        startActivityForResult(activityIntent,  REQUEST_PREVIEW_PHOTO);
                    }


                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            // Cancelled or failed results of any request go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Shows the no-connection-photos dialog only for an empty typed feed while the parent's pager
     * is on position 1, the connections page; OK switches the pager to discover. It casts the
     * parent to StreamHolderFragment, so it needs that parent.
     */
    private void showReverseDialog(int count) {
        if (count == 0 && uid == null && ((StreamHolderFragment) getParentFragment()).getSelectedId() == 1) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.no_connection_photos_yet)
                    .setMessage(R.string.no_stream_connections_text)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (getParentFragment() != null) {
                                ((StreamHolderFragment) getParentFragment()).selectDiscover();
                            }
                        }
                    }).show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments must be set before creation. A missing ARG_UID leaves uid null (typed feed),
        // and a missing ARG_TYPE reads as 0, TYPE_DISCOVER.
        uid = getArguments().getString(ARG_UID);
        feedType = getArguments().getInt(ARG_TYPE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The stream menu, with its upload action, is added only while the drawer is closed.
        if (!((BaseActivity) getActivity()).isDrawerOpen()) {
            inflater.inflate(R.menu.stream, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // The content view's id is set to the feed type, so the holder's two pages get different
        // ids, 0 and 1.
        contentView.setId(feedType);

        return contentView;
    }

    /**
     * Removes the row at the event's position; intValue() makes this the index-based remove(int)
     * rather than remove(Object).
     */
    public void onEvent(DataEvent<Integer> event) {
        if (event.getEventType().equals(EVENT_TYPE_REMOVE) && mStreamAdapter != null) {
            mStreamAdapter.getItemsList().remove(event.getData().intValue());
            mStreamAdapter.notifyItemRemoved(event.getData());
        }
    }

    public void onEventMainThread(GetStreamResponse response) {
        // Only responses of this fragment's feed type are handled.
        if (response.type == feedType) {
            setShouldRefreshOnStart(false);
            isLoadingMore = false;
            mSwipeRefreshLayout.setRefreshing(false);
            // An empty page ends paging.
            if (response.stream.size() == 0) {
                canLoadMore = false;
            }


            // First page: a pending preview item goes to the top. An empty typed feed sets
            // shouldReverse and shows the dialog if the connections tab is selected, while an
            // empty user feed shows the empty view; otherwise a new adapter replaces any old one.
            if (lastContentId.equals("0")) {
                if (mAddedItem != null) {
                    response.stream.add(0, mAddedItem);
                    mAddedItem = null;
                }
                if (response.stream.size() == 0 && uid == null) {
                    if (((StreamHolderFragment) getParentFragment()).getSelectedId() == 1) {
                        showReverseDialog(response.stream.size());
                    }
                    shouldReverse = true;
                    return;
                }
                if (response.stream.size() == 0) {
                    showEmpty();
                    return;
                }
                mStreamAdapter = new StreamAdapter(response.stream, DISTANCE_BETWEEN_ADS);
                setListAdapter(mStreamAdapter);
            } else {
                // Later page: a pending item is inserted at the head, then the page is appended
                // and only the new range is notified.
                if (mAddedItem != null) {
                    if (TinglingApp.DEBUG) {
                        Log.d("Lifecycle", "dataReceived");
                    }
                    mStreamAdapter.getItemsList().add(0, mAddedItem);
                    mStreamAdapter.notifyItemInserted(0);
                    mAddedItem = null;
                }
                int initialSize = mStreamAdapter.getItemCount();
                int targetSize = initialSize + response.stream.size();

                mStreamAdapter.getItemsList().addAll(response.stream);
                mStreamAdapter.notifyItemRangeInserted(initialSize, response.stream.size());
            }
            // The cursor moves to the last received item's id; an empty page leaves it unchanged.
            if (!response.stream.isEmpty()) {
                lastContentId = response.stream.get(response.stream.size() - 1).id;
            }

            checkPendingAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int sId = item.getItemId();
        boolean handled;
        // First creates an empty target file for the camera; if that fails a toast is shown and
        // the item still counts as handled. The chooser offers the gallery picker with the camera
        // as an extra choice, and is started through the parent fragment when there is one, as for
        // the crop result.
        if (sId == R.id.action_upload) {

            try {
                outputFile = ((BaseActivity) getActivity()).createImageFile();


            } catch (IOException e) {
                Toast.makeText(getActivity(), "Error creating file", Toast.LENGTH_SHORT).show();
                return true;
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mCurrentPhotoPath = outputFile.getAbsolutePath();
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.select_or_take_photo));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

            if (getParentFragment() != null) {
                getParentFragment().startActivityForResult(chooserIntent, REQUEST_UPLOAD_PHOTO);
            } else {
                startActivityForResult(chooserIntent, REQUEST_UPLOAD_PHOTO);
            }

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRefresh() {
        if (TinglingApp.DEBUG) {
            Log.d("Lifecycle", "onRefresh");
        }
        // Resetting the cursor to "0" makes the next response build a new adapter, and a pending
        // added item is dropped.
        lastContentId = "0";

        mAddedItem = null;

        super.onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (TinglingApp.DEBUG) {
            Log.d("Lifecycle", "onSaveInstanceState");
        }
        // Saves the photo paths so a result that arrives after recreation can still find them.
        outState.putString(KEY_CROPPED_PATH, croppedPath);
        outState.putString(KEY_PHOTO_PATH, mCurrentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Shows the pending switch-to-discover dialog when this page becomes visible;
        // showReverseDialog checks the parent's tab again.
        if (isVisibleToUser) {
            if (shouldReverse) {
                showReverseDialog(0);
            }
        }
    }
}
