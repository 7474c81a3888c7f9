/*
 * Runs the chat screen for one conversation with one other user: the thread arrives as an intent
 * extra, the header and input bar are wired up, and a message list fragment is seeded from the
 * app's in-memory response cache keyed by that user's uid. The activity keeps its own running list
 * of messages, fullMessageOnlyList, which the send handlers and the event-bus handlers update with
 * new, older, sent and failed messages. The latest server response, mLatestMessagesResponse,
 * carries the match settings and the rate-popup counters, and checkMatchSettings re-applies them
 * to the UI whenever a response, match detail, incoming message or rate event arrives. On stop the
 * list is sorted by date, stored in the cache map and written out as JSON.
 */
package com.bramebex.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.event.chat.BlinkEvent;
import com.bramebex.android.api.event.chat.ImageEvent;
import com.bramebex.android.api.event.chat.MessageFailedToSendEvent;
import com.bramebex.android.api.event.chat.MessageReceivedEvent;
import com.bramebex.android.api.event.chat.RateEvent;
import com.bramebex.android.api.model.ChatDetail;
import com.bramebex.android.api.model.GCM;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.api.model.MessageV2;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.api.request.connect.DeleteConnectionRequest;
import com.bramebex.android.api.request.connect.PostConnectionBlockRequest;
import com.bramebex.android.api.request.messages.PostTypingRequest;
import com.bramebex.android.api.request.messages.SeenMessageRequest;
import com.bramebex.android.api.request.messages.SendMessageV2Request;
import com.bramebex.android.api.request.messages.SendPhotoV2Request;
import com.bramebex.android.api.response.messages.GetChatMessagesV2Response;
import com.bramebex.android.api.response.messages.SendMessageV2Response;
import com.bramebex.android.fragment.BaseRecyclerListFragment;
import com.bramebex.android.fragment.PhotoPagerFragmentAds;
import com.bramebex.android.fragment.chat.ChatIcebreakerFragment;
import com.bramebex.android.fragment.chat.ChatMessageListFragment;
import com.bramebex.android.fragment.chat.RateUserPopupFragment;
import com.bramebex.android.fragment.chat.ViewBlinkFragment;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.DateUtils;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit.mime.TypedFile;

public class ChatActivityV2 extends BaseActivity {

    /**
     * Intent extra key; onCreate reads a serialized MessageThreadV2 under it, and that thread's
     * user uid is used by every request and cache lookup here.
     */
    public static final String EXTRA_THREAD_DATA = "extra_thread_data";
    /**
     * Tag for the message list fragment in chat_content_container; every replace that puts the
     * list back uses it.
     */
    public static final String CHAT_FRAGMENT_TAG = "chat_fragment_tag";
    /**
     * Tag for the rate popup; lookups by this tag decide whether the toggle button removes or adds
     * the popup, and stop the automatic show from adding a second copy.
     */
    public static final String RATE_POPUP_TAG = "rate_popup_tag";

    private View avatarContainer;
    private ImageView backButton, moreOptionsButton;
    private ImageView headerAvatar, headerActivityStatus;
    private TextView headerUsername, headerLastActive;

    private EditText messageInputEditText;

    /**
     * Typing state last sent to the server; a PostTypingRequest goes out only when the input
     * changes between empty and non-empty.
     */
    private boolean isTyping;

    private MessageThreadV2 mThread;
    private ImageButton sendMessageButton, sendPhotoButton, ratePopupToggleButton;
    private ViewSwitcher sendButtonSwitcher;
    /**
     * Null until the cache holds a response for this user or the first GetChatMessagesV2Response
     * arrives; it holds the match and the rate counters, and it is the object stored in the cache
     * on stop.
     */
    private GetChatMessagesV2Response mLatestMessagesResponse;
    private ChatMessageListFragment chatMessageListFragment;
    /**
     * Both flags are rewritten from the match on each checkMatchSettings call, so they follow the
     * latest match settings.
     */
    private boolean isSendPhotoAvailable, isRateAvailable;

