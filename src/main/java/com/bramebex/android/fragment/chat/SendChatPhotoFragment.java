/*
 * Previews a picked photo, lets the user choose how long it stays viewable, and sends it as a chat
 * message. onCreate picks the option list by age. onCreateView binds the views and the toggle that
 * shows or hides the option list. onViewCreated loads the image, builds one row per option, and
 * wires send and cancel. selectedIndex is shared by the row click handlers, the expiry label and
 * the send handler. The send handler turns it into a MessageV2, posts that as a sticky event, and
 * then finishes the host activity.
 */
package com.bramebex.android.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.model.MessageV2;
import com.bramebex.android.fragment.BaseEventFragment;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Random;

public class SendChatPhotoFragment extends BaseEventFragment {
  public static final String ARG_PHOTO_URI = "arg_photo_uri";
  public static final String ARG_IS_LIVE_PHOTO = "arg_is_live_photo";

  private ImageView cancelButton;
  private ImageView bigImage;
  private TextView expiresSettingTextView;
  private LinearLayout blinkOptionsContainer;
  private TextView sendTextView;
  private String[] blinkOptions;

  private String photoUri;
  /**
   * Index into blinkOptions of the chosen row. It starts at 0, so the first option is chosen until
   * the user taps another.
   */
  private int selectedIndex;
  private boolean isLivePhoto;
  private boolean isKids;

  public static SendChatPhotoFragment newInstance() {
    SendChatPhotoFragment fragment = new SendChatPhotoFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    photoUri = getArguments().getString(ARG_PHOTO_URI);
    isLivePhoto = getArguments().getBoolean(ARG_IS_LIVE_PHOTO);
    // Users under 18 get the kids array, where index 0 already maps to an expiry. In the adult
    // array the first entry skips the expiry block in the send handler.
    isKids = TinglingApp.getInstance().mStartupResponse.age < 18;
    if (isKids) {
      blinkOptions = getResources().getStringArray(R.array.blink_options_kids);
    } else {
      blinkOptions = getResources().getStringArray(R.array.blink_options);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_send_photo, container, false);
    bigImage = (ImageView) view.findViewById(R.id.image_preview);
    cancelButton = (ImageView) view.findViewById(R.id.cancel_button);
    expiresSettingTextView = (TextView) view.findViewById(R.id.expires_option_textview);
    sendTextView = (TextView) view.findViewById(R.id.send_textview);
    blinkOptionsContainer = (LinearLayout) view.findViewById(R.id.blink_options_container);
    expiresSettingTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        blinkOptionsContainer.setVisibility(blinkOptionsContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
      }
    });
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
      }
    });

    // photoUri is wrapped in a File, so it must be a local file path.
    Picasso.with(getActivity()).load(new File(photoUri)).into(bigImage);

    // Rows are added in array order, so each row's child index equals its option index. The row
    // click handler depends on this.
    for (int i = 0; i < blinkOptions.length; i++) {
      blinkOptionsContainer.addView(renderBlinkOptionTextView(blinkOptionsContainer, (selectedIndex == i), blinkOptions[i]));
    }
    expiresSettingTextView.setText(getString(R.string.blink_expires, blinkOptions[selectedIndex]));

    sendTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MessageV2 message = new MessageV2();
        message.photoUrl = photoUri;
        message.messageState = MessageV2.MessageState.SENDING;
        message.type = "PHOTO";
        message.isLivePhoto = isLivePhoto;
        message.isSender = true;
        // Example: an adult picking index 3 gets shifted value 2 and message.duration 5, while a
        // kid picking index 3 gets message.duration 10. An adult at index 0 skips this block,
        // leaving isAvailable and duration unset. A shifted value above 3 sets isAvailable but no
        // duration.
        if (selectedIndex > 0 || isKids) {
          message.isAvailable = true;
          // For adults the first option means "no expiry", so shift the index
          int duration = isKids ? selectedIndex : selectedIndex - 1;
          switch (duration) {
            case 0:
              message.duration = 1;
              break;
            case 1:
              message.duration = 3;
              break;
            case 2:
              message.duration = 5;
              break;
            case 3:
              message.duration = 10;
              break;
          }
        }
        message.message = getString(R.string.attachment_photo);

        // The id is a random integer in string form. postSticky keeps the message on the bus, so
        // it still reaches subscribers that register after this activity finishes.
        Random random = new Random();
        message.id = Integer.toString(random.nextInt());
        EventBus.getDefault().postSticky(message);
        getActivity().finish();
      }
    });
  }

  private View renderBlinkOptionTextView(ViewGroup parent, boolean selected, String optionText) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_blink_option, parent, false);
    TextView optionTextView = (TextView) view.findViewById(R.id.option_text);
    ImageView checkbox = (ImageView) view.findViewById(R.id.option_checkbox);
    checkbox.setVisibility(selected ? View.VISIBLE : View.GONE);
    view.setSelected(selected);
    optionTextView.setText(optionText);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Finds the old row at the stored index in the same parent and clears its selection and
        // checkbox. It then takes the new index from the tapped row's position, so the container
        // must hold only option rows.
        View previousSelected = ((ViewGroup) v.getParent()).getChildAt(selectedIndex);
        previousSelected.setSelected(false);
        previousSelected.findViewById(R.id.option_checkbox).setVisibility(View.GONE);
        selectedIndex = ((ViewGroup) v.getParent()).indexOfChild(v);
        v.findViewById(R.id.option_checkbox).setVisibility(View.VISIBLE);
        v.setSelected(true);
        expiresSettingTextView.setText(getString(R.string.blink_expires, blinkOptions[selectedIndex]));
      }
    });
    return view;
  }
}
