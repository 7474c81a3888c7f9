/*
 * Runs a one-to-one chat screen for a single message thread: it loads and polls messages through
 * background REST jobs, renders them in a list with native ads mixed in, and lets the user send
 * text and photos. Requests go out through RestJobManager or RestClient, and each reply comes back
 * as an EventBus event to one of the onEvent handlers, which update shared state such as messages,
 * data.lastContent and the typing flags, and then usually queue the next request. onCreate must
 * run first because it binds the views and reads the thread from the Intent; onStart then builds
 * the adapters and starts message and typing polling, and onStop writes the message list into the
 * app-wide cache. Overlays for timed photos, gifts, a swipeable photo pager and a rate-user banner
 * are shown and hidden over the chat in response to user actions or notification extras.
 */
package com.bramebex.android.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.b.a.d;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAdsManager;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.Message;
import com.bramebex.android.api.model.MessageThread;
import com.bramebex.android.api.model.RichPopup;
import com.bramebex.android.api.request.connect.GetRateOptionsRequest;
import com.bramebex.android.api.request.gifts.RedeemGiftRequest;
import com.bramebex.android.api.request.messages.DeleteBlinkRequest;
import com.bramebex.android.api.request.messages.GetBlinkRequest;
import com.bramebex.android.api.request.messages.GetMessagesPollingRequest;
import com.bramebex.android.api.request.messages.GetMessagesRequest;
import com.bramebex.android.api.request.messages.GetTypingRequest;
import com.bramebex.android.api.request.messages.PostPhotoPermissionRequest;
import com.bramebex.android.api.request.messages.PostTypingRequest;
import com.bramebex.android.api.request.messages.SendMessageRequest;
import com.bramebex.android.api.request.messages.SendPhotoRequest;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.api.response.messages.GetBlinkResponse;
import com.bramebex.android.api.response.messages.GetMessagesResponse;
import com.bramebex.android.api.response.messages.RedeemGiftResponse;
import com.bramebex.android.api.response.messages.SendMessageResponse;
import com.bramebex.android.api.response.messages.SendPhotoResponse;
import com.bramebex.android.api.response.messages.TypingResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.adapter.MessagesAdapter;
import com.bramebex.android.ui.transformation.CenterCropBackgroundTransformation;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.ui.view.MoonitDialogHelper;
import com.bramebex.android.utils.ConversionUtils;
import com.bramebex.android.utils.ImageUtils;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import retrofit.mime.TypedFile;

/**
 * Chat screen for one thread; the thread arrives as a serialized MessageThread extra, and its
 * targetuid is parsed as an int for every request, so it must hold a numeric string.
 */
@Deprecated
public class ChatActivity extends BaseActivity implements NativeAdsManager.Listener {

    /**
     * Intent extra key under which the caller must put the MessageThread; onCreate reads it
     * without a null check.
     */
    public final static String EXTRA_THREAD_DATA = "extra_thread_data";

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the gallery
     * pick, camera capture and rating screen results apart.
     */
    public final static int SELECT_PHOTO = 1337;
    public final static int TAKE_PHOTO = 1338;
    public final static int RATE_USER = 1339;

    /**
     * Set once the user first presses a timed photo and its countdown starts, so later presses
     * reveal the photo without restarting the timer; hideBlink and the timer's onFinish clear it.
     */
    private boolean timerStarted = false;
    /**
     * Whether the local user is currently typing, meaning the chat box holds at least one
     * character.
     */
    private boolean isTyping = false;
    /**
     * Raised only when isTyping flips, so a typing request is posted once per empty/non-empty
     * transition rather than on every keystroke.
     */
    private boolean typingChanged = false;
    /**
     * Last typing state reported for the other user; it is echoed back in each GetTypingRequest.
     */
    private boolean isOtherPersonTyping = false;
    /**
     * True until the first GetMessagesResponse is handled; that first response is processed even
     * if its last id equals lastContent, and it is when notification extras are acted on.
     */
    private boolean firstRequest = true;
    private boolean isPhotochatEnabled;

    /**
     * Photo chat permission status from the last messages response, compared case-insensitively
     * against ON, OFF, PENDING, REQUESTED and INELIGIBLE; while it is null the attachment button
     * does nothing.
     */
    private String mPhotoStatus;

    /**
     * Number of GetTypingRequest chains in flight; each onStart adds one, and
     * onEvent(TypingResponse) drops replies while the count is above 1 so that only one chain
     * keeps polling.
     */
    private int typingRequestCount = 0;
    private final int MAX_TYPING_REQUEST_COUNT = 1;
    /**
     * Reference id and view type from the launching notification, both -1 when absent; they are
     * read once in onCreate and used on the first messages response to open a gift or a photo.
     */
    private int notificationReferenceId;
    private int notificationActionViewType;

    private int visibleItemCount = 6;


    protected ListView listView;
    private CountDownTimer blinkTimer;
    private ImageView attachmentButton;
    private ImageView blinkDataPhoto;
    private ImageView blinkPreviewPhoto;
    private LinearLayout icebreakerContainer;
    private LinearLayout pendingPhotosContainer;
    private ProgressBar blinkProgress;
    private ProgressBar progress;
    private TextView blinkPreviewText;
    private TextView mAlertView;
    private TextView notificationTextView;
    private TextView sendButton;
    private TextView timer;
    private View blinkViewContainer;
    private View giftCardContainer;
    private View giftViewContainer;
    private View giftEnvelope;
    private View giftEnvelopeNoTop;
    private View typingView;
    private EditText chatBox;
    private ViewPager mImagePager;

    private ChatImageAdapter mPagerAdapter;
    /**
     * Latest messages response; it is set on arrival and cleared again once the update-and-poll
     * branch finishes.
     */
    private GetMessagesResponse mMessagesResponse;
    /**
     * Messages shown in the list; the same list object is handed to MessagesAdapter and later
     * stored in the app-wide chat cache, so changes here are what the adapter renders.
     */
    private List<Message> messages;
    /**
     * Subset of messages for the photo pager, shared by reference with ChatImageAdapter and
     * rebuilt by updatePager.
     */
    private List<Message> photoMessages;
    private MessagesAdapter mAdapter;
    /**
     * The thread being viewed; lastContent holds the id of the newest known message as a string
     * and serves as the cursor for fetch and poll requests.
     */
    private MessageThread data;

    /**
     * Local copies of messages being resent, in FIFO order; each SendMessageResponse removes the
     * oldest one from both this queue and the message list.
     */
    private Queue<Message> retryPositions = new LinkedList<Message>();

    /**
     * Native ads loader created in onStart when ads are allowed; its loaded ads are passed to the
     * adapter in onAdsLoaded.
     */
    private NativeAdsManager manager;

    // Initializers

