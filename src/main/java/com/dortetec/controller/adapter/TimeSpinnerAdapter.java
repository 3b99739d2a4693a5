/*
 * Renders a spinner of strings with one row layout for both the closed view and the drop-down, and
 * paints the entry at the chosen index in yellow.
 */
package com.dortetec.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortetec.R;

public class TimeSpinnerAdapter extends ArrayAdapter<String> {
    public Resources mResources;
    private String[] mData;
    private LayoutInflater mInflater;
    private int mPosition;

    public TimeSpinnerAdapter(Activity activitySpinner, int textViewResourceId, String[] objects, Resources res, int selectedIndex) {
        super(activitySpinner, textViewResourceId, objects);
        mData = objects;
        // selectedIndex is the index in objects to highlight; an index outside the array
        // highlights nothing.
        mPosition=selectedIndex;
        mResources = res;
        mInflater = (LayoutInflater) activitySpinner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is not reused, so a row never keeps
        // the yellow colour of an earlier index.
        View row = mInflater.inflate(R.layout.adapter_spinner, parent, false);
        TextView label = row.findViewById(R.id.list_item);
        label.setText(mData[position].toString());
        if(position==mPosition)
        {
            label.setTextColor(mResources.getColor(R.color.color_yellow));
        }
        return row;
    }

    /**
     * Only stores the index; the new highlight appears the next time the spinner asks for its
     * views.
     */
    public void setPosition(int position){
        mPosition=position;
    }

}
