/*
 * Shows each ProgressItem as a list row with a subject name, an icon and a progress bar whose fill
 * and tint follow the item's fractional progress. getView either inflates a row and caches its
 * child views in a ViewHolder set as the row's tag, or reads that holder back from a recycled row,
 * and then binds the item at the given position. Version checks choose the progress and tint calls
 * the platform offers. Any exception while building or binding the row swaps in an error row
 * instead.
 */
package io.obvovo.obvovo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppUtils;

import java.util.List;

public class ProgressAdapter extends ArrayAdapter<ProgressItem> {

    private Context context;
    private LayoutInflater inflater;
    private List<ProgressItem> items;

    /* Constructor to initialize values*/
    public ProgressAdapter(Context context, int resource, List<ProgressItem> objects) {
        super(context, resource, objects);

        this.context = context;
        this.items = objects;
        inflater = LayoutInflater.from(context);
    }


    @SuppressLint({"RestrictedApi", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Initialise a holder
        ProgressAdapter.ViewHolder viewholder = null;
        View rowView = null;

        try {
            if(convertView == null) {
                viewholder = new ProgressAdapter.ViewHolder();

                rowView = inflater.inflate(R.layout.single_progress, null);

                viewholder.title = rowView.findViewById(R.id.subjectName);
                viewholder.icon = rowView.findViewById(R.id.subjectImage);
                viewholder.progressBar = rowView.findViewById(R.id.subjectProgress);

                rowView.setTag(viewholder);

            } else {
                rowView = convertView;
                viewholder = (ProgressAdapter.ViewHolder)rowView.getTag();
            }

            viewholder.title.setText(items.get(position).getSubjectName());
            viewholder.title.setTypeface(AppUtils.getGillFont(context));
            viewholder.icon.setImageDrawable(ContextCompat.getDrawable(context, items.get(position).getIconResource()));

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Progress is a fraction scaled to 0–100 and truncated by the cast, so 0.427
                // becomes 42. The two-argument overload animates the change and exists only from
                // Android N on.
                viewholder.progressBar.setProgress((int) (items.get(position).getProgress() * 100), true);
            } else {
                viewholder.progressBar.setProgress((int) (items.get(position).getProgress() * 100));
            }

            // The same fraction goes to AppUtils.interpolateColor with two fixed RGB triplets. The
            // first three entries of the result become the bar colour's red, green and blue at
            // full alpha.
            int [] colorCode = AppUtils.interpolateColor(new int []{234, 20, 20},
                    new int []{20, 180, 12}, items.get(position).getProgress());

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewholder.progressBar.setProgressTintList(
                        ColorStateList.valueOf(Color.argb(255, colorCode[0], colorCode[1], colorCode[2])));
            } else {
                // Before Lollipop there is no progress tint list, so the progress drawable itself
                // is recoloured with an SRC_IN colour filter.
                viewholder.progressBar.getProgressDrawable()
                        .setColorFilter(Color.argb(255, colorCode[0], colorCode[1], colorCode[2]),
                                PorterDuff.Mode.SRC_IN);
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Whatever row was being built or reused is dropped, and a freshly inflated error
            // layout is returned for this position.
            rowView = inflater.inflate(R.layout.problem_happened, null);
        }

        return rowView;
    }


    // Container to hold icon, text view and progress bar
    private class ViewHolder {
        TextView title;
        AppCompatImageView icon;
        ProgressBar progressBar;
    }

}
