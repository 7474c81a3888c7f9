/*
 * Shows the empty-chat prompt for one conversation: the other user's avatar, resized and cropped
 * to a circle, above a localized line inviting a conversation with that username. Both values are
 * read from the fragment arguments in onCreate and applied once the view exists.
 */
package com.bramebex.android.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.fragment.BaseEventFragment;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

public class ChatIcebreakerFragment extends BaseEventFragment {

  public static final String ARG_USERNAME = "username";
  public static final String ARG_AVATAR_URL = "avatar_url";

  private String avatarUrl;
  private String username;

  /**
   * The arguments Bundle starts empty, so ARG_USERNAME and ARG_AVATAR_URL have to be put into
   * getArguments() before onCreate reads them.
   */
  public static ChatIcebreakerFragment newInstance() {
    ChatIcebreakerFragment fragment = new ChatIcebreakerFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    avatarUrl = getArguments().getString(ARG_AVATAR_URL);
    username = getArguments().getString(ARG_USERNAME);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_icebreaker, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ImageView avatar = (ImageView) view.findViewById(R.id.icebreaker_avatar);
    // Picasso loads the image asynchronously, scales it to the square icebreaker_avatar_size
    // dimension and then applies the circle crop before setting it on the view.
    Picasso.with(getActivity())
        .load(avatarUrl)
        .resizeDimen(R.dimen.icebreaker_avatar_size, R.dimen.icebreaker_avatar_size)
        .transform(new CircleTransformation())
        .into(avatar);

    TextView text = (TextView) view.findViewById(R.id.icebreaker_textview);
    text.setText(getString(R.string.start_a_conversation, username));
  }
}
