package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obberex.mhcsdk.R;

import java.util.List;

/**
 * Maps a list of PageLayoutElement to row holders. The list is kept as passed in, so callers that
 * change it must notify the adapter.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<PageLayoutElementViewHolder> {
    private static final String TAG = "SearchResultsAdapter";

    private List<PageLayoutElement> mData;
    private LayoutInflater mInflater;


    // data is passed into the constructor
    public SearchResultsAdapter(Context context, List<PageLayoutElement> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public PageLayoutElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only type 3 gets the full-width button layout. Types 1 and 2 both use the multi-label
        // item layout and holder.
        if (viewType == 3) {
            view = mInflater.inflate(R.layout.lib_ple_fullwidthbutton_layout, parent, false);

            return new FullWidthButtonLayoutElement.FullWidthButtonViewHolder(view);

        } else {
            view = mInflater.inflate(R.layout.lib_ple_multilabelitem_layout, parent, false);

            return new MultiLabelItemLayoutElement.MultiLabelItemViewHolder(view);
        }
    }

    // binds the data to the view holder of each row
    @Override
    public void onBindViewHolder(PageLayoutElementViewHolder holder, int position) {
        PageLayoutElement layoutElement = mData.get(position);
        holder.bindData(layoutElement);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // convenience method for getting data at a position
    PageLayoutElement getItem(int id) {
        return mData.get(id);
    }

    // view type based on the element type
    @Override
    public int getItemViewType(int position) {
        // Codes: 1 is the default, 2 is MultiUserInputLayoutElement and 3 is
        // FullWidthButtonLayoutElement. They must match onCreateViewHolder. A null element type
        // makes the enum switch throw NullPointerException.
        int type = 1;
        PageLayoutElement.LayoutElementType pletype =  mData.get(position).getElementType();

        switch (pletype) {

            case MultiUserInputLayoutElement:
                type = 2;
                break;

            case FullWidthButtonLayoutElement:
                type = 3;
                break;

            default:
                break;
        }

        return type;
    }
}
