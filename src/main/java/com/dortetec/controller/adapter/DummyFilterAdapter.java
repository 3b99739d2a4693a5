/*
 * Supplies placeholder rows: the count comes from the size of the given list, while each row only
 * inflates dummy_filter_adapter and binding sets nothing on it. The constructor receives an
 * activity and a flag but keeps only the list.
 */
package com.dortetec.controller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.view.activity.ShimmerActivity;

import java.util.ArrayList;

public class DummyFilterAdapter extends RecyclerView.Adapter<DummyFilterAdapter.NewFiltersViewHolder> {

    private ArrayList<String> imageList = null;

    public DummyFilterAdapter(ArrayList<String> imageList, ShimmerActivity shimmerActivity, boolean mSelectedColorFilter) {
        this.imageList = imageList;
    }

    @Override
    public NewFiltersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dummy_filter_adapter, parent, false);
        return new NewFiltersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NewFiltersViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so an empty list gives no rows and a null one fails here.
        return imageList.size();
    }

    public class NewFiltersViewHolder extends RecyclerView.ViewHolder {


        public NewFiltersViewHolder(View itemView) {
            super(itemView);
        }
    }
}
