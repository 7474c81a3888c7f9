/*
 * Shows one notification setting with email and push toggle icons, bound to a
 * MappedNotificationSetting. Each icon's selected state mirrors an int flag on the setting, where
 * 1 is on and 0 is off. Tapping an icon flips its selection and writes the new flag straight back
 * into the bound setting object, so changes collect on that shared model rather than in the view.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.EditNotificationSettingsActivity;

public class EditNotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private EditNotificationSettingsActivity.MappedNotificationSetting mItem;

    private TextView notificationTypeTextView;
    private ImageView emailOptionButton;
    private ImageView pushOptionButton;

    public EditNotificationViewHolder(View itemView) {
        super(itemView);

        notificationTypeTextView = (TextView) itemView.findViewById(R.id.notification_name_textview);
        emailOptionButton = (ImageView) itemView.findViewById(R.id.email_option_button);
        pushOptionButton = (ImageView) itemView.findViewById(R.id.push_option_button);
    }

    public void bindNotificationSettings(EditNotificationSettingsActivity.MappedNotificationSetting item) {
        mItem = item;

        notificationTypeTextView = (TextView) itemView.findViewById(R.id.notification_name_textview);
        emailOptionButton = (ImageView) itemView.findViewById(R.id.email_option_button);
        pushOptionButton = (ImageView) itemView.findViewById(R.id.push_option_button);

        notificationTypeTextView.setText(mItem.notificationSetting.notificationType);

        // Only exactly 1 counts as on; any other stored value shows the icon unselected.
        pushOptionButton.setSelected(mItem.notificationSetting.push == 1);
        emailOptionButton.setSelected(mItem.notificationSetting.email == 1);

        // Both icons share this holder as listener, and onClick tells them apart by view id.
        emailOptionButton.setOnClickListener(this);
        pushOptionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The state is toggled first and read back afterwards, so the stored flag always matches
        // what is now shown: selected gives 1, unselected gives 0.
        v.setSelected(!v.isSelected());

        switch (v.getId()) {

            case R.id.email_option_button:

                mItem.notificationSetting.email = v.isSelected() ? 1 : 0;
                break;

            case R.id.push_option_button:

                mItem.notificationSetting.push = v.isSelected() ? 1 : 0;
                break;

            // Clicks from any other view leave the model unchanged.
            default:

                break;
        }
    }
}
