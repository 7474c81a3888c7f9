/*
 * Shows purchasable star power packages, one row per Product, with a ViewHolder cached in each
 * row's tag so recycled rows skip the findViewById lookups. getView sets the power count, then
 * either a free-bonus label or the plain star powers label, then the most-popular badge and the
 * price string.
 */
package com.bramebex.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.model.Product;

import java.util.List;

public class StarPowerPackageAdapter extends ArrayAdapter<Product> {
    public StarPowerPackageAdapter(Context context, List<Product> objects) {
        super(context, 0, objects);
    }

    public static class ViewHolder {
        public TextView powerCount;
        public TextView starPowersText;
        public TextView freeCount;
        public TextView mostPopular;
        public TextView price;

        public ViewHolder(View convertView) {
            powerCount = (TextView) convertView.findViewById(R.id.package_power_count_textview);
            starPowersText = (TextView) convertView.findViewById(R.id.text_star_powers_textview);
            freeCount = (TextView) convertView.findViewById(R.id.count_free_textview);
            mostPopular = (TextView) convertView.findViewById(R.id.popular_textview);
            price = (TextView) convertView.findViewById(R.id.price_textview);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.star_power_package_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Product product = getItem(position);
        // A power of -1 shows the unlimited string instead of a number; any other value, such as
        // 50, is printed as "50".
        if (product.power == -1) {
            viewHolder.powerCount.setText(getContext().getString(R.string.unlimited));
        } else {
            viewHolder.powerCount.setText(Integer.toString(product.power));
        }

        // With free above zero, say 10, the count_free string is formatted with 10 and replaces
        // the star powers label; at zero or below the label comes back and the free text is
        // hidden.
        if (product.free > 0) {
            viewHolder.freeCount.setText(getContext().getString(R.string.count_free, product.free));
            viewHolder.freeCount.setVisibility(View.VISIBLE);
            viewHolder.starPowersText.setVisibility(View.GONE);
        } else {
            viewHolder.freeCount.setVisibility(View.GONE);
            viewHolder.starPowersText.setVisibility(View.VISIBLE);
        }

        // Visibility is set in both branches because a recycled row may still carry the badge from
        // a popular product.
        if (product.mostPopular) {
            viewHolder.mostPopular.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mostPopular.setVisibility(View.GONE);
        }

        viewHolder.price.setText(product.price);

        return convertView;
    }
}
