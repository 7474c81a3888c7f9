/*
 * Shows a section header row: bindSection copies the text of a ConnectionRequestsAdapter.Section
 * into the header TextView found once in the constructor.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.ui.adapter.ConnectionRequestsAdapter;

public class SectionViewHolder extends RecyclerView.ViewHolder {

    private TextView text;

    public SectionViewHolder(View itemView) {
        super(itemView);

        text = (TextView) itemView.findViewById(R.id.connection_requests_header_textview);
    }

    public void bindSection(ConnectionRequestsAdapter.Section section) {
        text.setText(section.text);
    }
}