    /**
     * Creates a new Intent to take a picture and save it to a file.
     */
    private void dispatchTakePictureIntent() {
        // If no camera app resolves the intent, or the target file cannot be created (the
        // IOException is swallowed and photoFile stays null), the method returns without starting
        // anything, so the user gets no feedback.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera writes the full-size image to this file URI instead of returning a
                // thumbnail, and onActivityResult reads it back from disk.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, TAKE_PHOTO);
            }
        }
    }

    /**
     * Uploads the image file and at the same time adds a half-transparent "sending" preview to
     * pendingPhotosContainer; the preview stays until onEvent(SendPhotoResponse) removes the first
     * child. The timer value and the live-photo flag travel to the server as integers, for example
     * a live photo with timer 3 is sent as (uid, 3, 1, file).
     */
    private void executeAndLoadPhoto(boolean isLivePhoto, int timer, File file) {
        TypedFile mFile = new TypedFile("application/octet-stream", file);
        // Sent directly through RestClient instead of RestJobManager, so it is not queued with the
        // other jobs.
        RestClient.getInstance(getApplicationContext()).generateAndExecuteRequest(new SendPhotoRequest(
                Integer.valueOf(Integer.parseInt(data.targetuid)),
                Integer.valueOf(timer),
                isLivePhoto ? Integer.valueOf(1) : Integer.valueOf(0),
                mFile));
        final View item = LayoutInflater.from(this).inflate(R.layout.image_message_item, null);
        final ImageView avatar = (ImageView) item.findViewById(R.id.chat_message_avatar);
        final ImageView photoView = (ImageView) item.findViewById(R.id.chat_message_imageview);
        final TextView sendingText = (TextView) item.findViewById(R.id.date_sent_textview);
        sendingText.setText(getString(R.string.sending));
        photoView.setAlpha(0.5f);

        // The preview bubble shows the local user's own avatar from the startup response, cropped
        // into a circle.
        Picasso.with(this).load(TinglingApp.getInstance().mStartupResponse.avatar)
                .centerCrop()
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny)
                .into(avatar);
        Picasso.with(this).load(file)
                .transform(new CenterCropBackgroundTransformation(photoView))
                .into((Target) photoView);
        // Previews are appended in send order, so removing index 0 on each photo response matches
        // replies to uploads only if they arrive in the same order.
        pendingPhotosContainer.addView(item);

    }

    /**
     * Builds the attachment button handler, which first opens a menu of chat object options and
     * then acts on the current photo chat status: INELIGIBLE shows an error, PENDING asks whether
     * to accept the other user's request, REQUESTED reports a request already sent, OFF offers to
     * send a request, and any other status, such as ON, goes to the camera or gallery.
     */
    private View.OnClickListener getOptionsOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoStatus != null) {
                    new AlertDialog.Builder(ChatActivity.this).setItems(R.array.chat_object_options,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent mIntent;

                                    // Item 3 returns before anything else runs, so the menu is not
                                    // dismissed explicitly here.
                                    if (which == 3) {
                                        // Option 3 takes no action
                                        return;
                                    } else if (!mPhotoStatus.toUpperCase().equals("ON")) {
                                        dialog.dismiss();
                                    }

                                    if (mPhotoStatus.toUpperCase().equals("INELIGIBLE")) {
                                        new AlertDialog.Builder(ChatActivity.this).setTitle(R.string.error)
                                                .setMessage(getString(R.string.photochat_request_ineligible))
                                                .setNeutralButton(R.string.ok,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                    } else if (mPhotoStatus.toUpperCase().equals("PENDING")) {
                                        new AlertDialog.Builder(ChatActivity.this).setTitle(R.string.photochat_request)
                                                .setMessage(getString(R.string.sent_you_a_photochat_request, data.username))
                                                .setPositiveButton(R.string.yes,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                // Accepting or declining a pending request posts ON
                                                                // or OFF as the new permission; the local
                                                                // mPhotoStatus is not changed here and only updates
                                                                // on the next messages response.
                                                                RestJobManager.execute(new PostPhotoPermissionRequest(Integer.parseInt(data.targetuid), "ON"),
                                                                        JobUtils.HIGH);
                                                            }
                                                        })
                                                .setNegativeButton(R.string.no,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                RestJobManager.execute(new PostPhotoPermissionRequest(Integer.parseInt(data.targetuid), "OFF"),
                                                                        JobUtils.HIGH);
                                                            }
                                                        }).show();
                                    } else if (mPhotoStatus.toUpperCase().equals("REQUESTED")) {
                                        new AlertDialog.Builder(ChatActivity.this).setTitle(R.string.photochat_request_pending)
                                                .setMessage(
                                                        getResources().getString(R.string.you_already_sent_a_request, data.username))
                                                .setNeutralButton(R.string.ok,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                    } else if (mPhotoStatus.toUpperCase().equals("OFF")) {
                                        new AlertDialog.Builder(ChatActivity.this).setTitle(R.string.error)
                                                .setMessage(
                                                        getResources().getString(R.string.send_photochat_request, data.username))
                                                .setPositiveButton(R.string.yes,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                // Posts REQUEST to ask the other user for photo chat
                                                                // permission.
                                                                RestJobManager.execute(new PostPhotoPermissionRequest(Integer.parseInt(data.targetuid), "REQUEST"),
                                                                        JobUtils.HIGH);
                                                            }
                                                        })
                                                .setNegativeButton(R.string.no,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                    } else {
                                        // Reached for ON and for any status not matched above;
                                        // item 0 launches the camera and item 1 the gallery
                                        // picker, and both results come back through
                                        // onActivityResult.
                                        switch (which) {
                                            case 0:
                                                dialog.dismiss();
                                                dispatchTakePictureIntent();
                                                break;
                                            case 1:
                                                mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                dialog.dismiss();
                                                startActivityForResult(Intent.createChooser(mIntent,
                                                        getResources().getString(R.string.select_photo)),
                                                        SELECT_PHOTO);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }).show();
                }

            }
        };
    }

    /**
     * Runs on each onStart and creates fresh adapters over the same messages and photoMessages
     * lists, then picks the starting cursor: cached messages when the list is empty and the cache
     * has this thread, a fetch from id 0 when nothing is known, or the current list otherwise.
     * Each branch asks for up to 75 messages. It ends by starting one more typing poll chain and
     * counting it.
     */
    private void initMessages() {
        mPagerAdapter = new ChatImageAdapter(getFragmentManager(), photoMessages);
        mAdapter = new MessagesAdapter(this, 0, messages, data.avatar);
        mImagePager.setAdapter(mPagerAdapter);
        listView.setAdapter(mAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean retrieveValue = false;
                // Only view type 0 rows can be copied; other row types return false so the long
                // press is not consumed.
                if (mAdapter.getItemViewType(position) == 0) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", mAdapter.getItem(position).message);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ChatActivity.this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                    retrieveValue = true;
                }
                return retrieveValue;
            }
        });

        // The list is empty on first start and filled on restarts, so the cached path applies only
        // to a fresh activity whose thread has been cached by an earlier onStop.
        if (messages.size() == 0 && TinglingApp.getInstance().chatHashmap.containsKey(data.targetuid)) {
            messages.addAll(TinglingApp.getInstance().chatHashmap.get(data.targetuid));
            mAdapter.notifyDataSetChanged();
            if (messages.size() > 0) {
                // The cursor moves to the newest cached id so the server only returns messages
                // after it; for example, with a cached last id of 120 the request asks for
                // messages from 120.
                data.lastContent = Integer.toString(messages.get(messages.size() - 1).id);
            }
            // The spinner is hidden at once because cached messages are already on screen.
            progress.setVisibility(View.GONE);
            GetMessagesRequest request = new GetMessagesRequest(
                    Integer.valueOf(data.targetuid),
                    Integer.valueOf(data.lastContent),
                    75);
            RestJobManager.execute(request, JobUtils.LOW);
        } else if (messages.size() == 0) {
            GetMessagesRequest request = new GetMessagesRequest(
                    Integer.valueOf(data.targetuid),
                    0,
                    75);
            RestJobManager.execute(request, JobUtils.LOW);
        } else {
            // After a stop and restart the list still holds messages; lastContent is filled from
            // the last one only if it is still null.
            if (data.lastContent == null) {
                data.lastContent = Integer.toString(messages.get(messages.size() - 1).id);
            }
            GetMessagesRequest request = new GetMessagesRequest(
                    Integer.valueOf(data.targetuid),
                    Integer.valueOf(data.lastContent),
                    75);
            RestJobManager.execute(request, JobUtils.LOW);
        }

        GetTypingRequest typingRequest = new GetTypingRequest(Integer.valueOf(data.targetuid),
                isOtherPersonTyping ? Integer.valueOf(1) : Integer.valueOf(0));
        RestJobManager.execute(typingRequest, JobUtils.HIGH);
        // Counted so that onEvent(TypingResponse) can let extra chains die out; for example, after
        // two starts the count is 2, the next reply lowers it to 1 without re-polling, and the
        // following reply keeps the single chain going.
        typingRequestCount++;
    }

    /**
     * Gallery images (runAsync true) are decoded, downscaled if wide and re-encoded to a new JPEG
     * file on a worker thread, then handed to the main thread through a PostPhotoEvent. Camera
     * images (runAsync false) are uploaded directly from the file path in the URI.
     */
    private void sendPhoto(final Uri uri, final boolean isLivePhoto, final int timer, final boolean runAsync) {
        if (runAsync) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream stream = getContentResolver().openInputStream(uri);
                        File outputFile;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        try {
                            // The first pass reads only the dimensions; the stream is used up
                            // afterwards, which is why a second stream is opened for the real
                            // decode.
                            BitmapFactory.decodeStream(stream, null, options);
                        } finally {
                            stream.close();
                        }
                        options.inSampleSize = 1;

                        // Downsampling only applies above 2000 pixels of width, with a 2048x2048
                        // target passed to ImageUtils; an image 1800 pixels wide keeps
                        // inSampleSize 1 and is decoded at full size, whatever its height.
                        if (options.outWidth > 2000) {
                            options.inSampleSize = ImageUtils.calculateInSampleSize(options, 2048, 2048);
                        }

                        options.inJustDecodeBounds = false;

                        InputStream bitmapStream = getContentResolver().openInputStream(uri);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
                        } finally {
                            bitmapStream.close();
                        }
                        outputFile = createImageFile();
                        FileOutputStream out = new FileOutputStream(outputFile);
                        try {
                            // Re-encoded at JPEG quality 100, so the upload file reflects the
                            // sampled resolution rather than the original file's encoding.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } finally {
                            out.close();
                        }
                        PostPhotoEvent mEvent = new PostPhotoEvent(isLivePhoto, timer, outputFile);
                        // Posted instead of calling executeAndLoadPhoto directly because that
                        // method inflates and adds views, which must happen on the main thread;
                        // onEventMainThread receives it there.
                        de.greenrobot.event.EventBus.getDefault().post(mEvent);
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            thread.start();
        } else {
            // Strips "/file:" from the path before treating it as a local file path.
            File file = new File(uri.getPath().replaceAll("/file:", ""));
            executeAndLoadPhoto(isLivePhoto, timer, file);
        }
    }

    /**
     * Requests 5 native ads with this activity as listener; any NullPointerException from
     * construction or loading is printed and ads are skipped.
     */
    private void setupManagerAndLoad() {
        try {
            manager = new NativeAdsManager(this, "YOUR_FB_NATIVE_PLACEMENT_ID", 5);
            manager.setListener(this);
            manager.loadAds();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers display-timer choices for the chosen photo and sends it with the matching timer in
     * seconds. Camera photos are sent synchronously and gallery photos on a worker thread, and the
     * list shown depends on whether photo chat is enabled.
     */
    private void showBlinkPopup(final Uri photo, final boolean isLivePhoto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.blink_options_title);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // With photo chat enabled, item 0 sends with timer 0; otherwise control
                        // falls through to case 1, so item 0 sends with a timer of 1 second.
                        if (isPhotochatEnabled) {
                            sendPhoto(photo, isLivePhoto, 0, isLivePhoto ? false : true);
                            break;
                        }
                    case 1:
                        sendPhoto(photo, isLivePhoto, 1, isLivePhoto ? false : true);
                        break;
                    case 2:
                        sendPhoto(photo, isLivePhoto, 3, isLivePhoto ? false : true);
                        break;
                    case 3:
                        sendPhoto(photo, isLivePhoto, 5, isLivePhoto ? false : true);
                        break;
                    case 4:
                        sendPhoto(photo, isLivePhoto, 10, isLivePhoto ? false : true);
                        break;
                    default:
                        break;
                }
            }
        };
        if (isPhotochatEnabled) {
            builder.setItems(R.array.blink_options, listener).show();
        } else {
            builder.setItems(R.array.blink_options_kids, listener).show();
        }
    }

    // Other methods
    public View.OnClickListener getSendButtonOnClickListener() {
        // Sends a non-blank chat box text as a HIGH-priority job, then clears the box; a text of
        // only spaces is ignored. With no connection, the text is instead added locally as a
        // failed outgoing message so it can be retried later through retrySendMessage.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chatBox.getText().toString().trim().equals("")) {
                    if (!RestClient.hasConnection()) {
                        Message mMessage = new Message();
                        mMessage.event = "S";
                        mMessage.type = "TEXT";
                        mMessage.message = chatBox.getText().toString();
                        // Offline messages carry only a yyyy-MM-dd date, with no time, as their
                        // creation stamp.
                        mMessage.createdAt = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                        messages.add(mMessage);
                        // The local message reuses the current cursor id, or 0 when none is known.
                        mMessage.id = data.lastContent != null ? Integer.parseInt(data.lastContent) : 0;
                        mAdapter.notifyDataSetChanged();
                        // Must follow notifyDataSetChanged so the adapter's count already includes
                        // the new message when its last position is flagged as failed.
                        mAdapter.setFailed(mAdapter.getCount() - 1, true);
                    } else {
                        SendMessageRequest request = new SendMessageRequest(
                                Integer.parseInt(data.targetuid),
                                chatBox.getText().toString());
                        RestJobManager.execute(request, JobUtils.HIGH);
                    }
                    // Clearing the box triggers the text watcher, which posts a not-typing state
                    // if the user was marked as typing.
                    chatBox.setText("");
                }
            }
        };
    }

    /**
     * Closes the timed photo overlay and asks the server to delete the photo whose id showBlink
     * stored in the container's tag. It brings the action bar back and resets the overlay to its
     * loading look, with progress shown and the photo and text hidden, so the next showBlink
     * starts clean.
     */
    public void hideBlink(View view) {
        DeleteBlinkRequest request = new DeleteBlinkRequest(Integer.parseInt(((String) blinkViewContainer.getTag())));
        RestJobManager.execute(request, JobUtils.HIGH);
        getSupportActionBar().show();
        toggleHideyBar();
        blinkViewContainer.setVisibility(View.GONE);
        blinkPreviewText.setVisibility(View.INVISIBLE);
        blinkPreviewPhoto.setVisibility(View.INVISIBLE);
        blinkProgress.setVisibility(View.VISIBLE);
        blinkDataPhoto.setVisibility(View.INVISIBLE);
        // The timer exists only after a GetBlinkResponse with an available photo, so it may still
        // be null here.
        if (blinkTimer != null)
            blinkTimer.cancel();
        timerStarted = false;
    }

    public void hideGift(View view) {
        giftViewContainer.setVisibility(View.INVISIBLE);
        // Resets the card to allow it to be viewed again on reentry
        giftCardContainer.setTag(null);
    }

    /**
     * icebreakerContainer is looked up only in showIcebreaker, so it stays null until that has run
     * at least once.
     */
    public void hideIcebreaker() {
        if (icebreakerContainer != null)
            icebreakerContainer.setVisibility(View.GONE);
    }

    public void hideNotification() {
        notificationTextView.setVisibility(View.GONE);
    }

    @Override
    public void initBanner() {
        initGoogleBanner();
    }

    /**
     * Adds a Facebook banner to the top of ad_container only when the container exists, no banner
     * has been created yet, a startup response is present and it allows ads. On a load error it
     * retries every 300 ms for as long as errors continue. If the startup response later forbids
     * ads, an existing banner is removed and destroyed.
     */
    @Override
    public void initFacebookBanner() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_container);
        if (adContainer != null && facebookAdView == null && TinglingApp.getInstance().mStartupResponse != null
                && !TinglingApp.getInstance().mStartupResponse.noads) {
            facebookAdView = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_320_50);
            facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    facebookAdView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facebookAdView.loadAd();
                        }
                    }, 300);
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }
            });
            facebookAdView.loadAd();
            adContainer.addView(facebookAdView, 0);
        } else if (TinglingApp.getInstance().mStartupResponse != null
                && TinglingApp.getInstance().mStartupResponse.noads && facebookAdView != null && adContainer != null) {
            adContainer.removeView(facebookAdView);
            facebookAdView.destroy();
        }
    }

    /**
     * The data parameter here is the result Intent and hides the thread field of the same name.
     * Gallery and camera results produce a URI that opens the timer popup; a successful rating
     * hides the rate-user banner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        boolean isLivePhoto = false;
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    uri = data.getData();
                }
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The camera saves to the path kept in the app-wide mCurrentPhotoPath; if no
                    // file exists there, the URI from the result Intent is used instead.
                    File file = new File(TinglingApp.getInstance().mCurrentPhotoPath);
                    if (file != null && file.exists()) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = data.getData();
                    }
                    // Only camera captures count as live photos, which makes showBlinkPopup send
                    // them without the background re-encode.
                    isLivePhoto = true;
                }
                break;
            case RATE_USER:
                if (resultCode == RESULT_OK) {
                    mAlertView.setVisibility(View.GONE);
                }
                break;
        }

        if (uri != null) {
            showBlinkPopup(uri, isLivePhoto);
        }
    }

    @Override
    public void onAdError(com.facebook.ads.AdError adError) {
        if (TinglingApp.DEBUG) {
            Log.d("NativeAdsManager:" + getClass().getSimpleName(), "Native ads manager failed to load: "
                    + adError.getErrorMessage());
        }
    }

    /**
     * Ads that load before onStart has created the adapter are not passed on.
     */
    @Override
    public void onAdsLoaded() {
        if (mAdapter != null) {
            if (TinglingApp.DEBUG) {
                Log.d("NativeAdsManager:" + getClass().getSimpleName(),
                        "AdsLoaded: Sending to adapter and updating. Count = " + manager.getUniqueNativeAdCount());
            }
            mAdapter.renderNextAdBatch(manager);
        }
    }

    /**
     * Back closes the photo pager first, then the timed photo overlay, and only then leaves the
     * screen; closing the overlay here does not cancel its timer or send the delete request that
     * hideBlink sends.
     */
    @Override
    public void onBackPressed() {
        if (mImagePager.getVisibility() == View.VISIBLE) {
            mImagePager.setVisibility(View.GONE);
            setTitle(data.username);
        } else if (blinkViewContainer.getVisibility() == View.VISIBLE) {
            blinkViewContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds the views, installs their listeners, and reads the thread and notification extras from
     * the Intent. Any reference to data in the listeners relies on the EXTRA_THREAD_DATA extra
     * being present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Set up the action bar.
        getSupportActionBar().setSubtitle("");

        chatBox = (EditText) findViewById(R.id.chat_edittext);
        chatBox.clearFocus();
        chatBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Dummy definition
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only transitions between an empty and a non-empty box post a typing state; for
                // example, typing "h" then "hi" sends one request with 1, and deleting back to
                // empty sends one with 0.
                if (s.length() == 0) {
                    if (isTyping) {
                        isTyping = false;
                        typingChanged = true;
                    }
                } else {
                    if (!isTyping) {
                        isTyping = true;
                        typingChanged = true;
                    }
                }
                if (typingChanged) {
                    typingChanged = false;
                    PostTypingRequest typingRequest = new PostTypingRequest(Integer.parseInt(data.targetuid),
                            isTyping ? Integer.valueOf(1) : Integer.valueOf(0));
                    RestJobManager.execute(typingRequest, JobUtils.HIGH);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Dummy definition
            }
        });
        sendButton = (TextView) findViewById(R.id.send_message_button);
        sendButton.setOnClickListener(getSendButtonOnClickListener());
        attachmentButton = (ImageView) findViewById(R.id.attach_object_button);
        attachmentButton.setOnClickListener(getOptionsOnClickListener());
        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progress);
        data = (MessageThread) getIntent().getSerializableExtra(EXTRA_THREAD_DATA);
        restoreActionBar();
        setTitle(data.username);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messages = new ArrayList<Message>();
        photoMessages = new ArrayList<Message>();

        typingView = findViewById(R.id.typing_indicator);
        TextView typingText = (TextView) typingView.findViewById(R.id.chat_message_textview);
        typingText.setText("...");
        typingText.setBackgroundResource(R.drawable.chat_bubble_gray);
        typingView.setBackgroundColor(getResources().getColor(android.R.color.white));
        ImageView typingAvatar = (ImageView) typingView.findViewById(R.id.chat_message_avatar);
        Picasso.with(this).load(data.avatar)
                .centerCrop()
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny)
                .into(typingAvatar);

        // View pager setup
        mImagePager = (ViewPager) findViewById(R.id.chat_image_pager);
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //Dummy definition
            }

            @Override
            public void onPageSelected(int position) {
                // The title shows the page position only while the pager is on screen, since the
                // pager also receives page changes while hidden.
                if (mImagePager.getVisibility() == View.VISIBLE)
                    setTitle(getString(R.string.page_of, position + 1, mPagerAdapter.getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //Dummy definition
            }
        });

        // Blink stuff
        blinkViewContainer = findViewById(R.id.blink_view_container);
        blinkDataPhoto = (ImageView) findViewById(R.id.blink_photo_imageview);
        blinkPreviewPhoto = (ImageView) findViewById(R.id.blink_preview_image);
        timer = (TextView) findViewById(R.id.timer);
        blinkPreviewText = (TextView) findViewById(R.id.blink_instructions_textview);
        blinkProgress = (ProgressBar) findViewById(R.id.blink_progress);

        // Gift stuff
        giftViewContainer = findViewById(R.id.gift_animation_container);
        giftCardContainer = findViewById(R.id.gift_card_container);
        giftEnvelope = findViewById(R.id.view_gift_envelope_view);
        giftEnvelopeNoTop = findViewById(R.id.view_gift_envelope_notop_view);

        // Notification stuff
        notificationTextView = (TextView) findViewById(R.id.chat_notification_textview);

        // Rate mAlertView stuff
        mAlertView = (TextView) findViewById(R.id.alert);
        mAlertView.setText(getString(R.string.chat_rate_user_format, data.username));
        mAlertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until onEvent(GetRateUserOptionsResponse) hides it.
                showProgressDialog();
                GetRateOptionsRequest request = new GetRateOptionsRequest(Integer.parseInt(data.targetuid));
                RestJobManager.execute(request, JobUtils.HIGH);
            }
        });

        // Pending photos
        pendingPhotosContainer = (LinearLayout) findViewById(R.id.pending_photos_container);

        // Both extras default to -1, which the first messages response treats as "no notification
        // to open".
        notificationReferenceId = getIntent().getIntExtra("reference_id", -1);
        notificationActionViewType = getIntent().getIntExtra("type", -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat, menu);
        return true;
    }

    /**
     * Re-enables the send button and hands the popup to the dialog helper bound to this activity.
     */
    @Override
    public void onEvent(RichPopup response) {
        sendButton.setClickable(true);
        MoonitDialogHelper.getInstance()
                .with(this)
                .buildRichPopup(response);
    }

    /**
     * Opens the rating screen with the thread's name, avatar, numeric uid and the received
     * options; a RESULT_OK result hides the rate banner in onActivityResult.
     */
    @SuppressWarnings("unused")
    public void onEvent(GetRateUserOptionsResponse response) {
        Intent ratingIntent = new Intent(this, RateUserActivity.class);
        ratingIntent.putExtra("extra_username", data.username);
        ratingIntent.putExtra("extra_avatar", data.avatar);
        ratingIntent.putExtra("extra_target_uid", Integer.parseInt(data.targetuid));
        ratingIntent.putExtra("extra_rating_response", response);
        ratingIntent.putExtra("extra_is_chat", true);
        hideProgressDialog();
        startActivityForResult(ratingIntent, RATE_USER);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sets up the timed photo overlay. If the photo is available, it decodes the Base64 image,
     * scales it to the view width and shows the photo only while the user presses the overlay. The
     * countdown starts on the first press, and when it ends the photo is marked expired. Otherwise
     * the expired text is shown and touch handling is removed.
     */
    @SuppressWarnings("unused")
    public void onEvent(final GetBlinkResponse response) {
        if (response.available) {
            // The server gives the duration in whole seconds as a string; for example, "5" builds
            // a 5000 ms timer that ticks once per second.
            blinkTimer = new CountDownTimer(Integer.parseInt(response.timerDuration) * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division shows whole seconds remaining; 4300 ms displays as 4.
                    long seconds = millisUntilFinished / 1000;
                    timer.setText(Long.toString(seconds));
                }

                public void onFinish() {
                    if (blinkDataPhoto.getVisibility() == View.VISIBLE)
                        blinkDataPhoto.setVisibility(View.INVISIBLE);
                    if (timer.getVisibility() == View.VISIBLE)
                        timer.setVisibility(View.INVISIBLE);
                    blinkPreviewText.setText(R.string.blink_expired);
                    blinkPreviewText.setVisibility(View.VISIBLE);
                    blinkPreviewPhoto.setVisibility(View.VISIBLE);
                    timerStarted = false;
                    // Marks the response unavailable, so later presses in the touch listener no
                    // longer reveal the photo.
                    response.available = false;
                }
            };

            // This local byte array hides the thread field named data for the rest of the branch.
            byte[] data = Base64.decode(response.picture, Base64.DEFAULT);
            Bitmap bitmap;
            Bitmap resizedBitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_4444 is requested as the preferred pixel format, which uses less memory per
            // pixel than the default ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Keeps the aspect ratio while fitting the view width; a 1080x1920 image in a
            // 540-pixel-wide view gets factor 0.5 and becomes 540x960. The result depends on the
            // view already being laid out.
            float scaleFactor = ((float) blinkDataPhoto.getWidth() / bitmap.getWidth());
            resizedBitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * scaleFactor), (int) (bitmap.getHeight() * scaleFactor), false);
            blinkDataPhoto.setImageBitmap(resizedBitmap);

            blinkProgress.setVisibility(View.INVISIBLE);
            blinkPreviewText.setText(R.string.blink_instructions);
            blinkPreviewText.setVisibility(View.VISIBLE);
            blinkPreviewPhoto.setVisibility(View.VISIBLE);

            blinkViewContainer.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    boolean retrieveValue = false;
                    switch (event.getActionMasked()) {
                        // Lifting or cancelling the touch hides the photo again, so it stays
                        // visible only while pressed.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            blinkDataPhoto.setVisibility(View.INVISIBLE);
                            blinkPreviewPhoto.setVisibility(View.VISIBLE);
                            blinkPreviewText.setVisibility(View.VISIBLE);
                            retrieveValue = true;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            if ((response.available)) {
                                if (!timerStarted) {
                                    timer.setText(response.timerDuration);
                                    timer.setVisibility(View.VISIBLE);
                                    blinkTimer.start();
                                    timerStarted = true;
                                }
                                blinkDataPhoto.setVisibility(View.VISIBLE);
                                blinkPreviewPhoto.setVisibility(View.INVISIBLE);
                                blinkPreviewText.setVisibility(View.INVISIBLE);
                            }
                            retrieveValue = true;
                            break;
                    }
                    return retrieveValue;
                }
            });
        } else {
            // Blink is no longer available
            blinkPreviewText.setText(R.string.blink_expired);
            blinkProgress.setVisibility(View.INVISIBLE);
            blinkPreviewPhoto.setVisibility(View.VISIBLE);
            blinkPreviewText.setVisibility(View.VISIBLE);
            blinkViewContainer.setOnTouchListener(null);
        }

    }

    /**
     * Handles each messages response. It updates the subtitle, the rate banner and the photo chat
     * status, and appends new messages when the batch's last id differs from the cursor or on the
     * first response. It also surfaces the newest notification message, opens a gift or photo
     * requested by the launching notification, and queues the next polling request from the
     * updated cursor.
     */
    @SuppressWarnings("unused")
    public void onEvent(GetMessagesResponse response) {
        this.mMessagesResponse = response;
        if (response.activityStatus.equals("O")) {
            getSupportActionBar().setSubtitle(" " + response.lastActive);
        } else {
            getSupportActionBar().setSubtitle(" " + getString(R.string.last_active_text_without_ago, response.lastActive));
        }

        if (response.showRateUser) {
            mAlertView.setVisibility(View.VISIBLE);
        } else {
            mAlertView.setVisibility(View.GONE);
        }

        // Status and enabled flag are updated together, and only when the response carries a
        // status, so a response without one keeps the previous values.
        if (response.photoChatStatus != null) {
            mPhotoStatus = response.photoChatStatus;
            isPhotochatEnabled = response.photoChatEnabled;
        }

        List<Message> tempList = response.messages;
        // "-1" stands for an empty batch in the comparison below.
        String tempHash = "-1";

        if (tempList.size() > 0) {
            hideIcebreaker();
            tempHash = Integer.toString(tempList.get(tempList.size() - 1).id);
        } else if (response.messages.size() == 0 && messages.size() == 0) {
            showIcebreaker();
        } else {
            hideIcebreaker();
        }

        // For example, with cursor "42": an empty batch gives "-1", which differs, so the branch
        // runs, appends nothing and polls again from 42; a batch ending in 42 after the first
        // response skips the branch and queues no further poll from here.
        if (data.lastContent == null || !data.lastContent.equals(tempHash) || firstRequest) {
            if (tempList.size() > 0) {
                data.lastContent = tempHash;
                messages.addAll(tempList);

                // The thread's message count is stored as a string of the local list size, which
                // includes any offline or cached entries.
                int totalMessages = messages.size();
                data.messageCount = Integer.toString(totalMessages);
                hideIcebreaker();
                mAdapter.notifyDataSetChanged();

                Message notificationMessage;
                Message messageHolder = null;

                // Notifications are surfaced only for later batches, not the initial load. The
                // loop leaves messageHolder holding the last message typed NOTIFICATION in the
                // batch, or null if there is none.
                if (!firstRequest) {
                    for (Message message : tempList) {
                        if (message.type.toUpperCase().equals("NOTIFICATION"))
                            notificationMessage = message;
                        else
                            notificationMessage = messageHolder;
                        messageHolder = notificationMessage;
                    }
                    if (messageHolder != null) {
                        showNotification(messageHolder);
                    }
                }
            }

            if (firstRequest) {
                if (notificationReferenceId != -1) {
                    switch (notificationActionViewType) {
                        case 1:
                            // Type 1 searches from the newest message back for the one whose
                            // referenceId matches the notification and opens that gift.
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                Message notificationMessage = messages.get(i);
                                if (notificationMessage.referenceId.equals(Integer.toString(notificationReferenceId))) {
                                    showGift(messages.get(i));
                                    break;
                                }
                            }
                            break;
                        case 2:
                            // Type 2 opens the photo pager at the photo with this reference id;
                            // nothing opens if photoMessages has no match.
                            showImagePager(Integer.toString(notificationReferenceId));
                            break;
                        default:
                            break;
                    }
                }
            }
            firstRequest = false;
            progress.setVisibility(View.GONE);

            // Falls back to "0" so the polling request below can parse a cursor even when nothing
            // has been loaded.
            if (data.lastContent == null) {
                data.lastContent = "0";
            }

            // Ad spacing is measured once, the first time the adapter reports a distance of 0.
            if (mAdapter.getDistanceBetweenAds() == 0) {
                setupDistanceBetweenAds();

            }

            GetMessagesPollingRequest request = new GetMessagesPollingRequest(
                    Integer.parseInt(data.targetuid),
                    Integer.parseInt(data.lastContent),
                    -1);
            RestJobManager.execute(request, JobUtils.LOW);

            mMessagesResponse = null;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(RedeemGiftResponse response) {
        // Nothing to handle
    }

    /**
     * When retries are pending, the oldest one is unflagged and removed from the list, whichever
     * send this response answers. The instanceof check leaves the send button alone for photo
     * responses.
     */
    @SuppressWarnings("unused")
    public void onEvent(SendMessageResponse response) {
        if (retryPositions.size() > 0) {
            retryPositions.element().failed = false;
            mAdapter.notifyDataSetChanged();
            messages.remove(retryPositions.poll());
            mAdapter.notifyDataSetChanged();
        }
        if (!(response instanceof SendPhotoResponse))
            sendButton.setClickable(true);
    }

    /**
     * Removes the oldest pending photo preview added by executeAndLoadPhoto.
     */
    @SuppressWarnings("unused")
    public void onEvent(SendPhotoResponse response) {
        pendingPhotosContainer.removeViews(0, 1);
    }

    /**
     * Responses from surplus poll chains only lower the counter. The last remaining chain shows or
     * hides the typing indicator according to response.typing and immediately asks again, passing
     * back the state it just saw.
     */
    @SuppressWarnings("unused")
    public void onEvent(TypingResponse response) {
        boolean updateTyping;
        if (typingRequestCount > 1) {
            typingRequestCount--;
        } else {
            isOtherPersonTyping = (response.typing == 1);
            if (isOtherPersonTyping) {
                updateTyping = true;
                typingView.setVisibility(View.VISIBLE);
            } else {
                updateTyping = false;
                typingView.setVisibility(View.GONE);
            }
            GetTypingRequest typingRequest = new GetTypingRequest(Integer.valueOf(data.targetuid),
                    updateTyping ? Integer.valueOf(1) : Integer.valueOf(0));
            RestJobManager.execute(typingRequest, JobUtils.HIGH);
        }
    }

    /**
     * Runs on the main thread through EventBus, so the upload and preview views started by the
     * background re-encode in sendPhoto are created safely there.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PostPhotoEvent event) {
        executeAndLoadPhoto(event.isLivePhoto, event.timerDuration, event.outputFile);
    }

    /**
     * Home mirrors back navigation: it closes the pager, then the timed photo overlay. When
     * leaving the screen it also posts a not-typing state before finishing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retrieveValue = false;
        switch (item.getItemId()) {
            case (android.R.id.home): {
                if (mImagePager.getVisibility() == View.VISIBLE) {
                    mImagePager.setVisibility(View.GONE);
                    setTitle(data.username);
                } else if (blinkViewContainer.getVisibility() == View.VISIBLE) {
                    blinkViewContainer.setVisibility(View.GONE);
                } else {
                    PostTypingRequest request = new PostTypingRequest(Integer.parseInt(data.targetuid), 0);
                    RestJobManager.execute(request, JobUtils.HIGH);
                    finish();
                }
                retrieveValue = true;
                break;
            }
            case R.id.action_profile:
                Intent intent = new Intent(this, ProfileActivity.class);
                // Opens the other user's profile using the numeric target uid; REORDER_TO_FRONT
                // brings an existing profile activity forward instead of stacking a new one.
                intent.putExtra("arg_type", 2);
                intent.putExtra("arg_uid", Integer.parseInt(data.targetuid));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up_overshoot, 0);
                retrieveValue = true;
                break;
            default:
                retrieveValue = super.onOptionsItemSelected(item);
                break;
        }
        return retrieveValue;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each visit rebuilds the adapters, refetches from the cursor and
        // adds a typing poll chain.
        initMessages();
        if(TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads){
            setupManagerAndLoad();
        }
    }

    /**
     * Stores the current list in the app-wide cache under the thread's uid after clearing the
     * adapter's ads. It then persists the whole cache under "messages_cache" on every stop, even
     * when this chat has no messages.
     */
    @Override
    protected void onStop() {
        if (messages.size() > 0) {
            if(mAdapter != null) {
                mAdapter.clearAds();
            }
            TinglingApp.getInstance().chatHashmap.put(data.targetuid, messages);
        }
        PersistenceManager.getInstance().saveObject("messages_cache", TinglingApp.getInstance().chatHashmap);
        super.onStop();
    }

    /**
     * Queues the message at this list position for resend. Offline, the head of the retry queue is
     * flagged as failed. Online, the thread is polled from the cursor for up to 50 messages and
     * the same text is sent again; the local copy is removed when a SendMessageResponse arrives.
     */
    public void retrySendMessage(int position) {
        retryPositions.offer(messages.get(position));
        if (!RestClient.hasConnection()) {
            retryPositions.element().failed = true;
            mAdapter.notifyDataSetChanged();
        } else {
            RestJobManager.execute(new GetMessagesPollingRequest(Integer.parseInt(data.targetuid),
                    Integer.parseInt(data.lastContent), 50), JobUtils.HIGH);
            RestJobManager.execute(new SendMessageRequest(Integer.parseInt(data.targetuid), mAdapter.getItem(position).message),
                    JobUtils.MID);
        }
    }

    /**
     * Posted to the list so it runs after layout, when the child heights are known. It spaces ads
     * by about one screenful of rows: a 1200-pixel list with a 160-pixel first row gives
     * round(7.5) = 8. A result of 0 leaves the distance unset, so the next messages response tries
     * again.
     */
    protected void setupDistanceBetweenAds() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getCount() > 0) {
                    if (TinglingApp.DEBUG) {
                        Log.d("distanceAdsChat", "listHeight: "
                                + ((View) listView.getParent()).getMeasuredHeight() + " item1Height: "
                                + listView.getChildAt(0).getMeasuredHeight());
                    }
                    int distanceBetweenAds = Math.round(listView.getMeasuredHeight()
                            / (float) listView.getChildAt(0).getMeasuredHeight());
                    if (TinglingApp.DEBUG) {
                        Log.d("NativeAdsManager:ChatActivity", "distanceBetweenAds: " + distanceBetweenAds);
                    }
                    if (distanceBetweenAds > 0) {
                        mAdapter.setDistanceBetweenAds(distanceBetweenAds);
                    }
                }
            }
        });
    }

    /**
     * Requests the timed photo and opens its overlay in a loading state; the id is kept in the
     * container's tag for hideBlink to delete later.
     */
    public void showBlink(String blinkId) {
        RestJobManager.execute(new GetBlinkRequest(Integer.parseInt(blinkId)), JobUtils.HIGH);
        getSupportActionBar().hide();
        toggleHideyBar();
        blinkViewContainer.setVisibility(View.VISIBLE);
        blinkViewContainer.setTag(blinkId);
    }

    /**
     * Shows a gift card behind a non-cancelable progress dialog and animates the card and envelope
     * into place once the image loads; the dialog is dismissed whether the load succeeds or fails.
     * The message is stored in the card's tag so the redeem click reads it back. Redeemable,
     * unredeemed gifts become tap-to-redeem; already redeemed gifts show the redeemed image and
     * return early; non-redeemable gifts show no redeem text.
     */
    public void showGift(Message message) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        pDialog.setMessage(getString(R.string.loading_gift));
        pDialog.show();
        giftViewContainer.setClickable(true);
        giftCardContainer.setTag(message);

        final ImageView image = (ImageView) giftCardContainer.findViewById(R.id.gift_image);
        final TextView messageView = (TextView) giftCardContainer.findViewById(R.id.gift_message);
        final TextView redeemMessage = (TextView) findViewById(R.id.gift_redeem_message);
        // A redeemable gift without a redeemed file matches neither inner branch, so it keeps
        // whatever redeem text and click listener the card last had and loads the normal image
        // below.
        if (message.redeemable == 1) {
            if (message.fileRedeemed != null && message.isRedeemed == 0) {
                redeemMessage.setText(getString(R.string.tap_to_redeem));
                giftCardContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message mMessage = (Message) giftCardContainer.getTag();
                        // Redeeming sends the request and switches to the redeemed image and
                        // message at once, without waiting for RedeemGiftResponse, which is
                        // ignored.
                        RestJobManager.execute(new RedeemGiftRequest(mMessage.giftId), JobUtils.HIGH);
                        Picasso.with(ChatActivity.this)
                                .load(mMessage.fileRedeemed)
                                .fit()
                                .centerCrop()
                                .into(image);
                        redeemMessage.setText(getString(R.string.enjoy_your_gift));
                    }
                });
            } else if (message.fileRedeemed != null && message.isRedeemed == 1) {
                redeemMessage.setText(getString(R.string.enjoy_your_gift));
                giftCardContainer.setOnClickListener(null);
                messageView.setText(message.message2);
                // Each piece is pushed down by its own height so the animation can slide it up
                // from below; the overlay itself becomes visible only after the image has loaded.
                giftCardContainer.setTranslationY(giftCardContainer.getHeight());
                giftEnvelope.setTranslationY(giftEnvelope.getHeight());
                giftEnvelopeNoTop.setTranslationY(giftEnvelopeNoTop.getHeight());

                Picasso.with(this)
                        .load(message.fileRedeemed)
                        .fit()
                        .centerCrop()
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                                giftViewContainer.setVisibility(View.VISIBLE);
                                giftEnvelope.animate().translationY(0);
                                giftEnvelopeNoTop.animate().translationY(0);
                                // The card rises above its rest position by gift_animation_height
                                // after a 100 ms delay, over 400 ms.
                                giftCardContainer.animate()
                                        .translationY(
                                                -ConversionUtils.dpToPx(ChatActivity.this, getResources().getDimension(
                                                        R.dimen.gift_animation_height)))
                                        .setStartDelay(100)
                                .setDuration(400);
                                pDialog.dismiss();
                            }

                            @Override
                            public void onError() {
                                pDialog.dismiss();
                            }
                        });
                return;
            }
        } else {
            redeemMessage.setText("");
            giftCardContainer.setOnClickListener(null);
        }
        messageView.setText(message.message2);
        giftCardContainer.setTranslationY(giftCardContainer.getHeight());
        giftEnvelope.setTranslationY(giftEnvelope.getHeight());
        giftEnvelopeNoTop.setTranslationY(giftEnvelopeNoTop.getHeight());

        Picasso.with(this)
                .load(message.file)
                .fit()
                .centerCrop()
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        giftViewContainer.setVisibility(View.VISIBLE);
                        giftEnvelope.animate().translationY(0);
                        giftEnvelopeNoTop.animate().translationY(0);
                        giftCardContainer.animate()
                                .translationY(
                                        -ConversionUtils.dpToPx(ChatActivity.this, getResources().getDimension(
                                                R.dimen.gift_animation_height)))
                                .setStartDelay(100)
                        .setDuration(400);
                        pDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        pDialog.dismiss();
                    }
                });
    }

    /**
     * Looks up the icebreaker container, which also makes it available to hideIcebreaker, and
     * fills it with the other user's circular avatar and a prompt to start talking.
     */
    public void showIcebreaker() {
        icebreakerContainer = (LinearLayout) findViewById(R.id.icebreaker);
        ImageView avatar = (ImageView) icebreakerContainer.findViewById(R.id.icebreaker_avatar);
        TextView textView = (TextView) icebreakerContainer.findViewById(R.id.icebreaker_textview);
        Picasso.with(this).load(data.avatar)
                .resizeDimen(R.dimen.height_xxlarge, R.dimen.height_xxlarge)
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .into(avatar);
        textView.setText(getString(R.string.start_a_conversation, data.username));
        icebreakerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the first photo whose reference id matches and opens the pager on it without
     * animation, setting the "page x of n" title; if nothing matches, the pager stays hidden.
     */
    public void showImagePager(String referenceId) {
        int imagePosition = -1;
        for (int i = 0; i < photoMessages.size(); i++) {
            if (photoMessages.get(i).referenceId.equals(referenceId)) {
                imagePosition = i;
                break;
            }
        }

        if (imagePosition != -1) {
            mImagePager.setCurrentItem(imagePosition, false);
            setTitle(getString(R.string.page_of, imagePosition + 1, mPagerAdapter.getCount()));
            mImagePager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call schedules its own hide after 30 seconds.
     */
    public void showNotification(Message message) {
        notificationTextView.setText(message.message);
        notificationTextView.setVisibility(View.VISIBLE);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideNotification();
            }
        }, 30000);
    }

    /**
     * Rebuilds the pager's photos from the full list, keeping only PHOTO messages
     * (case-insensitive) with a duration of 0. Timed photos are left out. The adapter shares this
     * list, so the notify call is enough to refresh it.
     */
    public void updatePager() {
        photoMessages.clear();

        for (Message message : messages)
            if (message.type.toUpperCase().equals("PHOTO") && message.duration == 0)
                photoMessages.add(message);

        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * One pager page showing a chat photo, with a "taken at" caption for live photos; all its data
     * comes from the arguments ChatImageAdapter sets.
     */
    public static class ImageFragment extends Fragment {
        public final static String EXTRA_CREATED_AT = "created_ad";
        public final static String EXTRA_PHOTO_URL = "photo_url";
        public final static String EXTRA_LIVE_PHOTO = "live_photo";

        private ImageView item;
        private ProgressBar progress;
        private TextView textView;

        /**
         * The index is ignored; the photo data arrives through setArguments in
         * ChatImageAdapter.getItem.
         */
        public static ImageFragment newInstance(int index) {
            return new ImageFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.chat_image_pager_item, container, false);
        }

        /**
         * Relies on onViewCreated having bound the views first; the progress spinner is hidden
         * whether the image loads or fails.
         */
        @Override
        public void onStart() {
            super.onStart();
            String url = getArguments().getString(EXTRA_PHOTO_URL);
            if (getArguments().getBoolean(EXTRA_LIVE_PHOTO)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gallery_live_photo, 0, 0, 0);
                textView.setText(getString(R.string.this_photo_was_taken, getArguments().getString(EXTRA_CREATED_AT)));
            } else {
                textView.setVisibility(View.GONE);
            }
            Picasso.with(getActivity()).load(url).into(item, new Callback() {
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

        /**
         * Binds the page's views so onStart can fill them.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            item = (ImageView) view.findViewById(R.id.chat_pager_item_imageview);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            textView = (TextView) view.findViewById(R.id.created_at_textview);
        }
    }

    /**
     * Supplies the pager's pages from the activity's photoMessages list, held by reference, so
     * updatePager's changes show after notifyDataSetChanged.
     */
    public static class ChatImageAdapter extends d {
        private List<Message> photoList;

        public ChatImageAdapter(FragmentManager manager, List<Message> list) {
            super(manager);
            this.photoList = list;
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        /**
         * Builds a fresh fragment whose arguments carry the photo URL, creation time and
         * live-photo flag of the message at this position.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = ImageFragment.newInstance(getCount());
            Bundle args = new Bundle();
            args.putString(ImageFragment.EXTRA_PHOTO_URL, photoList.get(position).photoUrl);
            args.putString(ImageFragment.EXTRA_CREATED_AT, photoList.get(position).createdAt);
            args.putBoolean(ImageFragment.EXTRA_LIVE_PHOTO, photoList.get(position).livePhoto);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Carries a re-encoded photo and its send options from sendPhoto's worker thread to
     * onEventMainThread.
     */
    public static class PostPhotoEvent {
        public boolean isLivePhoto;
        public int timerDuration;
        public File outputFile;

        public PostPhotoEvent(boolean isLivePhoto, int timerDuration, File outputFile) {
            this.isLivePhoto = isLivePhoto;
            this.timerDuration = timerDuration;
            this.outputFile = outputFile;
        }
    }
}
