/*
 * Shows the learner's progress screen: a grid of per-subject progress entries with the profile
 * picture, name, grade label and badge. When the badge level is 2 or more and the feature flag is
 * off, it hands over to the activity's locked screen instead. Subject data is read off the main
 * thread by LoadProgressTask, which fills progressItems and remainingCounts in doInBackground and
 * then, on the UI thread, binds the grid, profile details and badge. The subject, progress and
 * remaining arrays are used index by index, so grid position i, progressItems[i] and
 * remainingCounts[i] all describe the same subject.
 */
package io.obvovo.obvovo.fragments;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.Widgets.ExpandableGridView;
import io.obvovo.obvovo.adapters.ProgressAdapter;
import io.obvovo.obvovo.adapters.ProgressItem;

import java.util.ArrayList;
import java.util.List;

// My Progress fragment ----------------------------------------------------------------------
public class ProgressFragment extends Fragment{
	
	ExpandableGridView gridView;
	AppCompatTextView titleView;
	AppCompatImageView profileImageView;
	AppCompatImageView badgeView;
	AppCompatTextView studentNameView;
	AppCompatTextView gradeView;
	
	/**
	 * Rebuilt by each LoadProgressTask run and handed to the grid adapter in onPostExecute.
	 */
	List<ProgressItem> progressItems = new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_my_prog_ui, container, false);
			
		// AppCompat global flag
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		// make sure that the btom nav is visible
		((CoreUIActivity) getActivity()).setNavHidden(false);

		// log the page view
		((CoreUIActivity) getActivity()).logFragmentView("0", "Progress_UI");

		// The locked branch leaves every view field null and starts no task, so no code that
		// follows may assume the views were bound.
		if(AppUtils.updateBadgeLevel(getActivity())>=2 && !AppUtils.isFeatureEnabled()){
			
			((CoreUIActivity) getActivity()).openLocked();

		}else{
			gridView = v.findViewById(R.id.mainGrid);
			titleView = v.findViewById(R.id.titleOfPage);
			profileImageView = v.findViewById(R.id.profile_pic);
			studentNameView = v.findViewById(R.id.student_name);
			gradeView = v.findViewById(R.id.student_grade);
			badgeView = v.findViewById(R.id.badge);
			
			badgeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((CoreUIActivity) getActivity()).openCongrats();
					
				}
			});

			titleView.setTypeface(AppUtils.getGillFontBold(getActivity()));
			titleView.setText("My Progress");
	
			// Placeholder that ignores taps; onPostExecute swaps in the listener that explains the
			// remaining questions once the counts exist.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
				}
			});
	
			// Starts only after all view fields are bound, since the task reads gridView for its
			// context and writes to the other views when done.
			new LoadProgressTask().execute();
		
		}
		

		return v;
	}


	private class LoadProgressTask extends AsyncTask<Void, String, Void> {

		/**
		 * One count per subject, in the same order as the subjects array; the grid click listener
		 * reads it by tapped position.
		 */
		int[] remainingCounts;
		
		@Override
		protected Void doInBackground(Void... params) {
			
			String[] subjects = AppUtils.getSubjects(gridView.getContext());
			float[] progresses = AppUtils.getProgressForSubjects(gridView.getContext(), subjects);
			remainingCounts = AppUtils.getRemainingForSubjects(gridView.getContext(), subjects);

			// A new list each run, so a recreated view does not show the subjects twice and no
			// adapter reads the list while it is filled.
			progressItems = new ArrayList<>();
			// Loops over the progress array's length, so subjects and remainingCounts are indexed
			// over that same length.
			for(int i=0;i<progresses.length;i++){

				ProgressItem progressItem = new ProgressItem(AppConstants.imageFor(AppConstants.subjectIdOf(subjects[i])), 
						subjects[i], 
						progresses[i],
						remainingCounts[i]);
						
				progressItems.add(progressItem);

			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Load the progress bars
			try {
				// Runs on the UI thread after doInBackground returns, so the adapter only receives
				// the list once it is complete.
				gridView.setAdapter(new ProgressAdapter(getActivity(), R.layout.single_progress, progressItems));
				gridView.setExpanded(true);

				SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());

				String profilePicUrl = sf.getString(AppConstants.userProfilePicPref,"");
				
				// An empty stored URL loads the bundled profile drawable through the same circular
				// crop, so both cases look alike.
				if(!profilePicUrl.isEmpty()){
					Glide
						.with(getActivity())
						.load(profilePicUrl)
						.asBitmap()
						.centerCrop()
						.placeholder(R.drawable.profile)
						.error(R.drawable.profile)
						.into(new BitmapImageViewTarget(profileImageView) {
							// Replaces the plain bitmap with a circular drawable before it reaches
							// the image view.
							@Override
							protected void setResource(Bitmap resource) {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(profileImageView.getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								profileImageView.setImageDrawable(circularBitmapDrawable);
							}
						});
				}else{
					Glide
							.with(getActivity())
							.load(R.drawable.profile)
							.asBitmap()
							.centerCrop()
							.placeholder(R.drawable.profile)
							.error(R.drawable.profile)
							.into(new BitmapImageViewTarget(profileImageView) {
								@Override
								protected void setResource(Bitmap resource) {
									RoundedBitmapDrawable circularBitmapDrawable =
											RoundedBitmapDrawableFactory.create(profileImageView.getResources(), resource);
									circularBitmapDrawable.setCircular(true);
									profileImageView.setImageDrawable(circularBitmapDrawable);
								}
							});
				}

				studentNameView.setText(sf.getString(AppConstants.usernamePref, "Student Name"));

				// Maps the stored grade code to a label: 10 gives "Grade 10", 8 gives "Grade 8",
				// 12 gives "Grade 12 Science", and any other value, such as 13 from the signup
				// spinner's last entry or the default 0, gives "Grade 12 Art".
				gradeView.setText(sf.getInt(AppConstants.userGradeLevel,0)==10? "Grade 10":(sf.getInt(AppConstants.userGradeLevel,0)==8? "Grade 8":(sf.getInt(AppConstants.userGradeLevel,0)==12? "Grade 12 Science":"Grade 12 Art")));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Kept in its own try block so a failure while loading the grid or profile still lets
			// the badge load.
			try {
				// Load the user badge
				Glide
					.with(getActivity())
					.load(AppConstants.badgeIconFor(AppUtils.updateBadgeLevel(getActivity())))
					.asBitmap()
					.centerCrop()
					.into(badgeView);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The dialog listener is only installed when the background step produced the counts
			// array.
			if(remainingCounts!=null){
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						AlertDialog.Builder builder =
								new AlertDialog.Builder(getActivity());

						// A count of 3 asks for at least 3 more correct answers in this subject; a
						// count of 0 means this subject alone cannot raise the level, so the
						// learner is sent to the others.
						if(remainingCounts[position]!=0){
							builder
									.setTitle("Remaining")
									.setMessage("You have to do at-least "+remainingCounts[position]+" questions correctly on this subject to reach the next level.")
									.setCancelable(true)
									.setNeutralButton("Ok",null)
									.show();
						}else{
							builder
									.setTitle("Remaining")
									.setMessage("You must do questions from the other subjects.")
									.setCancelable(true)
									.setNeutralButton("Ok",null)
									.show();
						}
						
					}
				});
			}
			
		}
	}
	
}


// End My Progress fragment ----------------------------------------------------------------------
