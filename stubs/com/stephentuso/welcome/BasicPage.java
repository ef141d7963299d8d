// Stand-in for the welcome-screen library's picture page: BasicPage(drawable, title, text) shows the
// drawable above the title and the text. headerColor(int) and descriptionColor(int) are the title
// and text colours (colour values), background(int) the background colour resource. parallax(boolean)
// is taken but changes nothing in this plain stand-in. The title and text fonts come from the host
// WelcomeActivity's configuration.
package com.stephentuso.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BasicPage extends FragmentWelcomePage {
    private final int drawable;
    private final String title;
    private final String text;
    private Integer titleColor;
    private Integer textColor;

    public BasicPage(int drawable, String title, String text) {
        this.drawable = drawable;
        this.title = title;
        this.text = text;
    }

    @Override
    public BasicPage background(int colorRes) {
        super.background(colorRes);
        return this;
    }

    public BasicPage headerColor(int color) {
        titleColor = color;
        return this;
    }

    public BasicPage descriptionColor(int color) {
        textColor = color;
        return this;
    }

    public BasicPage parallax(boolean on) {
        return this;
    }

    @Override
    protected Fragment fragment() {
        Bundle args = new Bundle();
        args.putInt("drawable", drawable);
        args.putString("title", title);
        args.putString("text", text);
        if (titleColor != null) {
            args.putInt("titleColor", titleColor);
        }
        if (textColor != null) {
            args.putInt("textColor", textColor);
        }
        Page page = new Page();
        page.setArguments(args);
        return page;
    }

    /** The Fragment of a picture page. */
    public static class Page extends Fragment {

        public Page() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            float density = getResources().getDisplayMetrics().density;
            int padding = (int) (24 * density);

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);

            ImageView image = new ImageView(getActivity());
            image.setImageResource(args.getInt("drawable"));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

            TextView title = new TextView(getActivity());
            title.setText(args.getString("title"));
            title.setTextSize(24);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, padding, 0, padding / 2);
            if (args.containsKey("titleColor")) {
                title.setTextColor(args.getInt("titleColor"));
            }
            layout.addView(title);

            TextView text = new TextView(getActivity());
            text.setText(args.getString("text"));
            text.setTextSize(16);
            text.setGravity(Gravity.CENTER);
            if (args.containsKey("textColor")) {
                text.setTextColor(args.getInt("textColor"));
            }
            layout.addView(text);

            if (getActivity() instanceof WelcomeActivity) {
                WelcomeConfiguration config = ((WelcomeActivity) getActivity()).config;
                WelcomeConfiguration.applyFont(title, config.font(getActivity(), config.titleFont));
                WelcomeConfiguration.applyFont(text, config.font(getActivity(), config.textFont));
            }
            return layout;
        }
    }
}
