/*
 * Backs a country spinner. The closed spinner shows only a flag and dialing code, while each open
 * drop-down row shows flag, name and code. Items come in through the inherited ArrayAdapter
 * methods. The resource id 0 given to super goes unused because both view methods inflate their
 * own layouts.
 */
package com.selbevan.doctor.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevan.hcp.connect.R;

public class CountryAdapter extends ArrayAdapter<Country> {

    private LayoutInflater mLayoutInflater;

    public CountryAdapter(Context context) {
        super(context, 0);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A fresh row is inflated and its three child views are cached in a ViewHolder stored as
        // the view's tag. Recycled rows read the holder back and skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_country_drop, parent, false);

            holder = new ViewHolder();
            holder.mImageView = convertView.findViewById(R.id.image);
            holder.mNameView = convertView.findViewById(R.id.country_name);
            holder.mCodeView = convertView.findViewById(R.id.country_code);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Country country = getItem(position);

        // A null entry leaves the recycled row showing whatever name, code and flag it last held.
        if (country != null) {
            holder.mNameView.setText(country.getName());
            holder.mCodeView.setText(country.getCountryCodeStr());
            holder.mImageView.setImageResource(country.getResId());
        }

        return convertView;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        Country country = getItem(pos);
        // No holder here, so the image and code views are looked up on every call, whether the
        // view is new or recycled.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_country, null);
        }

        ImageView imag = view.findViewById(R.id.image);
        TextView tv = view.findViewById(R.id.code);

        tv.setText(country.getCountryCodeStr());
        imag.setImageResource(country.getResId());

        return view;
    }

    private static class ViewHolder {

        public ImageView mImageView;
        public TextView mNameView;
        public TextView mCodeView;

    }
}
