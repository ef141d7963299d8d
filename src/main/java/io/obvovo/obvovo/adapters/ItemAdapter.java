package io.obvovo.obvovo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppUtils;

import java.util.List;

/**
 * Shows exam entries as subject, year and a content excerpt rendered through AppUtils.setHtmlText.
 */
public class ItemAdapter extends ArrayAdapter<ExamItem> {

    /* Declaring global variables */
    List<ExamItem> items;
    Context context;
    LayoutInflater inflater;

    /* Constructor to initialize values*/
    public ItemAdapter(Context context, int resource, List<ExamItem> objects) {
        super(context, resource, objects);

        this.items =  objects;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /* Initialising holder ad viewholder */
        ViewHolder viewholder = null;
        View rowView = convertView;

        /* Checking if our rowView is null, we will initialize a new view*/
        if(rowView == null) {
            /* Initialising our viewHolder, so the list view can be filled in more effectively*/
            viewholder = new ViewHolder();

            /* Infuse our item.xml to our list item*/
            rowView = inflater.inflate(R.layout.item, null);

            /* Initialise our text views from our cached rowView */
            viewholder.subjectPlace = rowView.findViewById(R.id.subject_place);
            viewholder.yearPlace = rowView.findViewById(R.id.year_place);
            viewholder.content = rowView.findViewById(R.id.content);

            // The holder rides on the row, so recycled rows skip the findViewById lookups.
            rowView.setTag(viewholder);

        } else {
            viewholder = (ViewHolder)convertView.getTag();
        }

        /* Setting the text value of our viewHolder subjectPlace, yearPlace and content*/
        viewholder.subjectPlace.setText(items.get(position).getSubject());
        viewholder.yearPlace.setText(items.get(position).getYear());
        // This drops everything up to the first '>', so "<p>Question</p>" passes on
        // "Question</p>". With no '>', indexOf gives -1 and the whole text is kept.
        viewholder.content.setText(AppUtils.setHtmlText(viewholder.content,
                context, items.get(position).getContent().substring(items.get(position).getContent()
                        .indexOf(">") + 1)));

        return rowView;
    }

    public class ViewHolder {
        TextView subjectPlace;
        TextView yearPlace;
        TextView content;
    }
}
