/*
 * Backs a ListView of chat messages in ChatActivity and works directly on the list the caller
 * passed in. Each notifyDataSetChanged calls mActivity.updatePager and strips every ad placeholder
 * from that list. Once setDistanceBetweenAds has been called, it also inserts fresh placeholders.
 * getView picks a row builder from getItemViewType, which reads each message's type string without
 * regard to case. Native ads enter a queue through renderNextAdBatch and are pinned to a list
 * position in adMap the first time that position is drawn. Failed messages get a retry button that
 * calls back into the activity.
 */
package com.bramebex.android.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.e;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.ChatActivity;
import com.bramebex.android.api.model.Message;
import com.bramebex.android.ui.transformation.CenterCropBackgroundTransformation;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

@Deprecated
public class MessagesAdapter extends ArrayAdapter<Message> {

    /**
     * Row kinds returned by getItemViewType and dispatched in getView. TEXT also covers
     * NOTIFICATION rows and unknown types.
     */
    public static final int VIEW_TYPE_TEXT = 0;
    public static final int VIEW_TYPE_GIFT = 1;
    public static final int VIEW_TYPE_PHOTO = 2;
    public static final int VIEW_TYPE_BLINK = 3;
    public static final int VIEW_TYPE_NOTIFICATION = 4;
    public static final int VIEW_TYPE_NATIVE_AD = 5;
    public static final int VIEW_TYPE_FLASHPOD = 6;

    /**
     * Type strings written into ad placeholder messages. clearAds also removes messages typed
     * "AD".
     */
    public static final String TYPE_NATIVE_AD = "NATIVE_AD";
    public static final String TYPE_FLASHPOD_AD = "FLASHPOD_AD";

    /**
     * The caller's own list object: ad placeholders are inserted into it and removed from it, so
     * the caller sees those changes.
     */
    private List<Message> data;
    private NativeAdsManager manager;
    private int maxNumAds;
    /**
     * Used only after distanceSet is true; until then getDistanceBetweenAds reports 0.
     */
    private int distanceBetweenAds = 7;
    private boolean distanceSet = false;
    private String targetAvatar;
    /**
     * Ads fetched by renderNextAdBatch that no row has shown yet.
     */
    private Queue<NativeAd> adQueue;
    /**
     * Keyed by adapter position, so redrawing the same position rebinds the ad first shown there
     * instead of taking a new one from the queue.
     */
    private HashMap<Integer, NativeAd> adMap;

    private ChatActivity mActivity;

    public MessagesAdapter(ChatActivity activity, int resource, List<Message> objects, String targetAvatar) {
        // The ArrayAdapter is given no list and resource 0; getItem and getCount are overridden to
        // read data, and getView inflates its own layouts.
        super(activity, 0);
        data = objects;
        // Strips any ad placeholders already in the list handed in.
        clearAds();
        if (distanceSet) {
            addAds();
        }
        this.targetAvatar = targetAvatar;
        this.mActivity = activity;
        mActivity.updatePager();

        // Created after the calls above, which do not touch these collections.
        adMap = new HashMap<Integer, NativeAd>();
        adQueue = new ArrayDeque<NativeAd>();
    }

    public void setDistanceBetweenAds(int distance) {
        distanceBetweenAds = distance;
        distanceSet = true;
        // Refreshing re-inserts the ads at the new spacing.
        notifyDataSetChanged();
    }

    public int getDistanceBetweenAds() {
        return distanceSet ? distanceBetweenAds : 0;
    }

    public void setFailed(int position, boolean failed) {
        // Only the upper bound is checked, and positions count ad placeholders too, so the index
        // must come from this adapter.
        if (position < getCount()) {
            getItem(position).failed = failed;
            notifyDataSetChanged();
        }
    }

    @Override
    public Message getItem(int i) {
        return data.get(i);
    }

