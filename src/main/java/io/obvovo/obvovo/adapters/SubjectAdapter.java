/*
 * Turns MenuItem2 entries into grid cells built from grid_item_subjects: the item's title in the
 * Gill font, its icon, and its colour behind both views. Child views are cached in a ViewHolder
 * attached as the tag of each newly inflated cell. getView reads that tag back when the grid hands
 * in a recycled cell.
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

public class SubjectAdapter extends ArrayAdapter<MenuItem2> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept alongside the superclass copy so that getView can index items directly by position.
     */
    private List<MenuItem2> items;

    /* Constructor to initialize values*/
    public SubjectAdapter(Context context, int resource, List<MenuItem2> objects) {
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

            rowView = inflater.inflate(R.layout.grid_item_subjects, null);

            viewholder.title = rowView.findViewById(R.id.mainSubjectName);
            viewholder.icon = rowView.findViewById(R.id.mainSubjectIcon);

            rowView.setTag(viewholder);

        } else {
            // Every cell this adapter creates gets its holder tag on the inflate path, and this
            // cast depends on that. All fields are then reset below for the new position.
            viewholder = (ViewHolder)convertView.getTag();
        }

        viewholder.title.setText(items.get(position).getTitle());
        viewholder.title.setTypeface(AppUtils.getGillFont(context));
        viewholder.icon.setImageDrawable(ContextCompat.getDrawable(context, items.get(position).getIconResource()));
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