    /**
     * Activity-side copy of the conversation, kept in arrival order: older pages are inserted at
     * the front and new messages appended. Unsent messages carry a random temporary id until the
     * server response swaps in the real one.
     */
    private List<MessageV2> fullMessageOnlyList;

    private ViewBlinkFragment blinkFragment;
    private PhotoPagerFragmentAds pagerFragment;
    private ChatIcebreakerFragment icebreakerFragment;

    /**
     * shouldShowRate starts true in onCreate and is cleared when a RateEvent arrives or an ignored
     * dismissal is counted; it gates the automatic rate popup.
     */
    private boolean cacheContains, shouldShowRate;

    /**
     * The avatar and status views are looked up inside avatarContainer, and both send buttons
     * inside the switcher; the switcher's next child after the message button is the photo button.
     */
    private void assignViews()
    {
        avatarContainer = findViewById(R.id.avatar_container);
        backButton = (ImageView) findViewById(R.id.chat_back_button);
        moreOptionsButton = (ImageView) findViewById(R.id.chat_more_options);

        headerAvatar = (ImageView) avatarContainer.findViewById(R.id.header_avatar);
        headerActivityStatus = (ImageView) avatarContainer.findViewById(R.id.header_activity_status);
        headerUsername = (TextView) findViewById(R.id.header_username);
        headerLastActive = (TextView) findViewById(R.id.header_last_active);

        messageInputEditText = (EditText) findViewById(R.id.input_edittext);
        sendButtonSwitcher = (ViewSwitcher) findViewById(R.id.send_button_switcher);
        sendMessageButton = (ImageButton) sendButtonSwitcher.findViewById(R.id.send_message_button);
        sendPhotoButton = (ImageButton) sendButtonSwitcher.findViewById(R.id.send_photo_button);

        ratePopupToggleButton = (ImageButton) findViewById(R.id.moonit_icon_rate_popup_btn);
    }