    @Override
    public void notifyDataSetChanged() {
        mActivity.updatePager();
        // Clearing before adding keeps ads from piling up across refreshes. super is called last
        // so views rebuild from the settled list.
        clearAds();
        if (distanceSet) {
            addAds();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null type throws here; a type matching none of the strings below stays VIEW_TYPE_TEXT.
        String type = getItem(position).type;
        int viewType = VIEW_TYPE_TEXT;
        if (type.toUpperCase().equals("TEXT")) {
            viewType = VIEW_TYPE_TEXT;
        } else if (type.toUpperCase().equals(TYPE_NATIVE_AD) || type.toUpperCase().equals("AD")) {
            viewType = VIEW_TYPE_NATIVE_AD;
        } else if (type.toUpperCase().equals(TYPE_FLASHPOD_AD)) {
            viewType = VIEW_TYPE_FLASHPOD;
        } else if (type.toUpperCase().equals("PHOTO")) {
            // A photo with a positive duration is shown as a blink row; otherwise it is a plain
            // photo row.
            viewType = getItem(position).duration > 0 ? VIEW_TYPE_BLINK : VIEW_TYPE_PHOTO;
        } else if (type.toUpperCase().equals("GIFT")) {
            viewType = VIEW_TYPE_GIFT;
        } else if (type.toUpperCase().equals("NOTIFICATION")) {
            viewType = VIEW_TYPE_NOTIFICATION;
        }

        return viewType;
    }

    private void addAds() {
        // No ads are added when the startup response has noads set, or when the list is empty.
        if ((TinglingApp.getInstance().mStartupResponse == null || !TinglingApp.getInstance().mStartupResponse.noads) && data.size() > 0) {
            // For 15 messages and a distance of 7: maxNumAds is 3 and position starts at 13. Ads
            // go in at 13, then at 6+1=7, then at -1+2=1, which leaves them just before original
            // messages 1, 7 and 13.
            maxNumAds = (data.size() / distanceBetweenAds) + 1;
            int position = data.size() - 2;
            // With a single message, size-2 is -1, so it is raised to 0 and the one ad goes before
            // that message.
            if (position == -1) {
                position = 0;
            }
            if (TinglingApp.DEBUG)
                Log.d("NativeAdsManager:ChatActivity", "MaxNumAds: " + maxNumAds);
            for (int i = 0; i < maxNumAds; i++) {
                Message adData = new Message();
                adData.type = TYPE_NATIVE_AD;
                // A negative index is skipped without lowering position, so later iterations, with
                // a larger i, can still place an ad.
                if ((position + i) >= 0) {
                    if (TinglingApp.DEBUG)
                        Log.d("NativeAdsManager:ChatActivity", "Adding ad at position: " + (position + i));
                    data.add((position + i), adData);
                    position -= distanceBetweenAds;
                }
            }
        }
    }

    public void clearAds() {
        // An Iterator is used so entries can be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<Message> iterator = data.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (message.type.toUpperCase().equals(TYPE_NATIVE_AD) || message.type.toUpperCase().equals(TYPE_FLASHPOD_AD) || message.type.toUpperCase().equals("AD")) {
                iterator.remove();
            }
        }
    }

    /**
     * Takes getUniqueNativeAdCount ads from the manager and keeps the manager for the isLoaded
     * check in getNativeAdView. It returns true in every case.
     */
    public boolean renderNextAdBatch(NativeAdsManager manager) {
        this.manager = manager;
        for (int i = 0; i < manager.getUniqueNativeAdCount(); i++) {
            adQueue.add(this.manager.nextNativeAd());
        }
        notifyDataSetChanged();
        return true;
    }

    private View getFlashpodAd(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and does not reuse convertView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_flashpod_ad_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens a market details URI with an ACTION_VIEW intent started from the
                // adapter's context.
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                playStoreIntent.setData(Uri.parse("market://details?id=com.bluelionlabs.android.flashpod"));
                getContext().startActivity(playStoreIntent);
            }
        });

        return view;
    }

    private View getNativeAdView(int position, View convertView, ViewGroup parent) {
        NativeAd ad;
        // Lookup order: the ad already pinned to this position, then the next queued ad, which is
        // then pinned here, and otherwise the empty layout, so the row shows nothing.
        if (adMap.containsKey(position)) {
            ad = adMap.get(position);
            if (TinglingApp.DEBUG)
                Log.d("NativeAdsManager", "position: " + position + " gettingAdFromMap");
        } else if (adQueue.size() > 0) {
            ad = adQueue.poll();
            adMap.put(position, ad);
            if (TinglingApp.DEBUG)
                Log.d("NativeAdsManager", "position: " + position + " gettingAdFromQueue");
        } else {
            if (TinglingApp.DEBUG)
                Log.d("NativeAdsManager", "position: " + position + " gracefulFail");

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.empty, parent, false);
            return convertView;
        }

        // Reaching this point needs an ad, and ads only arrive through renderNextAdBatch, so
        // manager is already set. A recycled view is reused only if it carries a
        // NativeAdViewHolder.
        if (convertView == null || !(convertView.getTag() instanceof NativeAdViewHolder)) {
            if (manager.isLoaded()) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.native_ad_message_item, parent, false);
                convertView.setTag(new NativeAdViewHolder(convertView));
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.empty, parent, false);
                return convertView;
            }
        }

        NativeAdViewHolder holder = (NativeAdViewHolder) convertView.getTag();
        holder.titleText.setText(ad.getAdTitle());
        // Selecting the title lets a TextView set to marquee scroll long text.
        holder.titleText.setSelected(true);
        holder.callToActionText.setText(ad.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), holder.icon);
        // Hands the row view to the ad SDK so it can track clicks and impressions on it.
        ad.registerViewForInteraction(convertView);

        return convertView;
    }

    public View getMessageView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its holder was made for a text row; any other row gets
        // the message layout inflated anew.
        if (convertView == null || !(convertView.getTag() instanceof MessageViewHolder) || ((MessageViewHolder) convertView.getTag()).type != VIEW_TYPE_TEXT) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_item, parent, false);
            convertView.setTag(new MessageViewHolder(convertView, position));
        }

        final Message data = getItem(position);
        final MessageViewHolder holder = (MessageViewHolder) convertView.getTag();

        try {
            // "R" rows show targetAvatar in a gray bubble. "S" rows show the avatar from
            // mStartupResponse, or the default drawable when that is null, in a blue bubble with
            // white text.
            if (data.event.equals("R")) {
                Picasso.with(getContext()).load(targetAvatar).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
                holder.messageMain.setBackgroundResource(R.drawable.chat_bubble_gray);
                holder.messageMain.setTextColor(getContext().getResources().getColor(R.color.list_item_text_primary));
            } else if (data.event.equals("S")) {
                if (TinglingApp.getInstance().mStartupResponse != null) {
                    Picasso.with(getContext()).load(TinglingApp.getInstance().mStartupResponse.avatar).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
                } else {
                    Picasso.with(getContext()).load(R.drawable.ic_avatar_default).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
                }
                holder.messageMain.setBackgroundResource(R.drawable.chat_bubble_blue);
                holder.messageMain.setTextColor(getContext().getResources().getColor(android.R.color.white));
            }
        } catch (NullPointerException ne) {
            e.a("MessageThrownException: " + data);
            e.a(ne);
        }

        holder.messageMain.setText(data.message);
        // position is captured for the retry click, so retrySendMessage gets the index in this
        // adapter's list, ad placeholders included.
        if (data.failed) {
            holder.dateSent.setText(getContext().getString(R.string.error));
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.dateSent.setText(getContext().getString(R.string.retrying));
                    mActivity.retrySendMessage(position);
                }
            });
        } else {
            holder.retryButton.setVisibility(View.GONE);
            try {
                // Only the first 10 characters of createdAt are parsed. On a ParseException the
                // trace is printed and dateSent keeps whatever text the recycled view had.
                Date date = new SimpleDateFormat("yyyy-mm-dd").parse(data.createdAt.substring(0, 10));
                String dateFormat = new SimpleDateFormat("mm/dd/yyyy").format(date);
                holder.dateSent.setText(dateFormat);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }

        return convertView;
    }

    public View getImageView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView.getTag() instanceof MessageViewHolder) || ((MessageViewHolder) convertView.getTag()).type != VIEW_TYPE_PHOTO) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.image_message_item, parent, false);
            convertView.setTag(new MessageViewHolder(convertView, position));
            // The row itself is not clickable; clicks are handled by the image's own listener set
            // below.
            convertView.setClickable(false);
        }

        final Message data = getItem(position);
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        // The cast requires the image view in this layout to implement Picasso's Target, otherwise
        // it throws ClassCastException.
        Picasso.with(getContext()).load(data.photoUrl).transform(new CenterCropBackgroundTransformation(holder.imageMain)).into((Target) holder.imageMain);
        holder.imageMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity's image pager at this message's referenceId.
                mActivity.showImagePager(data.referenceId);
            }
        });

        if (data.event.equals("R")) {
            Picasso.with(getContext()).load(targetAvatar).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
        } else if (data.event.equals("S")) {
            if (TinglingApp.getInstance().mStartupResponse != null) {
                Picasso.with(getContext()).load(TinglingApp.getInstance().mStartupResponse.avatar).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
            } else {
                Picasso.with(getContext()).load(R.drawable.ic_avatar_default).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
            }
        }

        if (data.failed) {
            // Photo rows show the literal text "Failed" rather than the string resource used for
            // text rows.
            holder.dateSent.setText("Failed");
            holder.retryButton.setVisibility(View.VISIBLE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            try {
                Date date = new SimpleDateFormat("yyyy-mm-dd").parse(data.createdAt.substring(0, 10));
                String dateFormat = new SimpleDateFormat("mm/dd/yyyy").format(date);
                holder.dateSent.setText(dateFormat);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }

        return convertView;
    }

    public View getBlinkView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView.getTag() instanceof MessageViewHolder) || ((MessageViewHolder) convertView.getTag()).type != VIEW_TYPE_BLINK || ((MessageViewHolder) convertView.getTag()).type != VIEW_TYPE_GIFT) {
            // Blink and gift rows share the chat_object_item layout.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_object_item, parent, false);
            convertView.setTag(new MessageViewHolder(convertView, position));
        }

        final Message data = getItem(position);
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();

        if (data.event.equals("R")) {
            Picasso.with(getContext()).load(targetAvatar).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
            holder.messageMain.setBackgroundResource(R.drawable.chat_bubble_gray);
            holder.messageMain.setTextColor(getContext().getResources().getColor(R.color.list_item_text_primary));
        } else if (data.event.equals("S")) {
            if (TinglingApp.getInstance().mStartupResponse != null) {
                Picasso.with(getContext()).load(TinglingApp.getInstance().mStartupResponse.avatar).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
            } else {
                Picasso.with(getContext()).load(R.drawable.ic_avatar_default).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
            }
            holder.messageMain.setBackgroundResource(R.drawable.chat_bubble_blue);
            holder.messageMain.setTextColor(getContext().getResources().getColor(android.R.color.white));
        }
        holder.messageMain.setText(getContext().getString(R.string.blink_chat_message));
        // Puts a fixed blink icon on the left; the text is a fixed string and never the message
        // body.
        holder.messageMain.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blink, 0, 0, 0);
        if (data.event.equals("R")) {
            // Only "R" rows open the blink. Other rows clear the listener, because a recycled view
            // may still carry one from an earlier row.
            holder.messageMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.showBlink(data.referenceId);
                }
            });
        } else {
            holder.messageMain.setOnClickListener(null);
        }

        return convertView;
    }

    public View getGiftView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView.getTag() instanceof MessageViewHolder) || ((MessageViewHolder) convertView.getTag()).type != VIEW_TYPE_BLINK || ((MessageViewHolder) convertView.getTag()).type != VIEW_TYPE_GIFT) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.chat_object_item, parent, false);
            convertView.setTag(new MessageViewHolder(convertView, position));
        }

        final Message data = getItem(position);
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();

        if (data.event.equals("R")) {
            Picasso.with(getContext()).load(targetAvatar).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
            holder.messageMain.setBackgroundResource(R.drawable.chat_bubble_gray);
            holder.messageMain.setTextColor(getContext().getResources().getColor(R.color.list_item_text_primary));
        } else if (data.event.equals("S")) {
            if (TinglingApp.getInstance().mStartupResponse != null) {
                Picasso.with(getContext()).load(TinglingApp.getInstance().mStartupResponse.avatar).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
            } else {
                Picasso.with(getContext()).load(R.drawable.ic_avatar_default).centerCrop().transform(new CircleTransformation()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny).into(holder.avatar);
            }
            holder.messageMain.setBackgroundResource(R.drawable.chat_bubble_blue);
            holder.messageMain.setTextColor(getContext().getResources().getColor(android.R.color.white));
        }
        holder.messageMain.setText(getContext().getString(R.string.gift_chat_message));
        holder.messageMain.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gift, 0, 0, 0);
        // Gift rows are clickable in every direction and pass the whole message to showGift.
        holder.messageMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showGift(data);
            }
        });


        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // TEXT, NOTIFICATION and any other value fall through to getMessageView.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NATIVE_AD:
                view = getNativeAdView(position, convertView, parent);
                break;
            case VIEW_TYPE_FLASHPOD:
                view = getFlashpodAd(position, convertView, parent);
                break;
            case VIEW_TYPE_PHOTO:
                view = getImageView(position, convertView, parent);
                break;
            case VIEW_TYPE_GIFT:
                view = getGiftView(position, convertView, parent);
                break;
            case VIEW_TYPE_BLINK:
                view = getBlinkView(position, convertView, parent);
                break;
            default:
                view = getMessageView(position, convertView, parent);
                break;
        }
        return view;
    }

    /**
     * Holds the views of one message row. type records the view type at creation, and the builders
     * check it when deciding whether a recycled view can be reused.
     */
    public class MessageViewHolder {

        public int type;

        public ImageView avatar;
        public ImageView objectImage;
        public ImageView retryButton;
        public TextView messageMain;
        public TextView messageTwo;
        public TextView dateSent;

        public ImageView imageMain;

        public MessageViewHolder(View view, int position) {
            // Calls the enclosing adapter's getItemViewType, so the holder must be created while
            // position is still valid in data.
            type = getItemViewType(position);

            // Layouts lacking one of these ids leave that field null, so each builder only touches
            // fields its own layout provides.
            avatar = (ImageView) view.findViewById(R.id.chat_message_avatar);
            retryButton = (ImageView) view.findViewById(R.id.retry_send_button);
            messageMain = (TextView) view.findViewById(R.id.chat_message_textview);
            imageMain = (ImageView) view.findViewById(R.id.chat_message_imageview);
            dateSent = (TextView) view.findViewById(R.id.date_sent_textview);
        }
    }

    /**
     * Holds the icon, title and call-to-action views of a native ad row; getNativeAdView stores it
     * as the view's tag and checks for it when reusing views.
     */
    public class NativeAdViewHolder {
        public ImageView icon;
        public TextView titleText;
        public TextView callToActionText;

        public NativeAdViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.native_ad_icon_imageview);
            titleText = (TextView) view.findViewById(R.id.native_ad_title_textview);
            callToActionText = (TextView) view.findViewById(R.id.native_ad_call_to_action_textview);
        }
    }
}
