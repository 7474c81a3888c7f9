/*
 * Shows each edit option as a checkbox in a list, and writes every check or uncheck straight back
 * to that option's selected field.
 */
package com.bramebex.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bramebex.android.api.model.EditOptions;

import java.util.List;

/**
 * View for Edit Options Multi Choice adaptor
 */
public class EditOptionsMultiChoiceAdapter extends ArrayAdapter<EditOptions> {

	private List<EditOptions> optionsList;
	private Context mContext;

	public EditOptionsMultiChoiceAdapter(Context context, List<EditOptions> list) {
		super(context, 0, list);

		optionsList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return optionsList.size();
	}

	@Override
	public EditOptions getItem(int position) {
		return optionsList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox checkBox = null;

		// Recycled rows are reused only when they are already a CheckBox; any other view is
		// replaced with a new one.
		if (convertView instanceof CheckBox) {
			checkBox = (CheckBox) convertView;
		} else {
			checkBox = new CheckBox(mContext);
		}

		// The tag is set before setChecked, so if a recycled box still carries its old listener,
		// that listener writes to the current option, not the one shown there before.
		checkBox.setTag(getItem(position));
		checkBox.setText(getItem(position).name);
		checkBox.setChecked(getItem(position).selected);
		checkBox.setTextSize(14);

		// A new listener is attached on each bind; it finds its option through the tag, not
		// through the position.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				EditOptions options = (EditOptions) buttonView.getTag();
				options.selected = isChecked;
			}});

		return checkBox;
	}
}
