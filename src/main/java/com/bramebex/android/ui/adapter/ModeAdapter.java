/*
 * Fills a list of modes, one simple_list_item_1 TextView per row, showing the mode name with an
 * icon chosen by mode id on the left and a check mark on the right for the mode whose id equals
 * the selectedMode given at construction.
 */
package com.bramebex.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.model.Mode;

import java.util.List;

public class ModeAdapter extends ArrayAdapter<Mode> {
    /**
     * Gap in pixels between the text and its drawables, read once from the padding_small
     * dimension.
     */
    private int mIconPadding;
    private int mSelectedMode;

    public ModeAdapter(Context context, List<Mode> modes, int selectedMode) {
        super(context, 0, modes);
        this.mIconPadding = context.getResources().getDimensionPixelOffset(R.dimen.padding_small);
        this.mSelectedMode = selectedMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView tv = (TextView) convertView;
        tv.setCompoundDrawablePadding(mIconPadding);
        Mode mode = getItem(position);
        tv.setText(mode.name);
        // 0 means no icon for modes without one
        int leftResouceId = 0;
        // Ids 1, 2, 3, 4 and 6 each get their own icon; any other id, such as 5, keeps 0 and shows
        // no left icon.
        switch (mode.id) {
            case 1:
                leftResouceId = R.drawable.ic_connect_favs;
                break;
            case 2:
                leftResouceId = R.drawable.ic_connect_all;
                break;
            case 3:
                leftResouceId = R.drawable.ic_connect_online;
                break;
            case 4:
                leftResouceId = R.drawable.ic_connect_near;
                break;
            case 6:
                leftResouceId = R.drawable.ic_connect_new;
                break;
        }
        // For example, with mSelectedMode 3 the row for mode 3 gets the online icon and the check
        // mark, while other rows pass 0, which clears the right drawable.
        int rightResourceId = mode.id == mSelectedMode ? R.drawable.ic_check : 0;
        tv.setCompoundDrawablesWithIntrinsicBounds(leftResouceId, 0, rightResourceId, 0);
        return convertView;
    }
}
