/*
 * Shows personas as a list of image and name rows that the user can toggle, allowing at most five
 * selected at once. The ids of selected personas live in one list that starts from the options'
 * selected flags and changes on each click. The click listener and getView share that list and the
 * ViewHolder kept in each row's tag, whose option is replaced on every bind so a click always acts
 * on the option shown.
 */
package com.bramebex.android.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.model.EditOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * For choosing Personas
 */
public class EditPersonasAdapter extends ArrayAdapter<EditOptions> {

	static class ViewHolder {
		public ImageView image;
		public TextView text;
		public EditOptions option;

		public ViewHolder(View view, EditOptions option) {
			image = (ImageView) view.findViewById(R.id.edit_personas_item_imageview);
			text = (TextView) view.findViewById(R.id.edit_personas_item_textview);

			this.option = option;
		}
	}

	private Context mContext;
	private List<EditOptions> items;
	private List<String> selectedIds;

	public EditPersonasAdapter(Context context, List<EditOptions> editOptionsList) {
		// Calls the base constructor without the list, so getCount and getItem are overridden to
		// read items directly.
		super(context, 0);

		mContext = context;

		this.items = editOptionsList;

		selectedIds = new ArrayList<String>();
		for (EditOptions item : items) {
			if (item.selected) {
				selectedIds.add(item.id);
			}
		}
	}

	private View.OnClickListener getPersonasViewOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Relies on getView having stored a ViewHolder as the tag of every row it returns.
				ViewHolder holder = (ViewHolder) view.getTag();

				if (holder.option.selected) {
					holder.option.selected = false;
					selectedIds.remove(holder.option.id);

					holder.image.setColorFilter(getContext().getResources().getColor(R.color.lt_gray_unselected_persona_item), PorterDuff.Mode.SRC_ATOP);
					holder.text.setTextColor(getContext().getResources().getColor(R.color.lt_gray_unselected_persona_item));
				} else if (selectedIds.size() < 5) {
					// at most five personas can be selected
					holder.option.selected = true;
					selectedIds.add(holder.option.id);

					holder.image.setColorFilter(mContext.getResources().getColor(R.color.tingling_color), PorterDuff.Mode.SRC_ATOP);
					holder.text.setTextColor(mContext.getResources().getColor(R.color.tingling_color));
				}
			}
		};
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public EditOptions getItem(int position) {
		return items.get(position);
	}

	/**
	 * Returns the adapter's own list, so later clicks keep changing what the caller holds.
	 */
	public List<String> getSelectedPersonas() {
		return selectedIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditOptions editOptions = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.edit_personas_item, parent, false);

			// The option given here is overwritten a few lines down on every bind, including this
			// first one.
			convertView.setTag(new ViewHolder(convertView, editOptions));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.option = editOptions;

		try
        {
            Class res = R.drawable.class;
            // The drawable is found by name, so a persona with id "7" needs a drawable named
            // persona_7.
            Field field = res.getField("persona_" + editOptions.id);
            int drawableId = field.getInt(null);
            holder.image.setImageResource(drawableId);
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
            // no drawable for this persona, clear the image
            holder.image.setImageDrawable(null);
        }

		// Tint comes from selectedIds rather than the option's flag; the click handler keeps both
		// in step.
		if(selectedIds.contains(getItem(position).id)){
			holder.image.setColorFilter(mContext.getResources().getColor(R.color.tingling_color), PorterDuff.Mode.SRC_ATOP);
			holder.text.setTextColor(mContext.getResources().getColor(R.color.tingling_color));
		}else{
			holder.image.setColorFilter(mContext.getResources().getColor(R.color.lt_gray_unselected_persona_item), PorterDuff.Mode.SRC_ATOP);
			holder.text.setTextColor(mContext.getResources().getColor(R.color.lt_gray_unselected_persona_item));
		}

		holder.text.setText(getItem(position).name);
		// A fresh listener is attached on every bind, and each one reads the shared selectedIds.
		convertView.setOnClickListener(getPersonasViewOnClickListener());

		return convertView;
	}
}
