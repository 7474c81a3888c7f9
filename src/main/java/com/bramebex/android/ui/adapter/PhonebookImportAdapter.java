/*
 * Lists phonebook contacts, each with an invite button, and tracks per position whether an invite
 * has been sent. Pressing the button queues a PostInvitePhonebookFriendRequest through
 * RestJobManager at HIGH priority, marks that position and calls notifyDataSetChanged. getView
 * then redraws the row with the success icon in place of the button, and nothing here clears a
 * mark once set.
 */
package com.bramebex.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.InviteEmailActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.misc.PostInvitePhonebookFriendRequest;
import com.bramebex.android.utils.JobUtils;

import java.util.List;

public class PhonebookImportAdapter extends ArrayAdapter<InviteEmailActivity.ContactDataHolder> {

    private Context mContext;
    /**
     * One flag per contact, indexed by list position and sized from the list given to the
     * constructor.
     */
    private boolean[] successfulPositions;

    public static class ViewHolder {
        private TextView name;
        private Button inviteButton;
        private ImageView success;

        public ViewHolder (View v) {
            name = (TextView) v.findViewById(R.id.name_textview);
            inviteButton = (Button) v.findViewById(R.id.invite_button);
            success = (ImageView) v.findViewById(R.id.success_view);
        }
    }

    public PhonebookImportAdapter(Context context, List<InviteEmailActivity.ContactDataHolder> contacts) {
        super(context, 0, contacts);
        successfulPositions = new boolean[contacts.size()];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only when
        // convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_invite_phonebook, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(getItem(position).name);
        // Both branches set the visibility of the icon and the button, since a recycled row may
        // still show the state of the contact it last held.
        if (successfulPositions[position]) {
            holder.success.setVisibility(View.VISIBLE);
            holder.inviteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.success.setVisibility(View.INVISIBLE);
            holder.inviteButton.setVisibility(View.VISIBLE);
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostInvitePhonebookFriendRequest req = new PostInvitePhonebookFriendRequest(getItem(position).name, getItem(position).email);
                    RestJobManager.execute(req, JobUtils.HIGH);

                    // The row is marked right after the job is queued, without waiting for the
                    // request's result.
                    setSuccessful(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public void setSuccessful(int position) {
        successfulPositions[position] = true;
    }
}
