/*
 * Lists who liked a photo, one rater_item row per Liker, reusing rows through a LikerViewHolder
 * kept in the view's tag. Each row loads the liker's avatar with Picasso, resized to the
 * avatar_connection_item dimension and cropped by CircleTransformation, then builds the
 * liked-the-photo message and a formatted time.
 */
package com.bramebex.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.model.Liker;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StreamPhotoLikesAdapter extends ArrayAdapter<Liker> {



    public StreamPhotoLikesAdapter(Context context, List<Liker> modes) {
        super(context, 0, modes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Liker item = getItem(position);
        LikerViewHolder holder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rater_item, parent, false);
            holder = new LikerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LikerViewHolder) convertView.getTag();
        }
        // Storing the Liker on the holder lets the code below read the item through it; on a
        // recycled row it replaces the previous liker, and Picasso loading into the same ImageView
        // replaces the earlier request.
        holder.data = item;

        // Populate the data into the template view using the data object

        Picasso.with(getContext())
                .load(holder.data.user.avatar)
                .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                .transform(new CircleTransformation())
                .into(holder.avatar);

        // If the liker's uid equals the uid in the app's startup response, the message names the
        // current user with the you string; otherwise it uses the liker's username.
        if (holder.data.user.uid.equals(TinglingApp.getInstance().mStartupResponse.uid)) {
            holder.message.setText(getContext().getString(R.string.user_liked_the_photo , getContext().getString(R.string.you)));

        } else {
            holder.message.setText(getContext().getString(R.string.user_liked_the_photo , holder.data.user.username));
        }


        // createdAt goes through DateUtils.formatTime, unlike ViewActionsAdapter, which shows a
        // ready-made timespan.
        holder.timespan.setText(DateUtils.formatTime(holder.data.createdAt));
        // Return the completed view to render on screen
        return convertView;
    }

    public static class LikerViewHolder {
        Liker data;
        ImageView avatar;
        TextView message;
        TextView timespan;

        public LikerViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.avatar);
            message = (TextView) view.findViewById(R.id.rater_message);
            timespan = (TextView) view.findViewById(R.id.rater_timespan);
        }
    }
}
