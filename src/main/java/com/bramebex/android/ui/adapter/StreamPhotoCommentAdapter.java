/*
 * Feeds a RecyclerView from the public commentsList, inflating item_stream_comment for each new
 * holder and letting StreamPhotoCommentViewHolder.bindComment fill it at bind time.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramebex.android.R;
import com.bramebex.android.api.model.Comment;
import com.bramebex.android.ui.adapter.viewholder.StreamPhotoCommentViewHolder;

import java.util.List;

public class StreamPhotoCommentAdapter extends RecyclerView.Adapter<StreamPhotoCommentViewHolder> {
    /**
     * Public and holding the list passed to the constructor, so callers can change it directly;
     * they then have to notify the adapter themselves, since getItemCount and getItem read this
     * list.
     */
    public List<Comment> commentsList;

    public StreamPhotoCommentAdapter(List<Comment> list) {
        this.commentsList = list;
    }
    
    public Comment getItem(int position) {
        return commentsList.get(position);
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    @Override
    public void onBindViewHolder(StreamPhotoCommentViewHolder holder, int position) {
        holder.bindComment(getItem(position));
    }

    @Override
    public StreamPhotoCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stream_comment, parent, false);
        return new StreamPhotoCommentViewHolder(v);
    }
}
