/*
 * Binds one photo to a gallery page. onViewCreated looks up the child views, then onStart reads
 * the Photo and the edit flag from the fragment arguments. It loads the image with Picasso from a
 * local file or a URL, then fills in the live-photo label, the like state, the like count and the
 * caption. A like or a caption edit updates the shared Photo object and the views at once, while
 * the matching request is passed to RestJobManager. The Android lifecycle runs onViewCreated
 * before onStart, so the view fields are set before they are used.
 */
package com.bramebex.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.ViewPhotoLikesActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.Photo;
import com.bramebex.android.api.request.photos.PostPhotoCaptionRequest;
import com.bramebex.android.api.request.photos.PostPhotoLikeRequest;
import com.bramebex.android.singletons.RateAppSingleton;
import com.bramebex.android.ui.view.MoonitDialogHelper;
import com.bramebex.android.ui.view.MoonitOptionsDialog;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import java.io.File;

public class GalleryPagerItemFragment extends BaseEventFragment{

    public static final String ARG_PHOTO_DATA = "arg_photo_data";
    public static final String ARG_CAN_EDIT_CAPTION = "arg_caption_editable";
    private Photo data;

    private ImageView image;
    private LinearLayout progress;
    private TextView caption;
    private TextView countLikes;
    private TextView showLikesButton;
    private TextView createdAt;
    private ImageView likeButton;
    private boolean canEditCaption;

    /**
     * Sets no arguments, so the caller must attach a Bundle holding ARG_PHOTO_DATA before the
     * fragment starts; otherwise onStart dereferences null arguments or a null photo.
     */
    public static GalleryPagerItemFragment newInstance(){
        GalleryPagerItemFragment f = new GalleryPagerItemFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_pager_item, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a fragment that stops and restarts rebinds all views and
        // reattaches its listeners. A missing ARG_CAN_EDIT_CAPTION reads as false, which selects
        // the read-only branch.
        data = (Photo) getArguments().getSerializable(ARG_PHOTO_DATA);
        canEditCaption = getArguments().getBoolean(ARG_CAN_EDIT_CAPTION);

        // isFile picks Picasso's File overload, so url is treated as a local path rather than a
        // URI string. Both callbacks hide the spinner, so a failed load leaves an empty image
        // instead of a spinner that never stops.
        if(data.isFile){
            Picasso.with(getActivity()).load(new File(data.url)).into(image, new Callback() {
                @Override
                public void onSuccess() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progress.setVisibility(View.GONE);
                }
            });
        }else{
            Picasso.with(getActivity()).load(data.url).into(image, new Callback() {
                @Override
                public void onSuccess() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progress.setVisibility(View.GONE);
                }
            });
        }

        // Only the value 1 marks a live photo; any other value hides the label entirely.
        if(data.live_photo == 1){
            createdAt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gallery_live_photo, 0, 0, 0);
            createdAt.setText(getString(R.string.this_photo_was_taken, data.createdAt));
        }else{
            createdAt.setVisibility(View.GONE);
        }

        // liked is an int flag, and 1 pre-selects the button, which then ignores further taps.
        if(data.liked == 1){
            likeButton.setSelected(true);
        }
        
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state doubles as the already-liked guard, so there is no unlike
                // path and a second tap does nothing. The update is optimistic: the count rises
                // before the request completes, e.g. totalLikes goes from 0 to 1 and the plural
                // string is chosen for quantity 1.
                if(!likeButton.isSelected()){
                    RestJobManager.execute(new PostPhotoLikeRequest(data.id), JobUtils.HIGH);
                    likeButton.setSelected(true);
                    data.totalLikes += 1;
                    data.liked = 1;
                    countLikes.setText(getResources().getQuantityString(R.plurals.likes, data.totalLikes,
                            data.totalLikes));
                    
                    // Each new like is counted toward the rate-app prompt, which is shown only
                    // when shouldShow returns true.
                    RateAppSingleton.getInstance().incrementPhotoLike();
                    if(RateAppSingleton.getInstance().shouldShow()){
                        RateAppSingleton.getInstance().show(getActivity());
                    }
                }
            }
        });

        // Zero gets the separate no_likes string instead of the plurals resource.
        if(data.totalLikes == 0){
            countLikes.setText(getString(R.string.no_likes));
        }else{
            countLikes.setText(getResources().getQuantityString(R.plurals.likes, data.totalLikes,
                    data.totalLikes));
        }

        if(canEditCaption){
            // TextUtils.isEmpty treats null and "" alike, and either shows a placeholder, but only
            // in editable mode.
            if(TextUtils.isEmpty(data.caption)) {
                caption.setText(R.string.empty_caption);
            }else{
                caption.setText(data.caption);
            }
            caption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoonitDialogHelper.getInstance().with(getActivity())
                            .setTitle(getString(R.string.edit_caption))
                            .setEditPopup(data.caption, getString(R.string.write_something_about_this_photo), 100)
                            .setPositiveButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The listener receives the dialog itself, cast to
                                    // MoonitOptionsDialog to read the typed text; that same value
                                    // is sent to the server, stored in data and shown.
                                    MoonitOptionsDialog opd = (MoonitOptionsDialog) dialog;
                                    RestJobManager.execute(new PostPhotoCaptionRequest(data.id, opd.getEditTextValue()), JobUtils.HIGH);
                                    data.caption = opd.getEditTextValue();
                                    caption.setText(data.caption);
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });

            // The likes list is reachable only in editable mode and is hidden when the photo has
            // no likes. A like added during this session does not reveal it until the next
            // onStart.
            showLikesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewPhotoLikesActivity.class);
                    intent.putExtra("extra_photo_id", data.id);
                    startActivity(intent);
                    // Called right after startActivity, this replaces the opening animation with a
                    // slide-up; 0 means this screen gets no exit animation.
                    getActivity().overridePendingTransition(R.anim.slide_up_overshoot, 0);
                }
            });
            
            if(data.totalLikes == 0){
                showLikesButton.setVisibility(View.GONE);
            }
        }else{
            // Read-only mode shows the caption as is, with no placeholder for an empty one, and
            // always hides the likes-list button.
            caption.setText(data.caption);
            showLikesButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        image = (ImageView) view.findViewById(R.id.gallery_pager_item_imageview);
        likeButton = (ImageView) view.findViewById(R.id.like_button);
        progress = (LinearLayout) view.findViewById(R.id.progress_container);
        caption = (TextView) view.findViewById(R.id.caption_textview);
        countLikes = (TextView) view.findViewById(R.id.count_likes_textview);
        showLikesButton = (TextView) view.findViewById(R.id.show_likes_button);
        createdAt = (TextView) view.findViewById(R.id.created_at_textview);
    }
}
