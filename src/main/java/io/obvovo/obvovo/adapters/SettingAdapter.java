/*
 * Binds MenuItem2 entries to grid cells inflated from grid_item_setting. Each cell shows the
 * item's title in the app's Gill font and its icon, with both views painted in the item's colour.
 * getView recycles cells through a ViewHolder kept in the view tag, so findViewById runs only when
 * a cell is first inflated.
 */
package io.obvovo.obvovo.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Widgets.CustomTextViewForFontFamily;

import java.util.List;

public class SettingAdapter extends ArrayAdapter<MenuItem2> {
    private Context context;
    private LayoutInflater inflater;
    private List<MenuItem2> items;

    /* Constructor to initialize values*/
    public SettingAdapter(Context context, int resource, List<MenuItem2> objects) {
        super(context, resource, objects);

        this.context = context;
        this.items = objects;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Initialise a holder
        ViewHolder viewholder = null;
        View rowView = convertView;

        if(convertView == null) {
            viewholder = new ViewHolder();

            rowView = inflater.inflate(R.layout.grid_item_setting, null);

            viewholder.title = rowView.findViewById(R.id.mainSubjectName);
            viewholder.icon = rowView.findViewById(R.id.mainSubjectIcon);

            rowView.setTag(viewholder);

        } else {
            // A recycled view is assumed to come from this adapter with its holder already set as
            // the tag. Title, icon and colours are all rebound below, since the cell may have
            // shown a different item before.
            viewholder = (ViewHolder)convertView.getTag();
        }

        viewholder.title.setText(items.get(position).getTitle());
        viewholder.title.setTypeface(AppUtils.getGillFont(context));
        viewholder.icon.setImageDrawable(ContextCompat.getDrawable(context, items.get(position).getIconResource()));
        // Icon and title get the same background colour, so each cell is filled in a single colour
        // per item.
        viewholder.icon.setBackgroundColor(items.get(position).getColor());
        viewholder.title.setBackgroundColor(items.get(position).getColor());

        return rowView;
    }

    // Container to hold icon and text view
    private class ViewHolder {
        CustomTextViewForFontFamily title;
        AppCompatImageView icon;
    }

}
