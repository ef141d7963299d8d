/*
 * Settings screen that shows a grid of menu entries and acts on the tapped position: opening
 * profile or credits screens, toggling night mode, clearing progress, or downloading question
 * packs. LoadMenuTask builds the grid items off the UI thread and binds them afterwards. A
 * download starts with a subject chooser. A single subject goes through YearsTask, which fetches
 * that subject's years and offers them in a second chooser, and the chosen year starts
 * DownloadTask. "All" starts DownloadTask directly with subject and year 0. DownloadTask keeps a
 * progress dialog up while it polls a PackDownloader until it reports finished.
 */
package io.obvovo.obvovo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Widgets.ExpandableGridView;
import io.obvovo.obvovo.adapters.MenuItem2;
import io.obvovo.obvovo.adapters.SettingAdapter;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Utils.NetworkUtils;
import io.obvovo.obvovo.Utils.PackDownloader;
import io.obvovo.obvovo.Utils.QuestionDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment provides a general settings screen.
 */

public class SettingsFragment extends Fragment{

    ExpandableGridView menuGrid;
    AppCompatTextView titleView;
    AppCompatButton upgradeButton;
    List<MenuItem2> menuItems = new ArrayList<>();
    /**
     * Positions here must line up with menuIcons in loadMenuItems and with the cases of the grid
     * click switch.
     */
    String[] menuTitles = {"Profile", "Leader Board", "Download pack","Night Mode",
                "Clear Progress", "Credit"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings_ui, container, false);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ((CoreUIActivity) getActivity()).setNavHidden(false);
        ((CoreUIActivity) getActivity()).logFragmentView("0", "Setting_UI");

        menuGrid = rootView.findViewById(R.id.mainGrid);
        titleView = rootView.findViewById(R.id.titleOfPage);
        upgradeButton = rootView.findViewById(R.id.upgrade_to_premium);

        //set up fonts
        upgradeButton.setTypeface(AppUtils.getGillFont(getActivity()));
        titleView.setTypeface(AppUtils.getGillFontBold(getActivity()));