    /**
     * Applies a match's settings to the screen: the send-button choice, the rate popup button and
     * automatic popup, and the last-active text. It is called again on every response, match
     * detail, incoming message and rate event, so each branch must tolerate repeated calls.
     */
    private void checkMatchSettings(ChatDetail match) {

        isSendPhotoAvailable = match.canSendPhoto;
        // Switches to the photo button only when photos are allowed, the message button is showing
        // and the input is empty; when photos are not allowed the switcher is left as it is.
        if (isSendPhotoAvailable) {
            if (sendButtonSwitcher.getCurrentView() == sendMessageButton){
                if (messageInputEditText.getText().toString().length() == 0) {
                    sendButtonSwitcher.showNext();
                }
            }
        }

        isRateAvailable = match.showRateUser;
        // Rate UI is touched only once a response exists and has been dismissed fewer than 3
        // times; at 3 dismissals the button keeps whatever state it had.
        if (mLatestMessagesResponse != null && mLatestMessagesResponse.rateDismissedCount < 3) {
            if (isRateAvailable && !mLatestMessagesResponse.isRateDismissed) {
                ratePopupToggleButton.setVisibility(View.VISIBLE);
                // The listener is set again on each call; clicking toggles the popup, removing it
                // if attached or adding a new one with the thread's uid and username.
                ratePopupToggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Check if popup is shown
                        Fragment rateFragment = getSupportFragmentManager().findFragmentByTag(RATE_POPUP_TAG);
                        if (rateFragment != null && rateFragment.isAdded()) {
                            //remove fragment from activity static container
                            getSupportFragmentManager().beginTransaction().remove(rateFragment).commit();
                        }
                        else {
                            RateUserPopupFragment fragment = RateUserPopupFragment.newInstance();
                            fragment.getArguments().putInt("arg_uid", mThread.user.uid);
                            fragment.getArguments().putString("arg_username", mThread.user.username);
                            getSupportFragmentManager().beginTransaction().add(R.id.chat_content_container, fragment, RATE_POPUP_TAG).addToBackStack((String) null).commit();
                        }
                    }
                });
                // Automatic show needs the popup not dismissed, shouldShowRate still set, and no
                // popup already tagged, so repeated calls add it at most once.
                if (!mLatestMessagesResponse.isRateDismissed && shouldShowRate && getSupportFragmentManager().findFragmentByTag(RATE_POPUP_TAG) == null) {
                    RateUserPopupFragment fragment = RateUserPopupFragment.newInstance();
                    fragment.getArguments().putInt("arg_uid", mThread.user.uid);
                    fragment.getArguments().putString("arg_username", mThread.user.username);
                    getSupportFragmentManager().beginTransaction().add(R.id.chat_content_container, fragment, RATE_POPUP_TAG).addToBackStack((String) null).commit();
                }
            }
            else {
                // Reached when rating is not offered for this match or the user dismissed it.
                ratePopupToggleButton.setVisibility(View.GONE);
                // Counts a dismissed popup as ignored once per shouldShowRate; for example, with
                // rateIgnoredCount 1 carried over in the cached response, a fresh opening raises
                // it to 2, which clears the dismissal, resets the count to 0 and re-arms
                // shouldShowRate so the next call can show the popup.
                if (mLatestMessagesResponse != null && mLatestMessagesResponse.isRateDismissed && shouldShowRate) {
                    shouldShowRate = false;
                    mLatestMessagesResponse.rateIgnoredCount++;
                    if (mLatestMessagesResponse.rateIgnoredCount == 2){
                        mLatestMessagesResponse.isRateDismissed = false;
                        shouldShowRate = true;
                        mLatestMessagesResponse.rateIgnoredCount = 0;
                    }
                }
            }
        }

        // A lastActive equal to the localized "online" string, compared case-insensitively in the
        // US locale, is shown as is; any other value is put into the last-active template, and
        // null leaves the old text.
        if (match.user.lastActive != null && match.user.lastActive.toLowerCase(Locale.US).equals(getString(R.string.online).toLowerCase(Locale.US))) {
            headerLastActive.setText(match.user.lastActive);
        }
        else if (match.user.lastActive != null) {
            headerLastActive.setText(getString(R.string.last_active_text_without_ago, match.user.lastActive));
        }
    }

    /**
     * Builds the list fragment for this user's uid. On a cache hit it passes the cached messages
     * as the initial list, seeds fullMessageOnlyList with them and adopts the cached response, so
     * the rate counters carry over; fullMessageOnlyList must already exist.
     */
    private void fetchCacheAndInitializeListFrag()
    {
        chatMessageListFragment = ChatMessageListFragment.newInstance();
        chatMessageListFragment.getArguments().putInt("thread_uid", mThread.user.uid);
        cacheContains = TinglingApp.getInstance().chatHashmapV2.containsKey(mThread.user.uid);
        if (cacheContains)
        {
            if (TinglingApp.DEBUG) Log.d(ChatActivityV2.class.getSimpleName(), "cachedHashmapContainsUid: " + mThread.user.uid);
            GetChatMessagesV2Response responseCache = TinglingApp.getInstance().chatHashmapV2.get(mThread.user.uid);
            chatMessageListFragment.getArguments().putSerializable("initial_message_list", (Serializable) responseCache.messages);
            fullMessageOnlyList.addAll(responseCache.messages);

            mLatestMessagesResponse = responseCache;
        }
        // The commit runs asynchronously, so the fragment is not yet attached when onCreate
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_content_container, chatMessageListFragment, CHAT_FRAGMENT_TAG).commit();
    }

    /**
     * Does nothing without a response or without messages. It stamps undated messages with the
     * current time, updates the thread's last-message summary and posts it, then sorts on a worker
     * thread and saves on the UI thread.
     */
    private void readyCacheAndSave()
    {
        if (mLatestMessagesResponse == null) return;

        //Ready messages for caching.

        final List<MessageV2> messages = new ArrayList<>();
        messages.addAll(fullMessageOnlyList);

        if (messages.size() == 0) return;

        for (MessageV2 m : messages)
        {
            // A text message sent while online has no createdAt until its SendMessageV2Response
            // arrives; giving it the current time lets the sort parse every entry.
            if (m.createdAt == null)
                m.createdAt = DateUtils.getActiveAtTimeFormat().format(new Date());
        }
        // The summary uses the last entry in list order, before sorting, and marks the thread as
        // read.
        if (mThread.lastMessage == null) mThread.lastMessage = new MessageThreadV2.LastMessage();
        mThread.lastMessage.hasUnread = false;
        mThread.lastMessage.updatedAt = messages.get(messages.size() - 1).createdAt;
        mThread.lastMessage.message = messages.get(messages.size() - 1).message;

        // Posted sticky so the thread list can pick up the edit even if it subscribes after this
        // point.
        EventBus.getDefault().postSticky(new DataEvent<MessageThreadV2>(mThread, "event_edited"));

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Dates are parsed with the app's active-at format; a parse failure or null date
                // makes the pair compare equal, and since Collections.sort is stable such entries
                // keep their relative order.
                Collections.sort(messages, new Comparator<MessageV2>() {
                    public int compare(MessageV2 d1, MessageV2 d2) {
                        SimpleDateFormat format = DateUtils.getActiveAtTimeFormat();
                        try {
                            Date date1 = format.parse(d1.createdAt);
                            Date date2 = format.parse(d2.createdAt);
                            if (TinglingApp.DEBUG) Log.d("Lifecycle", "savingCache. comparingDates: { d1= " + d1 + ", inMil: " + date1.getTime() + ", d2 = " + d2 + ", inMil: " + date2.getTime() +" }");
                            return date1.compareTo(date2);
                        }
                        catch (ParseException e) {
                            e.printStackTrace();
                        }
                        catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
                // The sorted copy replaces the response's messages before the response is cached.
                mLatestMessagesResponse.messages = messages;
                // The map update and the JSON write run on the UI thread, and the whole cache map,
                // not just this thread, is serialized under "messages_cache".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        TinglingApp.getInstance().chatHashmapV2.put(mThread.user.uid, mLatestMessagesResponse);
                        PersistenceManager.getInstance().saveString("messages_cache", gson.toJson(TinglingApp.getInstance().chatHashmapV2));
                    }
                });

            }
        }).start();
    }

    private void setupClickListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the chat with the same exit animation as the back button.
                finish();
                overridePendingTransition(R.anim.fade_expand_in_light, R.anim.slide_out_right_no_fade);
            }
        });

        moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ChatActivityV2.this).setItems(new String[] {
                                getString(R.string.delete_connection),
                                getString(R.string.block_user)
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 deletes the connection and item 1 blocks the user,
                                // matching the order of the labels.
                                switch (which)
                                {
                                    case 0:
                                        RestJobManager.execute(new DeleteConnectionRequest(mThread.user.uid), JobUtils.HIGH);
                                        break;
                                    case 1:
                                        RestJobManager.execute(new PostConnectionBlockRequest(mThread.user.uid), JobUtils.HIGH);
                                        break;
                                }
                                // Sent after either choice so listeners drop this thread; the
                                // screen then closes.
                                EventBus.getDefault().postSticky(new DataEvent(mThread, "event_remove"));
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(0, android.R.anim.slide_out_right);
                            }
                        }
                ).show();
            }
        });

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored, but the text that is sent keeps its original
                // spacing.
                if (!TextUtils.isEmpty(messageInputEditText.getText().toString().trim()))
                {
                    final MessageV2 message = new MessageV2();
                    message.isSender = true;
                    // Offline, the message is marked failed at once, given a local timestamp and
                    // never requested.
                    if (!RestClient.hasConnection())
                        message.messageState = MessageV2.MessageState.FAILED;
                    else
                        message.messageState = MessageV2.MessageState.SENDING;
                    message.message = messageInputEditText.getText().toString();
                    message.type = "TEXT";
                    // Temporary id: nextInt gives 0 to Integer.MAX_VALUE - 1, so adding 1 gives 1
                    // to Integer.MAX_VALUE with no overflow; the same number goes in the request
                    // and is matched by the success and failure handlers.
                    message.id = Integer.toString(new Random().nextInt(Integer.MAX_VALUE) + 1);

                    if (message.messageState == MessageV2.MessageState.FAILED)
                        message.createdAt = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").format(new Date());

                    // The list fragment gets a separate MessageV2 built from this one, so later id
                    // and state changes through fullMessageOnlyList do not alter the displayed
                    // object.
                    chatMessageListFragment.addSendingMessage(new MessageV2(message));

                    // First message in an empty thread: the icebreaker view is swapped back for
                    // the list without a refresh on start, and pending transactions run so the
                    // fragment is attached before the sticky LIST state is posted.
                    if (icebreakerFragment != null)
                    {
                        chatMessageListFragment.setShouldRefreshOnStart(false);
                        getSupportFragmentManager().beginTransaction().replace(R.id.chat_content_container, chatMessageListFragment, CHAT_FRAGMENT_TAG).commit();
                        getSupportFragmentManager().executePendingTransactions();
                        EventBus.getDefault().postSticky(new DataEvent<BaseRecyclerListFragment.ListState>(BaseRecyclerListFragment.ListState.LIST));
                        icebreakerFragment = null;
                    }

                    if (message.messageState != MessageV2.MessageState.FAILED)
                        RestJobManager.execute(new SendMessageV2Request(mThread.user.uid, Integer.parseInt(message.id), message.message), JobUtils.HIGH);

                    // Clearing the input fires onTextChanged with length 0, which brings back the
                    // photo button and sends typing off.
                    messageInputEditText.setText("");

                    fullMessageOnlyList.add(message);
                }
            }
        });

        sendPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SendChatPhotoActivity.class);
                startActivity(intent);
            }
        });

        // Keeps the send button and the server typing flag in line with whether the input has any
        // text.
        messageInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only when photos are allowed: any text shows the message button, empty input
                // shows the photo button.
                if (isSendPhotoAvailable && s.length() > 0) {
                    if (sendButtonSwitcher.getCurrentView() == sendPhotoButton) {
                        sendButtonSwitcher.showPrevious();
                    }
                }
                else if (isSendPhotoAvailable && s.length() == 0){
                    if (sendButtonSwitcher.getCurrentView() == sendMessageButton){
                        sendButtonSwitcher.showNext();
                    }
                }

                // For example, typing "hi" sends 1 once at "h", and deleting back to empty sends 0
                // once.
                boolean _isTyping = s.length() > 0;
                if (_isTyping != isTyping)
                {
                    isTyping = _isTyping;
                    RestJobManager.execute(new PostTypingRequest(mThread.user.uid, isTyping ? 1 : 0), JobUtils.HIGH);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Fills the header from mThread.user; called again when an updated user arrives, which also
     * re-sets the avatar click listener.
     */
    private void setupHeaderUserInfo()
    {
        headerUsername.setText(mThread.user.username);
        Picasso.with(this).load(mThread.user.avatar).resizeDimen(R.dimen.chat_header_avatar_size, R.dimen.chat_header_avatar_size).transform(new CircleTransformation()).into(headerAvatar);

        // "O" shows the green indicator and "R" the orange one; any other value, or null, hides it
        // while keeping its space.
        if (mThread.user.activityStatus != null && mThread.user.activityStatus.equals("O")) {
            headerActivityStatus.setImageResource(R.drawable.indicator_green);
            headerActivityStatus.setVisibility(View.VISIBLE);
        }
        else if (mThread.user.activityStatus != null && mThread.user.activityStatus.equals("R")) {
            headerActivityStatus.setImageResource(R.drawable.indicator_orange);
            headerActivityStatus.setVisibility(View.VISIBLE);
        }
        else
        {
            headerActivityStatus.setImageResource(0);
            headerActivityStatus.setVisibility(View.INVISIBLE);
        }


        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(ChatActivityV2.this, ProfileActivity.class);
                // The profile screen receives the other user's uid.
                profileIntent.putExtra("arg_uid", mThread.user.uid);
                startActivity(profileIntent);
                overridePendingTransition(R.anim.slide_up_overshoot, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same exit animation as the header back button.
        overridePendingTransition(R.anim.fade_expand_in_light, R.anim.slide_out_right_no_fade);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_v2);

        // mThread must be set first because every setup step below reads mThread.user.
        mThread = (MessageThreadV2) getIntent().getSerializableExtra(EXTRA_THREAD_DATA);
        // Created before fetchCacheAndInitializeListFrag, which adds cached messages to it;
        // LinkedList fits the front inserts done for older pages.
        fullMessageOnlyList = new LinkedList<MessageV2>();
        assignViews();
        setupClickListeners();
        setupHeaderUserInfo();
        fetchCacheAndInitializeListFrag();

        // Set after the cache step; nothing calls checkMatchSettings here, so the popup waits for
        // the first response or event.
        shouldShowRate = true;
    }

    /**
     * BELOW - EVENT BUS
     */

    public void onEvent(UserV2 user) {
        // Replaces the thread's user, redraws the header and posts the edited thread so other
        // screens update.
        mThread.user = user;
        setupHeaderUserInfo();
        EventBus.getDefault().postSticky(new DataEvent<MessageThreadV2>(mThread, "event_edited"));
    }

    /**
     * Every message whose temporary id matches gets the server id, SENT state and server
     * timestamp; ids are parsed as integers, so both temporary and server ids are numeric strings.
     */
    public void onEvent(SendMessageV2Response response) {
        //Convert the tempId to the actual id of the created message and update the status
        for (MessageV2 message : fullMessageOnlyList)
        {
            if (Integer.parseInt(message.id) == response.tempId)
            {
                message.id = Integer.toString(response.contentId);
                message.messageState = MessageV2.MessageState.SENT;
                message.createdAt = response.createdAt;
            }
        }
    }

    /**
     * Removing the sticky event stops it being redelivered. For the blink already held, an expired
     * event drops the reference and any other re-adds the same fragment; a new blink id, or none
     * held, gets a new fragment with id, duration and uid, added over the whole content with a
     * back stack entry.
     */
    public void onEventMainThread(BlinkEvent event)
    {
        EventBus.getDefault().removeStickyEvent(event);
        if (blinkFragment != null)
        {
            if (blinkFragment.getArguments().getInt("arg_blink_id") == event.blinkId)
            {
                if (event.expired) blinkFragment = null;
                else getSupportFragmentManager().beginTransaction().add(android.R.id.content, blinkFragment).addToBackStack((String) null).commit();
            }
            else
            {
                blinkFragment = ViewBlinkFragment.newInstance();
                blinkFragment.getArguments().putInt("arg_blink_id", event.blinkId);
                blinkFragment.getArguments().putInt("arg_blink_duration", event.duration);
                blinkFragment.getArguments().putInt("arg_thread_uid", mThread.user.uid);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, blinkFragment).addToBackStack((String) null).commit();
            }
        }
        else
        {
            blinkFragment = ViewBlinkFragment.newInstance();
            blinkFragment.getArguments().putInt("arg_blink_id", event.blinkId);
            blinkFragment.getArguments().putInt("arg_blink_duration", event.duration);
            blinkFragment.getArguments().putInt("arg_thread_uid", mThread.user.uid);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, blinkFragment).addToBackStack((String) null).commit();
        }

    }

    /**
     * Builds the photo pager from untimed photo messages, those with duration 0, in list order,
     * and opens it at the item whose id the event carries.
     */
    public void onEventMainThread(ImageEvent event)
    {
        EventBus.getDefault().removeStickyEvent(event);

        List<PhotoPagerFragmentAds.PhotoPagerItem> photoList = new ArrayList<PhotoPagerFragmentAds.PhotoPagerItem>();
        for (MessageV2 message : fullMessageOnlyList)
        {
            if (message.type.equals("PHOTO")) {
                if (message.duration == 0) //Poor mans check
                {
                    PhotoPagerFragmentAds.PhotoPagerItem item = new PhotoPagerFragmentAds.PhotoPagerItem();
                    item.id = message.id;
                    item.isLivePhoto = message.isLivePhoto;
                    item.photoUrl = message.photoUrl;
                    item.takenAt = message.createdAt;
                    photoList.add(item);
                }
            }
        }
        PhotoPagerFragmentAds newPagerFragment = PhotoPagerFragmentAds.newInstance();
        newPagerFragment.getArguments().putSerializable("arg_photo_list", (Serializable) photoList);
        newPagerFragment.getArguments().putString("arg_initial_item_id", event.id);

        pagerFragment = newPagerFragment;
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, pagerFragment).addToBackStack((String) null).commit();
    }

    /**
     * Searches from the newest message back and marks only the first match failed, stamping the
     * local time so the cache sort can place it.
     */
    public void onEventMainThread(MessageFailedToSendEvent event)
    {
        for (int i = fullMessageOnlyList.size() - 1; i >= 0; i--)
        {
            MessageV2 message = fullMessageOnlyList.get(i);
            if (Integer.parseInt(message.id) == event.tempId) {
                message.messageState = MessageV2.MessageState.FAILED;
                message.createdAt = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").format(new Date(System.currentTimeMillis()));
                break;
            }
        }
    }

    @Override
    public void onEventMainThread(MessageReceivedEvent event) {
        if (TinglingApp.DEBUG) Log.d("LifecycleActivity", String.valueOf(event));

        // Messages from other conversations go to the base handler; those from this user are
        // handled here.
        if (event.match.user.uid != mThread.user.uid) //Not from user in this convo
            super.onEventMainThread(event);
        else
        {
            // A timed message starts out available to view.
            if (event.message.duration > 0)
                event.message.isAvailable = true;

            fullMessageOnlyList.add(event.message);

            // The incoming match replaces the stored one and is applied to the UI.
            if (mLatestMessagesResponse != null) mLatestMessagesResponse.match = event.match;
            checkMatchSettings(event.match);

            // First incoming message while the icebreaker shows: the message is added to the list
            // fragment and the list is swapped back in, as in the send path.
            if (icebreakerFragment != null)
            {
                chatMessageListFragment.addSendingMessage(event.message);
                getSupportFragmentManager().beginTransaction().replace(R.id.chat_content_container, chatMessageListFragment, CHAT_FRAGMENT_TAG).commit();
                getSupportFragmentManager().executePendingTransactions();
                EventBus.getDefault().postSticky(new DataEvent<BaseRecyclerListFragment.ListState>(BaseRecyclerListFragment.ListState.LIST));
                icebreakerFragment = null;
            }

            // Only untimed messages are marked seen here.
            if (event.message.duration == 0)
                RestJobManager.execute(new SeenMessageRequest(Integer.parseInt(event.message.id), mThread.user.uid), JobUtils.HIGH);
        }
    }

    /**
     * Overrides the base handler with an empty body, so this screen does nothing with GCM events.
     */
    @Override
    public void onEventMainThread(GCM gcm) {
    }

    /**
     * A dismissal records the state, raises the dismissal count and restarts the ignored count;
     * any rate event stops the automatic popup for this opening before the settings are
     * re-applied.
     */
    public void onEventMainThread(RateEvent event)
    {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.isDismissed && mLatestMessagesResponse != null) {
            mLatestMessagesResponse.isRateDismissed = event.isDismissed;
            mLatestMessagesResponse.rateDismissedCount++;
            mLatestMessagesResponse.rateIgnoredCount = 0;
        }
        shouldShowRate = false;
        if (mLatestMessagesResponse != null) checkMatchSettings(mLatestMessagesResponse.match);
    }


    /**
     * Handles a message posted on the bus for this thread: it gets a state from the connection
     * check and a local timestamp, and the list fragment shows a separate copy. Only photo
     * messages are kept in fullMessageOnlyList and sent; any other type is only displayed.
     */
    public void onEventMainThread(MessageV2 message)
    {
        EventBus.getDefault().removeStickyEvent(message);

        //Mark as failed when offline, otherwise as sending
        if (!RestClient.hasConnection())
            message.messageState = MessageV2.MessageState.FAILED;
        else
            message.messageState = MessageV2.MessageState.SENDING;

        message.createdAt = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").format(new Date(System.currentTimeMillis()));

        chatMessageListFragment.addSendingMessage(new MessageV2(message));

        if (message.type.equals("PHOTO"))
        {
            fullMessageOnlyList.add(message);
            if (message.messageState == MessageV2.MessageState.SENDING)
            {
                // Uploads the local file at photoUrl, with the message id as the temporary id,
                // through RestClient directly rather than the job manager, and only when the
                // connection check passed.
                SendPhotoV2Request request = new SendPhotoV2Request(mThread.user.uid, message.duration, message.isLivePhoto ? 1 : 0, Integer.parseInt(message.id),
                        new TypedFile("application/octet-stream", new File(message.photoUrl)));
                RestClient.getInstance(getApplicationContext()).generateAndExecuteRequest(request);
                if (TinglingApp.DEBUG) Log.d("Lifecycle", "SendingPhoto: tempId" + message.id);
            }
        }
    }

    /**
     * Ignored until a response exists; a detail without user or lastSeenId keeps the values from
     * the previous match before it replaces it and is applied.
     */
    public void onEventMainThread(ChatDetail event) {
        if (mLatestMessagesResponse == null)
            return;
        if (event.user == null)
            event.user = mLatestMessagesResponse.match.user;
        if (event.lastSeenId == 0)
            event.lastSeenId = mLatestMessagesResponse.match.lastSeenId;

        mLatestMessagesResponse.match = event;
        checkMatchSettings(mLatestMessagesResponse.match);
    }

    public void onEventMainThread(GetChatMessagesV2Response response) {

        //Keep the rate popup state from the previous response

        boolean oldWasRateDismissed = false;
        // Rate state is copied from the previous response, which may be the cached one, so a fresh
        // server response does not reset the counters.
        int oldRateIgnoredCount = 0;
        int oldRatedDismissedCount = 0;

        if (mLatestMessagesResponse != null) {
            oldWasRateDismissed = mLatestMessagesResponse.isRateDismissed;
            oldRateIgnoredCount = mLatestMessagesResponse.rateIgnoredCount;
            oldRatedDismissedCount = mLatestMessagesResponse.rateDismissedCount;
        }

        mLatestMessagesResponse = response;
        mLatestMessagesResponse.isRateDismissed = oldWasRateDismissed;
        mLatestMessagesResponse.rateIgnoredCount = oldRateIgnoredCount;
        mLatestMessagesResponse.rateDismissedCount = oldRatedDismissedCount;

        // Settings are applied with the carried-over rate state in place.
        checkMatchSettings(response.match);



        // A first-page request (lastContentId 0) that returns no messages shows the icebreaker
        // instead of the list, without the list tag.
        if (response.request.lastContentId == 0 && response.messages.size() == 0)
        {
            icebreakerFragment = ChatIcebreakerFragment.newInstance();
            icebreakerFragment.getArguments().putString("username", response.match.user.username);
            icebreakerFragment.getArguments().putString("avatar_url", response.match.user.avatar);
            getSupportFragmentManager().beginTransaction().replace(R.id.chat_content_container, icebreakerFragment).commit();
        }
        else if (response.request.reverse == 1 && response.messages.size() > 0) //Flag to signify older messages request.
        {
            // reverse 1 marks a page of older messages, so it goes in front, keeping the list
            // oldest-first.
            fullMessageOnlyList.addAll(0, response.messages);
        }
        else if (response.request.reverse == 0 && response.messages.size() > 0)
        {
            // A forward page is appended; an empty page adds nothing.
            fullMessageOnlyList.addAll(response.messages);
        }
    }
    /**
     * ABOVE - EVENT BUS
     */


    @Override
    protected void onStop() {
        // Caching runs before super.onStop while the thread and response are still in place; the
        // sort and save finish on other threads afterwards.
        readyCacheAndSave();
        super.onStop();
    }
}
