/*
 * Lists raters in rater_item rows, the same layout StreamPhotoLikesAdapter uses, reusing each row
 * through a ViewHolder stored in its tag. Each Rater supplies its avatar URL, message and timespan
 * text, which are shown as given without further formatting.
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
import com.bramebex.android.api.model.Rater;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewActionsAdapter extends ArrayAdapter<Rater> {


    public static class ViewHolder {
        Rater data;
        ImageView avatar;
        TextView message;
        TextView timespan;

        public ViewHolder (View view) {
            avatar = (ImageView) view.findViewById(R.id.avatar);
            message = (TextView) view.findViewById(R.id.rater_message);
            timespan = (TextView) view.findViewById(R.id.rater_timespan);
        }
    }


    public ViewActionsAdapter(Context context, List<Rater> modes) {
        super(context, 0, modes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Rater item = getItem(position);
        ViewHolder holder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rater_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder keeps the current Rater so the bindings below read it; on a recycled row this
        // overwrites the rater shown before.
        holder.data = item;

        // Picasso loads the avatar resized to avatar_connection_item on both sides and cropped to
        // a circle, replacing any request still pending for this ImageView from the row's earlier
        // use.
        Picasso.with(getContext())
                .load(holder.data.avatar)
                .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                .transform(new CircleTransformation())
                .into(holder.avatar);

        // Populate the data into the template view using the data object
        holder.message.setText(holder.data.message);

        holder.timespan.setText(holder.data.timespan);
        // Return the completed view to render on screen
        return convertView;
    }
}
