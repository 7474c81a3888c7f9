/*
 * Shows one chat thread as a RecyclerView list and keeps it in step with REST responses, EventBus
 * events and the Pusher channel. Pages come from GetChatMessagesRequest jobs driven by
 * lastContentId and reverse: scrolling to the top fetches messages before the first item, while
 * onStart switches back to forward paging from the newest confirmed message. Outgoing messages
 * carry a temporary numeric id until a send response rewrites them or a failure event marks them
 * FAILED. A trailing UserV2 item acts as the typing indicator, and the cursor and paging flags
 * survive recreation through the saved state Bundle.
 */
package com.bramebex.android.fragment.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.event.chat.BlinkEvent;
import com.bramebex.android.api.event.chat.MessageFailedToSendEvent;
import com.bramebex.android.api.event.chat.MessageReceivedEvent;
import com.bramebex.android.api.event.chat.SeenEvent;
import com.bramebex.android.api.event.chat.TypingEvent;
import com.bramebex.android.api.model.ChatDetail;
import com.bramebex.android.api.model.MessageV2;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.api.request.messages.GetChatMessagesRequest;
import com.bramebex.android.api.request.messages.SendMessageV2Request;
import com.bramebex.android.api.response.messages.GetChatMessagesV2Response;
import com.bramebex.android.api.response.messages.SendMessageV2Response;
import com.bramebex.android.api.response.messages.SendPhotoV2Response;
import com.bramebex.android.fragment.BaseRecyclerListFragment;
import com.bramebex.android.ui.adapter.BaseAdsAdapter;
import com.bramebex.android.ui.adapter.ChatV2Adapter;
import com.bramebex.android.utils.AdUtils;
import com.bramebex.android.utils.JobUtils;
import com.pusher.client.channel.SubscriptionEventListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageListFragment extends BaseRecyclerListFragment implements SubscriptionEventListener {
  public final static String EXTRA_UID = "thread_uid";
  public final static String EXTRA_INITIAL_MESSAGE_LIST = "initial_message_list";
  /**
   * Keys for the paging cursor and the two reverse-paging flags, written in onSaveInstanceState
   * and read back in onViewStateRestored.
   */
  private final static String STATE_LAST_CONTENT_ID = "state_last_content_id";
  private final static String STATE_CAN_REVERSE_MESSAGES = "state_can_reverse_messages";
  private final static String STATE_PERMANENT_STOP_REVERSE = "state_permanent_stop_reverse";
  /**
   * Message id sent as the paging cursor with each GetChatMessagesRequest; "0" when neither an
   * adapter nor an initial list exists.
   */
  private String lastContentId;
  /**
   * True while fewer non-ad items are loaded than the server's totalMessageCount, which lets
   * scrolling to the top request older messages.
   */
  private boolean canReverseLoadMessages;
  /**
   * Set once all messages are loaded or a reverse page comes back empty; the scroll listener
   * checks it alongside canReverseLoadMessages.
   */
  private boolean permanentStopReverse;
  private int threadUid;
  /**
   * Direction of the next request: set true when scrolling reaches the top, reset to false in
   * onStart.
   */
  private boolean reverse;
  private Gson gson = new Gson();
  private ChatV2Adapter mChatMessagesAdapter;

  /**
   * Binds this fragment to the "seen" and "typing" events of the app-wide Pusher channel; nothing
   * is bound while that channel is null.
   */
  private void bindPushers() {
    if (TinglingApp.getInstance().pusherChannel != null) {
      TinglingApp.getInstance().pusherChannel.bind("seen", this);
      TinglingApp.getInstance().pusherChannel.bind("typing", this);
    }
  }

  public static ChatMessageListFragment newInstance() {
    ChatMessageListFragment fragment = new ChatMessageListFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Walks the list from the end and takes the newest MessageV2 that is SENT, or SEEN with a
   * non-null id, skipping SENDING or FAILED items with temporary ids, typing rows and ads. For
   * items [10 SENT, 11 SEEN, 5 SENDING, UserV2] the cursor becomes "11". If nothing matches,
   * lastContentId keeps its previous value.
   */
  private void setLastContentIdFromItemsList() {
    if (mChatMessagesAdapter != null && mChatMessagesAdapter.getItemsList().size() > 0) {
      List<Object> items = mChatMessagesAdapter.getItemsList();
      for (int i = items.size() - 1; i >= 0; i--) {
        if (items.get(i) instanceof MessageV2) {
          MessageV2 message = (MessageV2) items.get(i);
          if (message.messageState == MessageV2.MessageState.SENT ||
              (message.messageState == MessageV2.MessageState.SEEN && message.id != null)) {
            lastContentId = message.id;
            break;
          }
        }

      }
    }
  }

  private void unbindPushers() {
    if (TinglingApp.getInstance().pusherChannel != null) {
      TinglingApp.getInstance().pusherChannel.unbind("typing", this);
      TinglingApp.getInstance().pusherChannel.unbind("seen", this);
    }
  }

  /**
   * Shows an outgoing message immediately; with no adapter, or an empty one, a new adapter holding
   * just this message replaces the list.
   */
  public void addSendingMessage(MessageV2 message) {
    if (mChatMessagesAdapter == null || mChatMessagesAdapter.getItemCount() == 0) {
      List<MessageV2> messages = new ArrayList<>();
      messages.add(message);
      mChatMessagesAdapter = new ChatV2Adapter(messages);
      setListAdapter(mChatMessagesAdapter);
    } else {
      int position;
      // A trailing UserV2 is the typing indicator, so the message goes just before it to keep the
      // indicator last: with 5 items ending in a UserV2 it is inserted at 4, otherwise appended at
      // 5.
      if (mChatMessagesAdapter.getItemCount() > 0 &&
          mChatMessagesAdapter.getItemsList().get(mChatMessagesAdapter.getItemCount() - 1) instanceof UserV2) {
        position = mChatMessagesAdapter.getItemCount() - 1;
      } else {
        position = mChatMessagesAdapter.getItemCount();
      }

      mChatMessagesAdapter.getItemsList().add(position, message);
      mChatMessagesAdapter.notifyItemInserted(position);

      // Scrolls to the end only when the last row is not already fully visible.
      if (((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastCompletelyVisibleItemPosition() <
          mChatMessagesAdapter.getItemCount() - 1) {
        getRecyclerView().scrollToPosition(mChatMessagesAdapter.getItemCount() - 1);
      }
    }
  }

  @Override
  protected void createEmptyView() {
    // A blank full-size view, so an empty chat shows no placeholder content.
    View view = new View(getActivity());
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    mEmptyContainer.addView(view);
  }

  @Override
  protected void executeContentRequest() {
    // The result arrives as a GetChatMessagesV2Response, which the handler below matches to this
    // thread by threadUid.
    RestJobManager.execute(new GetChatMessagesRequest(threadUid, lastContentId, reverse), JobUtils.HIGH);
  }

  @Override
  public BaseAdsAdapter getAdapter() {
    return mChatMessagesAdapter;
  }

  @Override
  protected RecyclerView.OnScrollListener getLoadMoreOnScrollListener() {
    return new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Requests older messages only while some remain, reverse paging has not been stopped and
        // no other page is loading.
        if (canReverseLoadMessages && !permanentStopReverse && !isLoadingMore) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
          if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            try {
              reverse = true;
              // The first item's id becomes the cursor for the older page; if item 0 is not a
              // MessageV2 the cast throws, is caught below and no request is sent.
              lastContentId = ((MessageV2) getAdapter().getItemsList().get(0)).id;
              if (TinglingApp.DEBUG) {
                Log.d("Lifecycle", "onScrollToTop: settingLastContent{" + lastContentId + "}");
              }
              executeContentRequest();
              // Cleared again when the page's response is handled, which re-enables this listener.
              isLoadingMore = true;
            } catch (ClassCastException exp) {
              exp.printStackTrace();
            }
          }
        }
      }

    };
  }

  @Override
  protected void initialize(View view) {
    super.initialize(view);
    mSwipeRefreshLayout.setEnabled(false); //never enable it in Chat
    ((LinearLayoutManager) getRecyclerView().getLayoutManager()).setStackFromEnd(true);
    getRecyclerView().setHasFixedSize(true);

    // The list must be non-empty, since its last element supplies the cursor; it is used only when
    // no adapter survives from an earlier view.
    List<MessageV2> messages = (List<MessageV2>) getArguments().getSerializable(EXTRA_INITIAL_MESSAGE_LIST);
    if (messages != null && mChatMessagesAdapter == null) {
      lastContentId = messages.get(messages.size() - 1).id;
      mChatMessagesAdapter = new ChatV2Adapter(messages);
      setListAdapter(mChatMessagesAdapter);

      setupDistanceBetweenAds();
      // Passes messages.size() / getDistanceBetweenAds() + 1: 25 messages with a distance of 10
      // give 3.
      setupManagerAndLoad(messages.size() / getAdapter().getDistanceBetweenAds() + 1);
    } else if (mChatMessagesAdapter != null) {
      // The adapter outlived the view, so the cursor is recomputed from its current items before
      // reattaching it.
      setLastContentIdFromItemsList();
      if (TinglingApp.DEBUG) {
        Log.d("Lifecycle", "initialize: settingLastContent{" + lastContentId + "}");
      }
      setListAdapter(mChatMessagesAdapter);
    } else {
      // With cursor "0" and no adapter, the response handler below takes the path that builds the
      // first adapter.
      lastContentId = "0";
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Compared with the other user's uid in every incoming event to filter out other threads.
    threadUid = getArguments().getInt(EXTRA_UID);
    NATIVE_AD_TYPE = 1;
  }

  /**
   * Handles an edited message: replaces the item with the same id in place and, if the edit puts
   * it back into SENDING, resends its text using the id as the temporary id.
   */
  public void onEvent(DataEvent<MessageV2> event) {
    // Generic type arguments are erased at runtime, so the payload type is checked explicitly.
    if (!(event.getData() instanceof MessageV2)) {
      return;
    }
    int id = -1;
    for (Object v : getAdapter().getItemsList()) {
      if (!(v instanceof MessageV2)) {
        continue;
      }
      MessageV2 messageV2 = (MessageV2) v;
      if (messageV2.id != null && messageV2.id.equals(event.getData().id)) {
        id = getAdapter().getItemsList().indexOf(v);
        break;
      }
    }

    if (event.getEventType().equals("event_edited") && id != -1) {
      getAdapter().getItemsList().remove(id);
      getAdapter().getItemsList().add(id, event.getData());
      getAdapter().notifyItemChanged(id);

      if (event.getData().messageState == MessageV2.MessageState.SENDING) {
        SendMessageV2Request sendMessageV2Request =
            new SendMessageV2Request(threadUid, Integer.parseInt(event.getData().id), event.getData().message);
        RestJobManager.execute(sendMessageV2Request, JobUtils.HIGH);
      }
    }

    // Removed in every case so the sticky event is not delivered again.
    EventBus.getDefault().removeStickyEvent(event);
  }

  /**
   * Pusher passes the channel name, event name and JSON payload; known events are parsed and
   * reposted as sticky EventBus events of the types the handlers below accept.
   */
  @Override
  public void onEvent(String s, String s1, String s2) {
    if (TinglingApp.DEBUG) {
      Log.d("Pusher", "ChatActivityV2:{" + "event:" + s1 + ", data:" + s2 + "}");
    }

    if (s1.equals("seen")) {
      SeenEvent event = gson.fromJson(s2, SeenEvent.class);
      EventBus.getDefault().postSticky(event);
    } else if (s1.equals("typing")) {
      TypingEvent event = gson.fromJson(s2, TypingEvent.class);
      EventBus.getDefault().postSticky(event);
    }
  }

  /**
   * When a timed message expires, the newest message whose numeric id equals blinkId is marked
   * unavailable and its row redrawn. Every MessageV2 id up to the match must parse as an int.
   */
  public void onEventMainThread(BlinkEvent event) {
    if (event.expired) {
      int id = -1;
      for (int i = getAdapter().getItemsList().size() - 1; i >= 0; i--) {
        if (getAdapter().getItemsList().get(i) instanceof MessageV2) {
          MessageV2 messageV2 = (MessageV2) getAdapter().getItemsList().get(i);
          if (Integer.parseInt(messageV2.id) == event.blinkId) {
            messageV2.isAvailable = false;
            id = i;
            break;
          }
        }
      }
      if (id != -1) {
        getAdapter().notifyItemChanged(id);
      }
    }
  }

  /**
   * Marks the newest message whose temporary id matches as FAILED and stops at the first match.
   */
  public void onEventMainThread(MessageFailedToSendEvent event) {
    for (int i = mChatMessagesAdapter.getItemCount() - 1; i >= 0; i--) {
      Object object = mChatMessagesAdapter.getItem(i);
      if (object instanceof MessageV2) {
        MessageV2 messageV2 = (MessageV2) object;
        if (Integer.parseInt(messageV2.id) == event.tempId) {
          messageV2.messageState = MessageV2.MessageState.FAILED;
          mChatMessagesAdapter.notifyDataSetChanged();
          break;
        }
      }
    }
  }

  /**
   * Only messages from this thread's user are shown. The typing indicator is removed first so the
   * new message becomes the last row, and messages with a duration are marked available. With no
   * adapter the message is not added.
   */
  public void onEventMainThread(MessageReceivedEvent event) {
    if (event.match.user.uid == threadUid) {
      TypingEvent event1 = new TypingEvent();
      event1.user = event.match.user;
      event1.typing = 0;
      onEventMainThread(event1);
      if (event.message.duration > 0) {
        event.message.isAvailable = true;
      }

      if (mChatMessagesAdapter != null) {
        mChatMessagesAdapter.getItemsList().add(event.message);
        mChatMessagesAdapter.notifyItemInserted(mChatMessagesAdapter.getItemsList().size() - 1);
        getRecyclerView().scrollToPosition(mChatMessagesAdapter.getItemCount() - 1);
      }
    }
  }

  /**
   * Exactly the message whose id equals lastSeenId ends up SEEN; any other SEEN message goes back
   * to SENT. With 10 SEEN and 11 SENT and lastSeenId 11, 10 becomes SENT and 11 becomes SEEN.
   */
  public void onEventMainThread(SeenEvent event) {
    if (event.user.uid == threadUid && getAdapter() != null) {
      for (Object value : getAdapter().getItemsList()) {
        if (value instanceof MessageV2) {
          MessageV2 messageV2 = (MessageV2) value;
          if (messageV2.messageState == MessageV2.MessageState.SEEN && Integer.parseInt(messageV2.id) != event.lastSeenId) {
            messageV2.messageState = MessageV2.MessageState.SENT;
            getAdapter().notifyItemChanged(getAdapter().getItemsList().indexOf(value));
          } else if (messageV2.messageState != MessageV2.MessageState.SEEN && Integer.parseInt(messageV2.id) == event.lastSeenId) {
            messageV2.messageState = MessageV2.MessageState.SEEN;
            getAdapter().notifyItemChanged(getAdapter().getItemsList().indexOf(value));
          }
        }
      }
    }
  }

  public void onEventMainThread(TypingEvent event) {
    if (event.user.uid == threadUid && getAdapter() != null) {
      // typing 1 appends the user as an indicator row; any other value removes indicators.
      if (event.typing == 1) {
        getAdapter().getItemsList().add(event.user);
        getAdapter().notifyItemInserted(getAdapter().getItemCount() - 1);
        if (getAdapter().getItemCount() >= 2) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
          // Follows the indicator only if the row before it was the last fully visible one, so a
          // reader scrolled further up keeps their place.
          if (layoutManager.findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 2) {
            getRecyclerView().scrollToPosition(getAdapter().getItemCount() - 1);
          }
        }

      } else {
        // Iterates backwards so removals don't shift indices still to be visited, and removes
        // every UserV2, including duplicates left by repeated typing events.
        for (int i = getAdapter().getItemsList().size() - 1; i >= 0; i--) {
          if (getAdapter().getItemsList().get(i) instanceof UserV2) {
            getAdapter().getItemsList().remove(i);
            getAdapter().notifyItemRemoved(i);
          }
        }
      }
    }
  }

  /**
   * Responses for other threads are ignored. Cursor 0 with no adapter builds the first adapter: 20
   * of 57 messages sets canReverseLoadMessages true. Otherwise a reverse page is prepended and a
   * forward page appended, followed by a scroll to the end.
   */
  public void onEventMainThread(GetChatMessagesV2Response response) {
    if (response.request.threadUid == threadUid) {
      setShouldRefreshOnStart(true);
      if (response.request.lastContentId == 0 && getAdapter() == null) {
        mChatMessagesAdapter = new ChatV2Adapter(response.messages);
        setListAdapter(mChatMessagesAdapter);

        setupDistanceBetweenAds();
        setupManagerAndLoad(response.messages.size() / getAdapter().getDistanceBetweenAds() + 1);
        canReverseLoadMessages = response.messages.size() < response.totalMessageCount;
        permanentStopReverse = !canReverseLoadMessages;
      } else {
        // remove the typing indicator before adding new messages
        TypingEvent typingEvent = new TypingEvent();
        UserV2 user = new UserV2();
        user.uid = threadUid;
        typingEvent.user = user;
        typingEvent.typing = 0;
        onEventMainThread(typingEvent);

        if (response.messages.size() > 0) {
          if (response.request.reverse == 1) {
            getAdapter().getItemsList().addAll(0, response.messages);
            getAdapter().notifyItemRangeInserted(0, response.messages.size());
            // Counts only real items after the indicator was removed above: 40 loaded of 57 keeps
            // reverse paging on, 57 of 57 stops it for good.
            canReverseLoadMessages = AdUtils.cloneWithoutAds(getAdapter().getItemsList()).size() <
                response.totalMessageCount;
            permanentStopReverse = !canReverseLoadMessages;
          } else {
            int size = getAdapter().getItemCount();
            getAdapter().getItemsList().addAll(size, response.messages);
            getAdapter().notifyItemRangeInserted(size, response.messages.size());
            getRecyclerView().scrollToPosition(getAdapter().getItemCount() - 1);
          }
        } else {
          // An empty older page means the start of the thread was reached; an empty forward page
          // changes nothing.
          if (response.request.reverse == 1) {
            canReverseLoadMessages = false;
            permanentStopReverse = true;
          }
        }
        checkPendingAds();
      }
      isLoadingMore = false;

      // Reposts the thread's seen state from the response, so the SeenEvent handler marks the
      // right message as SEEN.
      SeenEvent seenEvent = new SeenEvent();
      seenEvent.lastSeenId = response.match.lastSeenId;
      seenEvent.seen = 1;
      seenEvent.user = response.match.user;
      EventBus.getDefault().postSticky(seenEvent);
    }
  }

  /**
   * EventBus also delivers subclasses to this handler, so photo responses are left to their own
   * handler below.
   */
  public void onEventMainThread(SendMessageV2Response response) {
    if (response instanceof SendPhotoV2Response) {
      return;
    }
    setShouldRefreshOnStart(true);
    EventBus.getDefault().removeStickyEvent(response);

    for (Object obj : mChatMessagesAdapter.getItemsList()) {
      if (obj instanceof MessageV2) {
        MessageV2 msg = (MessageV2) obj;
        // Every MessageV2 id must parse as an int. A match moves from the temporary id to the
        // server contentId, e.g. 5 becomes "812", and is marked SENT; the loop checks every item
        // without stopping.
        if (Integer.parseInt(msg.id) == response.tempId) {
          msg.id = Integer.toString(response.contentId);
          msg.messageState = MessageV2.MessageState.SENT;
          msg.createdAt = response.createdAt;
          getAdapter().notifyItemChanged(getAdapter().getItemsList().indexOf(msg));

          ChatDetail chatDetail = new ChatDetail();
          chatDetail.showRateUser = response.showRateUser;
          chatDetail.canSendPhoto = response.canSendPhoto;
          // Sticky, so a subscriber that registers later still receives the latest rating and
          // photo permissions.
          EventBus.getDefault().postSticky(chatDetail);
        }
      }
    }
  }

  public void onEventMainThread(SendPhotoV2Response response) {
    if (TinglingApp.DEBUG) {
      Log.d("Lifecycle", "SendPhotoV2Response:{" + response + "}");
    }
    EventBus.getDefault().removeStickyEvent(response);
    // Same matching as for text messages, but from the end, and the photo URL returned by the
    // server is stored too.
    for (int i = mChatMessagesAdapter.getItemsList().size() - 1; i >= 0; i--) {
      Object obj = mChatMessagesAdapter.getItemsList().get(i);
      if (obj instanceof MessageV2) {
        MessageV2 msg = (MessageV2) obj;
        if (Integer.parseInt(msg.id) == response.tempId) {
          msg.id = Integer.toString(response.contentId);
          msg.messageState = MessageV2.MessageState.SENT;
          msg.createdAt = response.createdAt;
          msg.photoUrl = response.photoUrl;
          getAdapter().notifyItemChanged(i);

          ChatDetail chatDetail = new ChatDetail();
          chatDetail.showRateUser = response.showRateUser;
          chatDetail.canSendPhoto = response.canSendPhoto;
          EventBus.getDefault().postSticky(chatDetail);
        }
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (TinglingApp.DEBUG) {
      Log.d("Lifecycle", "ChatMessageList{onSaveInstanceState}");
    }
    outState.putString(STATE_LAST_CONTENT_ID, lastContentId);
    outState.putBoolean(STATE_CAN_REVERSE_MESSAGES, canReverseLoadMessages);
    outState.putBoolean(STATE_PERMANENT_STOP_REVERSE, permanentStopReverse);
  }

  @Override
  public void onStart() {
    reverse = false;
    // Resets to forward paging from the newest confirmed message, so the next request continues
    // after what is already shown.
    setLastContentIdFromItemsList();
    if (TinglingApp.DEBUG) {
      Log.d("Lifecycle", "onStart: settingLastContent{" + lastContentId + "}");
    }
    super.onStart();
    // Bound after the base start and unbound before the base stop, so the Pusher callbacks run
    // only while the fragment is started.
    bindPushers();
  }

  @Override
  public void onStop() {
    unbindPushers();
    super.onStop();
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    if (TinglingApp.DEBUG) {
      Log.d("Lifecycle", "ChatMessageList{" + "onViewStateRestored. isNull? " + (savedInstanceState == null) + "}");
    }
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      // Current field values act as defaults when a key is missing from the Bundle.
      String saved = savedInstanceState.getString(STATE_LAST_CONTENT_ID, lastContentId);
      if (TinglingApp.DEBUG) {
        Log.d("Lifecycle", "viewStateRestored: settingLastContent{" + saved + "}");
      }
      lastContentId = saved;
      canReverseLoadMessages = savedInstanceState.getBoolean(STATE_CAN_REVERSE_MESSAGES, canReverseLoadMessages);
      permanentStopReverse = savedInstanceState.getBoolean(STATE_PERMANENT_STOP_REVERSE, permanentStopReverse);
    }
  }
}
