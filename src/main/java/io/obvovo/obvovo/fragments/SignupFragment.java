/*
 * Collects a learner's profile (name, phone, email, picture, grade group and daily XP goal),
 * prefilled from the default shared preferences. Google or Facebook sign-in, each finished through
 * Firebase Auth, fills the fields from the signed-in user; Google results return through
 * onActivityResult under request code 9001, and Facebook results pass through callbackManager from
 * that same method. Continue validates the fields, writes every value back to shared preferences
 * and replaces this fragment with SubjectsFragment. onCreateView must run before either sign-in
 * path, since it creates googleSignInClient, firebaseAuth and callbackManager. The XP goal bar
 * holds a level index from 0 to 2 that xpForLevel and levelForXp convert to and from XP.
 */
package io.obvovo.obvovo.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.appyvet.materialrangebar.IRangeBarFormatter;
import com.appyvet.materialrangebar.RangeBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

// Signup fragment ----------------------------------------------------------------------
public class SignupFragment extends Fragment {

	AppCompatEditText nameInput;
	AppCompatEditText phoneInput;
	AppCompatEditText emailInput;

	AppCompatButton continueButton;
	View googleButton;
	LoginButton facebookButton;
	AppCompatImageView profileImage;
	AppCompatSpinner gradeSpinner;
	/**
	 * Photo URL from the last successful sign-in; while it is empty, Continue keeps whatever
	 * picture is already stored.
	 */
	String photoUrl = "";
	/**
	 * Grade code chosen in the spinner: 8, 10, 12 or 13, later read back by the progress screen's
	 * grade label.
	 */
	int selectedGrade = -1;
	/**
	 * Daily XP goal from the range bar, e.g. 15 for the middle tick; stays -1 until the bar
	 * reports a change.
	 */
	int xpGoal = -1;

	private FirebaseAuth firebaseAuth;
	private GoogleSignInClient googleSignInClient;
	private CallbackManager callbackManager;

