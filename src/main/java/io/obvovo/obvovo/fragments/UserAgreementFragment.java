/*
 * Shows a user-agreement prompt before the welcome flow ends. It inflates the layout, loads a
 * short inline HTML notice linking to the agreement into a WebView, and wires the continue button
 * to the host's finishWelcome.
 */
package io.obvovo.obvovo.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Activities.WelcomeActivityObvovo;

public class UserAgreementFragment extends Fragment {

    public UserAgreementFragment(){

    }

    @SuppressLint("RestrictedApi")
    @Override

    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_agreement, container, false);
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        WebView webView = view.findViewById(R.id.userwebview);
        AppCompatButton button = view.findViewById(R.id.continuebtn);
        // The markup contains no '#' or '%' characters, which loadData would otherwise need
        // percent-encoded.
        String html = "<html><head><title></title></head><body><p> By clicking continue, you are agreeing to our <a href=\"https://terms.example/user-agreement\">User Agreement</a> </p></body></html>";

        // Loaded as plain text data, not a URL, so no network fetch happens until the link is
        // tapped.
        webView.loadData(html, "text/html", "UTF-8");
        // The host is cast to WelcomeActivityObvovo, so any other host throws ClassCastException
        // on click.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelcomeActivityObvovo) getActivity()).finishWelcome();
            }
        });

        return view;
    }
}
