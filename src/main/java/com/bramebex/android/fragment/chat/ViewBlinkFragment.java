/*
 * Fetches a blink photo by id, shows it for a countdown, then removes itself and announces that it
 * expired. onStart sends GetBlinkV2Request only while no response is stored. The reply comes back
 * through onEventMainThread, which decodes and shows the photo, starts the timer and sends
 * SeenMessageRequest. If the reply says the blink is not available, a toast is shown and the
 * fragment removes itself.
 */
package com.bramebex.android.fragment.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.chat.BlinkEvent;
import com.bramebex.android.api.request.messages.GetBlinkV2Request;
import com.bramebex.android.api.request.messages.SeenMessageRequest;
import com.bramebex.android.api.response.messages.GetBlinkV2Response;
import com.bramebex.android.fragment.BaseEventFragment;
import com.bramebex.android.utils.JobUtils;

import de.greenrobot.event.EventBus;

public class ViewBlinkFragment extends BaseEventFragment {
  public static final String ARG_BLINK_ID = "arg_blink_id";
  public static final String ARG_BLINK_DURATION = "arg_blink_duration";
  public static final String ARG_THREAD_UID = "arg_thread_uid";

  private TextView photoWillExpireTextView;
  private ImageView closeButton;
  private ImageView bigImage;

  private int id;
  private int blinkDuration;
  private boolean isAttached;
  private int threadUid;

  private GetBlinkV2Response response;


  public static ViewBlinkFragment newInstance() {
    ViewBlinkFragment fragment = new ViewBlinkFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    id = getArguments().getInt(ARG_BLINK_ID);
    blinkDuration = getArguments().getInt(ARG_BLINK_DURATION);
    threadUid = getArguments().getInt(ARG_THREAD_UID);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_view_blink, container, false);
    photoWillExpireTextView = (TextView) view.findViewById(R.id.blink_time_left_textview);
    closeButton = (ImageView) view.findViewById(R.id.close_button);
    bigImage = (ImageView) view.findViewById(R.id.blink_image);
    return view;
  }

  public void onEventMainThread(GetBlinkV2Response response) {
    // Storing the response lets onStart skip a new request when the fragment restarts.
    this.response = response;
    hideProgressDialog();
    if (response.available) {
      byte[] binaryData = Base64.decode(response.photo, Base64.DEFAULT);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // ARGB_4444 stores two bytes per pixel instead of four for ARGB_8888, which halves bitmap
      // memory at the cost of colour depth.
      options.inPreferredConfig = Bitmap.Config.ARGB_4444;
      Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length, options);
      bigImage.setImageBitmap(bitmap);

      photoWillExpireTextView.setText(getString(R.string.photo_will_expire_in, blinkDuration));

      // blinkDuration is counted in seconds here: 5 gives a 5000 ms timer that ticks every 1000
      // ms. Each tick lowers blinkDuration by one. The label is refreshed only while the fragment
      // is still added, because nothing in this class cancels the timer, so it keeps running after
      // the close button removes the fragment.
      CountDownTimer timer = new CountDownTimer(blinkDuration * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          blinkDuration--;
          if (getActivity() != null && isAdded()) {
            photoWillExpireTextView.setText(getString(R.string.photo_will_expire_in, blinkDuration));
          }
        }

        @Override
        public void onFinish() {
          if (getActivity() != null && isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(ViewBlinkFragment.this).commit();
          }

          // The expiry event is posted even if the fragment was already removed. It carries
          // duration -1 and expired true, and is sticky so subscribers that register later still
          // get it.
          BlinkEvent event = new BlinkEvent();
          event.blinkId = id;
          event.duration = -1;
          event.expired = true;
          EventBus.getDefault().postSticky(event);
        }
      };
      timer.start();

      // The seen request goes out only after the photo is decoded and the timer has started, at
      // high job priority.
      SeenMessageRequest request = new SeenMessageRequest(id, threadUid);
      RestJobManager.execute(request, JobUtils.HIGH);
    } else {
      Toast.makeText(getActivity(), R.string.this_blink_has_already_been_viewed, Toast.LENGTH_SHORT).show();
      getActivity().getSupportFragmentManager().beginTransaction().remove(ViewBlinkFragment.this).commit();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // A null response means no reply has arrived yet. The progress dialog stays up until
    // onEventMainThread hides it.
    if (response == null) {
      showProgressDialog();
      GetBlinkV2Request request = new GetBlinkV2Request(id);
      RestJobManager.execute(request, JobUtils.HIGH);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    isAttached = true;
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().getSupportFragmentManager().beginTransaction().remove(ViewBlinkFragment.this).commit();
      }
    });
  }
}