        //changing the title text
        titleView.setText("Settings");

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CoreUIActivity) getActivity()).openLocked();
            }
        });

        //click appropriate
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long index) {

                // The grid position is the index into menuTitles, so case 0 is "Profile" through
                // case 5 "Credit".
                switch(position)
                {
                    case 0:
                        SignupFragment signupFragment = new SignupFragment();
                        FragmentTransaction signupTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Replaces whatever fragment holds the shared container, without adding to
                        // the back stack.
                        signupTransaction.replace(R.id.playWithFragment, signupFragment, "signup");
                        signupTransaction.commit();
                        break;
                    case 1: AppUtils.showSnackbar(getActivity(), rootView, "This functionality is not yet active.", R.color.colorSeven, -1);
                        break;
                    case 2:
                            // The chooser lists the subjects plus a final "All"; with three
                            // subjects it shows four items, and index 3 (equal to subjects.length)
                            // picks the all-subjects download.
                            final String [] subjects = AppUtils.getSubjects(getActivity());
                            String [] subjectsWithAll = new String[subjects.length+1];
                            //copying all the values
                            for (int i = 0; i < (subjects.length+1); i++) {

                                if (!(i == subjects.length))
                                    subjectsWithAll[i] = subjects[i];
                                else
                                    subjectsWithAll[i] = "All";

                            }

                            //setting up the alert dialog to handle clicks
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setItems(subjectsWithAll, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, final int which) {

                                    int networkType = NetworkUtils.getNetworkType(getActivity());

                                    // On a mobile or Wi-Fi connection, the download starts only
                                    // through the Runnable passed to showAdDialog; on any other
                                    // result it starts at once below.
                                    if(networkType == NetworkUtils.MOBILE || networkType == NetworkUtils.WIFI)
                                    {
                                        AppUtils.showAdDialog(getActivity(), "", new Runnable() {
                                            @Override
                                            public void run() {

                                                // Any index below subjects.length is one subject,
                                                // looked up by name to its id for YearsTask; the
                                                // last index is "All".
                                                if(which < subjects.length)
                                                    new YearsTask().execute(AppConstants.subjectIdOf(subjects[which]));

                                                else
                                                    new DownloadTask(getActivity(),rootView,0,0).execute();
                                            }
                                        }, true);

                                    }
                                    else{
                                        if(which < subjects.length) {
                                            new YearsTask().execute(AppConstants.subjectIdOf(subjects[which]));
                                        }
                                        else {
                                            new DownloadTask(getActivity(), rootView,0,0).execute();
                                        }
                                    }


                                }
                            });//end of the onclick listener

                            alertDialogBuilder.setTitle("Choose Subject...").show();
                        //end of the alert dialog definition
                        break;
                    case 3:
                        ((CoreUIActivity) getActivity()).toggleNightMode();
                        break;
                    case 4:
                        // The positive button is labelled "No" and does nothing; only the negative
                        // "Yes" button resets progress.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Are you sure?")
                                .setMessage("this will clear all your progress")
                                .setPositiveButton("No", null)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // rootView is handed to resetProgress along with a fresh
                                        // database helper.
                                        new QuestionDatabase(getActivity()).resetProgress(rootView);

                                    }
                                })
                                .show();
                        break;
                    case 5:
                        AboutFragment aboutFragment = new AboutFragment();
                        FragmentTransaction aboutTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        aboutTransaction.replace(R.id.playWithFragment, aboutFragment, "aboutus");
                        aboutTransaction.commit();
                        break;
                }

            }
        });
        // Started after the click listener is set, so the grid is clickable as soon as the adapter
        // is bound.
        new LoadMenuTask().execute();

        //inflate the view
        return rootView;

    }

    /**
     * Class to load the menu items
     */
    private class LoadMenuTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... param) {
            return loadMenuItems(param);
        }

        @Override
        protected void onPostExecute(Void mainResult) {
            showMenu(mainResult);
        }

        /**
         * Runs on the background thread but reads the activity's theme, so it relies on the
         * fragment still being attached.
         */
        protected Void loadMenuItems(Void... param) {
            //icons of the menu items
            int [] menuIcons = {R.drawable.profile,R.drawable.leader_board, R.drawable.updates, R.drawable.night_mode,
                    R.drawable.logout, R.drawable.credits};

            try {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme =  getActivity().getTheme();
                // The resolved theme color is given to every menu item; if the attribute does not
                // resolve, typedValue.data keeps its default value.
                theme.resolveAttribute(R.attr.primaryBGColor, typedValue, true);
                final int colorPrimary = typedValue.data;

                // The loop is bounded by menuIcons, so menuTitles needs at least as many entries.
                // If anything throws, the items added so far are still shown. A new list each
                // run, so a recreated view does not show the items twice.
                menuItems = new ArrayList<>();
                for (int i = 0; i < menuIcons.length; i++) {
                    MenuItem2 item = new MenuItem2(menuTitles[i],menuIcons[i], colorPrimary);
                    menuItems.add(item);
                }



            } catch (Exception e) {

                e.printStackTrace();
            }


            return null;
        }

        protected void showMenu(Void mainResult) {
            super.onPostExecute(mainResult);

            try {
                // Binds the list built in loadMenuItems; in a failed build, this is whatever was
                // added before the exception.
                menuGrid.setAdapter(new SettingAdapter(getActivity(), R.layout.grid_item_subjects, menuItems));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Expanded mode is set after the adapter so the grid sizes itself to all the items.
            menuGrid.setExpanded(true);
        }


    }
    //end of the class LoadMenuTask

    /**
     * Class to download questions asynchronously
     *
     */
    public class DownloadTask extends AsyncTask<Void, Void, Void> {

        /**
         * The view is passed to PackDownloader; callers pass either the fragment's root view or
         * the menu grid.
         */
        public DownloadTask(Context context, View view, int subject, int year)
        {

            this.context = context;
            this.view = view;
            this.subjectId = subject;
            this.year = year;

        }


        ProgressDialog progressDialog;
        Context context;
        View view;

        int subjectId;
        int year;

        @Override
        protected Void doInBackground(Void... param) {
            return downloadQuestions(param);
        }

        @Override
        protected void onPostExecute(Void mainResult) {
            dismissDialog(mainResult);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is cancellable; cancelling calls cancel(true), which interrupts the
            // polling thread. AsyncTask then skips onPostExecute, so dismissDialog does not run.
            progressDialog = ProgressDialog.show(getActivity(), "", "Downloading questions...", true, true,
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    });
        }

        /**
         * Runs only after a wait that was not cancelled.
         */
        protected void dismissDialog(Void mainResult) {
            progressDialog.dismiss();
            super.onPostExecute(mainResult);
        }



        /**
         * The PackDownloader is created on the background thread, so whatever its constructor
         * starts begins off the UI thread.
         */
        protected Void downloadQuestions(Void ...param) {

            // This thread only waits: it polls isFinished() every 1500 ms, and the progress dialog
            // stays up until that returns true or the dialog is cancelled.
            PackDownloader packDownloader = new PackDownloader(context, view, subjectId, year);

                //wait for the downloader to finish the job
                while(!packDownloader.isFinished()) {

                    // An interrupt, as from cancel(true) when the dialog is cancelled, ends the
                    // wait, so later background tasks are not held up.
                    try {
                        //let the donwloader work a voila!
                        Thread.sleep(1500L);

                        Log.d("Waiting", "Waiting for the downloaded content to be inserted");

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }//end of the waiting while

            return null;
        }

    }




    /**
     * Class to query the list of available years for a specific subject
     *
     */
    private class YearsTask extends AsyncTask<Integer, Void, Void> {

        ProgressDialog progressDialog;
        ArrayList<Integer> years = new ArrayList<>();
        ArrayList<String>  yearLabels = new ArrayList<>();
        /**
         * Kept from the execute argument so the year chooser can pass the same subject to
         * DownloadTask.
         */
        int subjectId = 0;

        @Override
        protected Void doInBackground(Integer... param) {
            return loadYears(param);
        }

        @Override
        protected void onPostExecute(Void mainResult) {
            showYearChooser(mainResult);
        }

        protected Void loadYears(Integer... param) {
            subjectId = param[0];
            // The database query runs on the background thread; the resulting list replaces the
            // initial empty one.
            years = new QuestionDatabase(getActivity()).fetchAvailableYears(param[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling this dialog cancels the task; onPostExecute is then skipped, so no year
            // chooser appears.
            progressDialog = ProgressDialog.show(getActivity(), "", "Getting Available Years", true, true,
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    });
        }

        protected void showYearChooser(Void mainResult) {
            super.onPostExecute(mainResult);

            // Labels are built in the same order as years, so years [2005, 2006] give labels
            // "2005" and "2006" and a chooser index maps straight back to a year.
            for (int year : years){
                yearLabels.add(Integer.toString(year));
            }
            String[] stockArr = new String[yearLabels.size()];
            stockArr = yearLabels.toArray(stockArr);

            progressDialog.dismiss();

            // With no years, the progress dialog is still dismissed, but no chooser is shown and
            // no download starts.
            if(!yearLabels.isEmpty()){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setItems(stockArr, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, final int which) {

                        //running the heavy loading tasks on a different thread
                        new DownloadTask(getActivity(),menuGrid,subjectId,years.get(which)).execute();

                    }
                });

                alertDialogBuilder.setTitle("Available Years...").show();
            }
        }


    }
    //end of the class YearsTask

}
//end of the settings fragment
