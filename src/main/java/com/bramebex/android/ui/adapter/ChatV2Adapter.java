/*
 * Shows a chat as rows of messages, a typing indicator and native ads from two networks, choosing
 * each row's layout from the entry's class and message fields. Unlike the base class, it places
 * ads from near the bottom of the list upward, stepping toward index 0. Both ad overloads share
 * this class's own nativeAdCount. The view types returned by getItemViewType must match the cases
 * in onCreateViewHolder and onBindViewHolder.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.c;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.R;
import com.bramebex.android.ads.GoogleNativeAdsManager;
import com.bramebex.android.api.model.MessageV2;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.ui.adapter.viewholder.ChatBlinkItemAvailableViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ChatBlinkItemExpiredViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ChatImageItemViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ChatItemViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ChatTextEmojiItemViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ChatTextItemViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ChatTypingItemViewHolder;
import com.bramebex.android.ui.adapter.viewholder.GoogleListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ListItemAdViewHolder;

import java.util.List;

public class ChatV2Adapter extends BaseAdsAdapter<MessageV2> {

    public static final int VIEW_TYPE_TEXT = 3;
    public static final int VIEW_TYPE_TEXT_EMOJI = 4;
    public static final int VIEW_TYPE_IMAGE = 5;
    public static final int VIEW_TYPE_BLINK_AVAILABLE = 6;
    public static final int VIEW_TYPE_BLINK_EXPIRED = 7;
    public static final int VIEW_TYPE_TYPING = 8;

    /**
     * This counter belongs to this class; the base class's field of the same name is private and
     * is not changed by the overrides here.
     */
    private int nativeAdCount = 0;

    public ChatV2Adapter(List<MessageV2> messages) {
        super(messages);
    }

    /**
     * Splits the text into consecutive two-character pieces and requires c.a to accept each one.
     * An odd length fails at once, and an empty string passes because the loop never runs.
     * Example: a four-character text checks characters 0-1, then 2-3.
     */
    private boolean isAllEmoji(String message) {
        if (message.length() % 2 == 1) {
            return false;
        }
        boolean emoji = true;
        for (int i = 0; i < message.length(); i += 2) {
            if (!c.a(message.substring(i, i + 2))) {
                emoji = false;
                break;
            }
        }
        return emoji;
    }

    @Override
    public int getItemViewType(int position) {
        if (super.getItemViewType(position) == VIEW_TYPE_ITEM) {
            // A UserV2 entry in the list stands for the typing indicator row.
            if (getItem(position) instanceof UserV2) {
                return VIEW_TYPE_TYPING;
            }
            MessageV2 message = (MessageV2) getItem(position);
            if (message.type.equals("PHOTO")) {
                // A photo with a positive duration is shown as a blink; it renders as expired when
                // isAvailable is false or isSender is set, otherwise as available.
                if (message.duration > 0) {
                    return !message.isAvailable || message.isSender ? VIEW_TYPE_BLINK_EXPIRED : VIEW_TYPE_BLINK_AVAILABLE;
                } else {
                    return VIEW_TYPE_IMAGE;
                }
            } else if (message.type.equals("TEXT")) {
              // Text rows use the emoji layout only when isAllEmoji accepts the whole message; any
              // other type value falls through to the base result.
              return isAllEmoji(message.message) ? VIEW_TYPE_TEXT_EMOJI : VIEW_TYPE_TEXT;
            }
        }
        return super.getItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAdsLoaded(NativeAdsManager nativeAdsManager) {
        int count = nativeAdCount + nativeAdsManager.getUniqueNativeAdCount();
        int lastNativeAdPosition = firstAdPosition;
        // The scan walks downward but stops before index 0, so afterwards the position holds the
        // smallest index above 0 that holds a Facebook ad, or firstAdPosition if there is none.
        for (int i = itemsList.size() - 1; i > 0; i--) {
            if (itemsList.get(i) instanceof NativeAd) {
                lastNativeAdPosition = i;
            }
        }
        // The first batch starts two rows above the end, so the newest ad precedes the last two
        // entries; later batches start distanceBetweenAds positions before the index found by the
        // scan.
        if (this.nativeAdCount == 0) {
            lastNativeAdPosition = itemsList.size() - 2;
        } else {
            lastNativeAdPosition -= distanceBetweenAds;
        }
        // Each insert lands below the previous one, so earlier ads shift up by one without
        // disturbing the next target. Example with 10 messages and distance 3: inserts at 8, 5 and
        // 2 leave ads at 2, 6 and 10 with three messages between them, and -1 stops the loop. A
        // first batch on a list shorter than two entries inserts nothing.
        for (int i = 0; i < nativeAdsManager.getUniqueNativeAdCount(); i++) {
            if (lastNativeAdPosition >= 0) {
                itemsList.add(lastNativeAdPosition, nativeAdsManager.nextNativeAd());
                this.notifyItemInserted(lastNativeAdPosition);
                nativeAdCount++;
                lastNativeAdPosition -= distanceBetweenAds;
            } else {
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAdsLoaded(GoogleNativeAdsManager nativeAdsManager) {
        int count = nativeAdCount + nativeAdsManager.getUniqueNativeAdCount();
        int lastNativeAdPosition = firstAdPosition;
        for (int i = itemsList.size() - 1; i > 0; i--) {
            if (itemsList.get(i) instanceof NativeAppInstallAd) {
                lastNativeAdPosition = i;
            }
        }
        if (this.nativeAdCount == 0) {
            lastNativeAdPosition = itemsList.size() - 2;
        } else {
            lastNativeAdPosition -= distanceBetweenAds;
        }
        // Takes the manager's install ads from its first element on every call, one per insert,
        // using the same downward spacing as the Facebook overload.
        for (int i = 0; i < nativeAdsManager.getUniqueNativeAdCount(); i++) {
            if (lastNativeAdPosition >= 0) {
                itemsList.add(lastNativeAdPosition, nativeAdsManager.getAppInstallAds().get(i));
                this.notifyItemInserted(lastNativeAdPosition);
                nativeAdCount++;
                lastNativeAdPosition -= distanceBetweenAds;
            } else {
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        System.currentTimeMillis();
        // Binding follows the holder's own view type; every message layout goes through the
        // default branch and is bound through the ChatItemViewHolder type.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_FACEBOOK_AD:
                ListItemAdViewHolder listItemAdViewHolder = (ListItemAdViewHolder) holder;
                listItemAdViewHolder.bindAd((NativeAd) getItem(position));
                break;
            case VIEW_TYPE_GOOGLE_AD:
                GoogleListItemAdViewHolder googleListItemAdViewHolder = (GoogleListItemAdViewHolder) holder;
                googleListItemAdViewHolder.bindAd((NativeAppInstallAd) getItem(position));
                break;
            case VIEW_TYPE_TYPING:
                ((ChatTypingItemViewHolder) holder).bind((UserV2) getItem(position));
                break;
            default:
                ((ChatItemViewHolder) holder).bind((MessageV2) getItem(position));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_FACEBOOK_AD:
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_native_ad, parent, false);
                viewHolder = new ListItemAdViewHolder(adView);
                break;
            case VIEW_TYPE_GOOGLE_AD:
                View googleAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_google_list_ad, parent, false);
                viewHolder = new GoogleListItemAdViewHolder(googleAdView);
                break;
            case VIEW_TYPE_TEXT:
                View textMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text, parent, false);
                viewHolder = new ChatTextItemViewHolder(textMessageView);
                break;
            case VIEW_TYPE_TEXT_EMOJI:
                View textMessageEmojiView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_emoji, parent, false);
                viewHolder = new ChatTextEmojiItemViewHolder(textMessageEmojiView);
                break;
            case VIEW_TYPE_IMAGE:
                View imageMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_photo, parent, false);
                viewHolder = new ChatImageItemViewHolder(imageMessageView);
                break;
            case VIEW_TYPE_BLINK_AVAILABLE:
                View blinkAvailableMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_blink, parent, false);
                viewHolder = new ChatBlinkItemAvailableViewHolder(blinkAvailableMessageView);
                break;
            case VIEW_TYPE_BLINK_EXPIRED:
                // The expired blink row reuses the plain text layout, with its own holder.
                View blinkExpiredMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text, parent, false);
                viewHolder = new ChatBlinkItemExpiredViewHolder(blinkExpiredMessageView);
                break;
            case VIEW_TYPE_TYPING:
                View typingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_typing, parent, false);
                viewHolder = new ChatTypingItemViewHolder(typingView);
                break;
        }
        return viewHolder;
    }

}
