/*
 * Keeps the caller's Region list by reference, without copying it, so each bind reads whatever
 * that list holds at the time. Each entry is bound into a reused CheckItemView.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

import java.util.List;

/**
 * List adapter that shows each Region as a CheckItemView row, with its display name and a check
 * state taken from isEnabled.
 */
public class PayItemAdapter extends BaseAdapter {
    private List<Region> items;
    private Context context;

    public PayItemAdapter(Context context, List<Region> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null?0:items.size();
    }

    public Region getEntry(int position){
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CheckItemView check = null;
        // A new row stores its CheckItemView in the view tag; a recycled row reads it back from
        // there.
        if (view == null){
            check = new CheckItemView(context);
            view = check.getRootView();
            view.setTag(check);
        } else {
            check = (CheckItemView) view.getTag();
        }
        // With a null list or an out-of-range position, the row is returned without being rebound.
        if (items != null && position < items.size()){
            Region r = getEntry(position);
            check.setTitle(r.getDisplayName());
            check.setChecked(r.isEnabled());
        }
        return view;
    }
}