	RangeBar dailyGoalBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_first_signup_ui, container, false);

		// AppCompat global flag
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		// make sure that the btom nav is hidden
		((CoreUIActivity) getActivity()).setNavHidden(true);

		//initialise the facebook SDK
		FacebookSdk.sdkInitialize(getActivity());

		// log the page view
		((CoreUIActivity) getActivity()).logFragmentView("0", "Profile_UI");

		nameInput = v.findViewById(R.id.firstName);
		phoneInput = v.findViewById(R.id.phonenum);
		emailInput = v.findViewById(R.id.email);

		continueButton = v.findViewById(R.id.btnContinue);
		googleButton = v.findViewById(R.id.btnGoogle);
		facebookButton = v.findViewById(R.id.btnFacebook);
		profileImage = v.findViewById(R.id.profile_pic);
		gradeSpinner = v.findViewById(R.id.gradeSpinner);

		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());

		nameInput.setText(sf.getString(AppConstants.usernamePref,""));
		emailInput.setText(sf.getString(AppConstants.userEmailPref,""));
		phoneInput.setText(sf.getString(AppConstants.userPhonePref,""));
		// A stored picture URL is loaded and cropped to a circle; without one, the bundled profile
		// drawable goes through the same crop.
		if(!sf.getString(AppConstants.userProfilePicPref,"").isEmpty()){
			Glide.with(getActivity())
					.load(sf.getString(AppConstants.userProfilePicPref,""))
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.profile)
					.error(R.drawable.profile)
					.into(new BitmapImageViewTarget(profileImage) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(profileImage.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							profileImage.setImageDrawable(circularBitmapDrawable);
						}
					});
		}else{
			Glide.with(getActivity())
					.load(R.drawable.profile)
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.profile)
					.error(R.drawable.profile)
					.into(new BitmapImageViewTarget(profileImage) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(profileImage.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							profileImage.setImageDrawable(circularBitmapDrawable);
						}
					});
		}


		List<String> spinnerArray =  new ArrayList<String>();
		spinnerArray.add("Grade 7 or 8");
		spinnerArray.add("Grade 9 or 10 ");
		spinnerArray.add("Grade 11 or 12 (Science)");
		spinnerArray.add("Grade 11 or 12 (Social)");

		// Drop-down rows get extra padding, while the closed spinner row keeps the default layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, spinnerArray){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);

				// cuidado estos valores son pixels " px"
				v.setPadding(25, 25, 25, 25);

				return v;
			}
		};

		// Apply the adapter to the spinner
		gradeSpinner.setAdapter(adapter);

		// Turns the stored grade code back into a spinner position: 8 gives (8-8)/2 = 0, 10 gives
		// 1, 12 gives 2, and anything above 12 (the 13 stored for the last entry) gives 3. Codes
		// of 7 or below, including the default 0, leave the spinner on its first row.
		int prevGradeLevel = sf.getInt(AppConstants.userGradeLevel, 0);
		if(prevGradeLevel>7){
			gradeSpinner.setSelection(prevGradeLevel<=12?(((prevGradeLevel-8)/2)):3);
		}

		gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Inverse of the mapping above: positions 0, 1 and 2 give 2*position+8, that is 8,
				// 10 and 12, and position 3 gives 13.
				selectedGrade = position<=2?((2*position)+8):13;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		dailyGoalBar = v.findViewById(R.id.dailyProgress);

		// Configure Google Sign In
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(getString(R.string.default_web_client_id))
				.requestEmail()
				.build();

		// Created here and used by startGoogleSignIn; the ID token requested in gso is what
		// firebaseAuthWithGoogle exchanges for a Firebase credential.
		googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
		firebaseAuth = FirebaseAuth.getInstance();

		googleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGoogleSignIn();
			}
		});

		////// --Range Picker for study goals
		dailyGoalBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
									 String leftPinValue, String rightPinValue) {

				// The pin value is a tick index from 0 to 2, converted to XP; index 1 gives 15.
				xpGoal = xpForLevel(Integer.parseInt(rightPinValue));

			}
		});
		// Sets the display values of the indices
		dailyGoalBar.setTickInterval(1);
		// Three ticks, indices 0, 1 and 2, stand for 10, 15 and 25 XP. The pin starts at the
		// stored goal converted back to an index, so the default 10 XP puts it on index 0 and 25
		// XP on index 2.
		dailyGoalBar.setTickStart(0);
		dailyGoalBar.setTickEnd(2);
        dailyGoalBar.setSeekPinByIndex(levelForXp(sf.getInt(AppConstants.userDailyXp,10)));

		dailyGoalBar.setFormatter(new IRangeBarFormatter() {
			@Override
			public String format(String index) {
				// Shows the XP value instead of the raw index, so index "2" is displayed as
				// "25XP".
				return String.valueOf(xpForLevel(Integer.parseInt(index)))+"XP";
			}
		});

		///// Facebook Login Button set up

		// Initialize Facebook Login button
		callbackManager = CallbackManager.Factory.create();

		// Binding the button to this fragment sends the login result to this fragment's
		// onActivityResult, which forwards it to callbackManager so these callbacks run.
		facebookButton.setReadPermissions("email", "public_profile");
		facebookButton.setFragment(this);
		facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.d("G12Signin", "facebook:onSuccess:" + loginResult);
				handleFacebookToken(loginResult.getAccessToken());
			}

			@Override
			public void onCancel() {
				Log.d("G12Signin", "facebook:onCancel");
				AppUtils.showSnackbar(getActivity(), facebookButton, "Facebook sign-in canceled", R.color.color_two, -1);
			}

			@Override
			public void onError(FacebookException error) {
				Log.d("G12Signin", "facebook:onError", error);
				AppUtils.showSnackbar(getActivity(), facebookButton, "Facebook sign-in failed", R.color.color_two, -1);
			}
		});

		/// Continue button navigates to the next page!!!

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports only the first empty field, checked in the order email, phone, name, so
				// one tap marks one field.
				if(emailInput.getText().toString().isEmpty() || phoneInput.getText().toString().isEmpty() || nameInput.getText().toString().isEmpty()){

					if(emailInput.getText().toString().isEmpty()){
						emailInput.setError("This cannot be empty");
					}else if(phoneInput.getText().toString().isEmpty()){
						phoneInput.setError("This cannot be empty");
					}else{
						nameInput.setError("This cannot be empty");
					}

				}else if(!isValidEmail(emailInput.getText().toString())){
					emailInput.setError("Email not valid");
				}else if(!isValidPhone(phoneInput.getText().toString()) ){
					phoneInput.setError("Phone number not valid");
				}else{

					/////// Save the profile details
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					// Each value is written with its own edit and apply. The picture URL is only
					// written when a sign-in supplied one, so an earlier stored picture is not
					// cleared.
					prefs.edit().putString(AppConstants.usernamePref, nameInput.getText().toString()).apply();
					prefs.edit().putString(AppConstants.userEmailPref, emailInput.getText().toString()).apply();
					prefs.edit().putString(AppConstants.userPhonePref, phoneInput.getText().toString()).apply();
					if(!photoUrl.isEmpty()){
						prefs.edit().putString(AppConstants.userProfilePicPref, photoUrl).apply();
					}
					prefs.edit().putInt(AppConstants.userGradeLevel, selectedGrade).apply();
					prefs.edit().putInt(AppConstants.userDailyXp, xpGoal).apply();

					// Now transition to the next page
					SubjectsFragment subjectsFragment = new SubjectsFragment();

					// Replaces whatever fragment sits in the playWithFragment container and tags
					// the new one "chsub".
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.playWithFragment, subjectsFragment, "chsub");
					transaction.commit();

				}
			}
		});
		
		return v;
	}


	private void startGoogleSignIn() {
		Intent signInIntent = googleSignInClient.getSignInIntent();
		// 9001 is the request code that onActivityResult checks to recognise the Google sign-in
		// result.
		startActivityForResult(signInIntent, 9001);
	}


	/**
	 * Used after Facebook sign-in: copies the Firebase user's name, phone and email into the form,
	 * keeps the photo URL for saving and shows the photo cropped to a circle.
	 */
	void showUserProfile(FirebaseUser user) {

		nameInput.setText(user.getDisplayName());
		phoneInput.setText(user.getPhoneNumber());
		emailInput.setText(user.getEmail());
		try{
			// With no photo URL the toString call throws; the exception is caught and photoUrl
			// keeps its previous value.
			photoUrl = user.getPhotoUrl().toString();
		}catch (Exception e){
			e.printStackTrace();
		}
		Glide.with(getActivity())
				.load(user.getPhotoUrl())
				.asBitmap()
				.centerCrop()
				.placeholder(R.drawable.readingkid)
				.error(R.drawable.readingkid)
				.into(new BitmapImageViewTarget(profileImage) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(profileImage.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						profileImage.setImageDrawable(circularBitmapDrawable);
					}
				});

		Log.e("LOGIN","displayname: " + user.getDisplayName());
		Log.e("LOGIN","email: " + user.getEmail());
		Log.e("LOGIN","profilepic: " + user.getPhotoUrl());
		Log.e("LOGIN","phonenum: " + user.getPhoneNumber());

	}


	/**
	 * Used after Google sign-in; fills the form the same way but shows the photo uncropped with a
	 * cross-fade.
	 */
	void showUserProfileCached(FirebaseUser user) {

		nameInput.setText(user.getDisplayName());
		phoneInput.setText(user.getPhoneNumber());
		emailInput.setText(user.getEmail());
		try{
			photoUrl = user.getPhotoUrl().toString();
		}catch (Exception e){
			e.printStackTrace();
		}
		Glide.with(getActivity())
				.load(user.getPhotoUrl())
				.crossFade()
				.into(profileImage);

		Log.e("LOGIN","displayname: " + user.getDisplayName());
		Log.e("LOGIN","email: " + user.getEmail());
		Log.e("LOGIN","profilepic: " + user.getPhotoUrl());
		Log.e("LOGIN","phonenum: " + user.getPhoneNumber());

	}

	// Firebase Auth with Facebook Access Token
	private void handleFacebookToken(AccessToken token) {

		Log.d("G12Signin", "handleFacebookAccessToken:" + token);
		// Turns the Facebook access token into a Firebase credential. The listener is tied to the
		// activity, and on success the current Firebase user fills the form.
		AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

		firebaseAuth.signInWithCredential(credential)
				.addOnCompleteListener(getActivity(), new OnCompleteListener<Object>() {
					@Override
					public void onComplete(Task<Object> task) {
						if (task.isSuccessful()) {
							// Sign in success, update UI with the signed-in user's information
							Log.d("G12Signin", "signInWithCredential:success");
							FirebaseUser user = firebaseAuth.getCurrentUser();
							showUserProfile(user);
						} else {
							// If sign in fails, display a message to the user.
							Log.w("G12Signin", "signInWithCredential:failure", task.getException());
							AppUtils.showSnackbar(getActivity(), phoneInput, "Authentication Failed!", R.color.color_two, -1);
						}

					}
				});
	}

	private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

		Log.d("G12Signin", "firebaseAuthWithGoogle:" + acct.getId());
		// The ID token is present because gso requested it; no access token is passed.
		AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
		firebaseAuth.signInWithCredential(credential)
				.addOnCompleteListener(getActivity(), new OnCompleteListener<Object>() {
					@Override
					public void onComplete(Task<Object> task) {
						if (task.isSuccessful()) {
							// Sign in success, update UI with the signed-in user's information
							Log.d("G12Signin", "signInWithCredential:success");
							FirebaseUser user = firebaseAuth.getCurrentUser();
							showUserProfileCached(user);

						} else {
							// If sign in fails, display a message to the user.
							Log.w("G12Signin", "signInWithCredential:failure", task.getException());
							AppUtils.showSnackbar(getActivity(), phoneInput, "Authentication Failed!", R.color.color_two, -1);
						}

					}
				});
	}

	/**
	 * Accepts any text that contains "@", e.g. "a@b".
	 */
	private boolean isValidEmail(String email) {
		//EMail validation routine
		return email.contains("@");
	}

	/**
	 * Accepts a 10-character number starting with "09", such as 0912345678, or a 13-character
	 * number starting with "+251", such as +251912345678.
	 */
	private boolean isValidPhone(String phone) {
		//Phone validation routine
		return (phone.length()==10 && phone.startsWith("09")) || (phone.startsWith("+251") && phone.length()==13);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Forwarded first so Facebook login results reach the callbacks registered in
		// onCreateView, whatever the request code.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 9001) {

			// getResult throws ApiException when the Google sign-in did not succeed; that path
			// shows the failure snackbar instead of signing in to Firebase.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {

				GoogleSignInAccount account = task.getResult(ApiException.class);
				firebaseAuthWithGoogle(account);

			} catch (ApiException e) {
				Log.w("G12Signin", "Google sign in failed", e);
				AppUtils.showSnackbar(getActivity(), phoneInput, "Google sign in  failed!", R.color.color_two, -1);
			}
		}

	}


	/**
	 * Returns 10 + 5*(i + (i-1) + ... + 1), that is 10 + 5*i*(i+1)/2: index 0 gives 10, 1 gives 15
	 * and 2 gives 25.
	 */
	private int xpForLevel(int i){
		int d = 0;
		int adder = 5;
		while (i>=0){
			d+=(adder*i);
			i--;
		}
		return d+10;
	}

	/**
	 * Inverse of xpForLevel: subtracts 10, then 5, 10, 15 and so on while anything remains,
	 * counting the steps. For 25 the remainder goes 15 -> 10 -> 0, giving level 2. Values between
	 * levels round up, so 12 gives level 1, and 10 or less gives 0.
	 */
	private int levelForXp(int xp){
		int level = 0;
		int p = 5;
		int xp2 = xp - 10;
		while(xp2>0){
			level = level+1;
			xp2 = xp2 - (p*level);
		}
		return level;
	}



}

// End Signup fragment ----------------------------------------------------------------------
