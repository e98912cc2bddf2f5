/*
 * Base activity for the app's screens: it loads content for a named resource from the server,
 * caches it, and routes taps on screen elements to other activities. On creation it starts two
 * background requests, one that copies client settings into preferences and one that resets the
 * server-side badge count. setupInitialData sends the stored etag, and on success it saves the
 * body, calls the subclass's setupData, then stores the new etag. A failure other than 304 shows a
 * dialog that closes the screen unless the subclass already has data. Subclasses supply hasData,
 * setupData and the background image name that setupBackground loads with Picasso.
 */
package com.quamelia;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.quamelia.entity.ScreenElement;
import com.quamelia.net.ApiServiceAdapter;
import com.quamelia.net.NetUtils;
import com.quamelia.storage.AppPreferences;
import com.quamelia.storage.FileHandler;

import java.io.File;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public abstract class BasicActivity extends AppCompatActivity {

	private static final String TAG = "BasicActivity";
	private static final int REQUEST_SCRAP_PHONE_NUMBER = 101;

	private	ProgressDialog pBar;

	private AsyncTask<Void, Void, String> clientSettingsFetch = new AsyncTask<Void, Void, String>(){
		@Override
		protected String doInBackground(Void... params) {
			// The reply is split on colons and needs at least four parts, e.g. "Y:red:x:5\n" gives
			// flag "Y", icon colour "red" and version "5". Index 2 is not read. A null reply or
			// fewer parts leaves preferences untouched.
			String response = NetUtils.executeGetRequest(String.format("http://apps.clientportal.example/getclientparams.php?siteid=%s",BuildConfig.CLIENT));
			String[] responseArray = response != null ? response.split("\\:") : null;
			if(responseArray != null && responseArray.length > 3) {
				String clientUpdatesApp = responseArray[0].replace("\n", "");
				String iconColor = responseArray[1];
				String version = responseArray[3].replace("\n", "");
				AppPreferences preferences = new AppPreferences(BasicActivity.this);
				preferences.setClientUpdatesApp(clientUpdatesApp);
				// The icon colour is stored only when the flag is exactly "Y". The flag itself is
				// always stored, so setupInitialData later reads the flag saved here, possibly by
				// an earlier launch since this task runs asynchronously.
				if (clientUpdatesApp.equals("Y"))
					preferences.setIconColor(iconColor);
				if (version != null && !version.isEmpty())
					preferences.setAppVersion(version);
			}
			return "" ;
		}
 	};

	private AsyncTask<Void, Void, String> resetBadgeCountTask = new AsyncTask<Void, Void, String>(){
		@Override
		protected String doInBackground(Void... params) {
			NetUtils.executeGetRequest("http://apps.clientportal.example/pushmessaging/resetbadgecount.php?regid=" + new AppPreferences(BasicActivity.this).getRegId());
			return "" ;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		//Reset Badge Count
		ShortcutBadger.removeCount(this);
		//Dismiss all notifications from this app
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each activity instance owns fresh task objects, so calling execute once per onCreate
		// stays within AsyncTask's single-execution rule.
		clientSettingsFetch.execute((Void) null);
		resetBadgeCountTask.execute((Void) null);
		// Every screen except HomeActivity shows an up arrow, which onOptionsItemSelected handles
		// by finishing the activity.
		if (!(this instanceof HomeActivity)) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void showProgressBar() {
		pBar = new ProgressDialog(this);
		pBar.setTitle("Setup");
		pBar.setMessage("Please wait...");
		pBar.setCancelable(false);
		pBar.setCanceledOnTouchOutside(false);
		pBar.show();
	}
	
	private void dismissProgressBar() {
		if(pBar != null && pBar.isShowing()) {
			pBar.dismiss();
		}
	}

	protected void setupInitialData(final String resource, final boolean showLoader) {
		if (showLoader)
			showProgressBar();
		AppPreferences preferences = new AppPreferences(this);
		String etag = preferences.getEtag(resource);
		ApiServiceAdapter adapter;
		// The stored client flag selects which adapter instance fetches the resource, true only
		// for "Y".
		if (preferences.getClientUpdatesApp().equals("Y")) {
			adapter = ApiServiceAdapter.getInstance(true);
		}
		else {
			adapter = ApiServiceAdapter.getInstance(false);
		}
		adapter.getPlist(resource, etag, new Callback<Response>() {
			@Override
			public void success(final Response result, final Response response) {
				AppPreferences preferences = new AppPreferences(BasicActivity.this);
				preferences.setupDone();
				dismissProgressBar();
				Log.i(TAG, "Success: " + result.getBody());
				TypedInput body = result.getBody();
				saveResponse(body, resource);
				setupData(resource);
				saveEtag(resource, response.getHeaders());
			}

			@Override
			public void failure(final RetrofitError error) {
				dismissProgressBar();
				try {
					// A 304 means the server content matches the stored etag, so the cached copy
					// stands and no dialog appears. A failure with no response makes getResponse()
					// null, the lookup throws, and the catch shows the dialog instead.
					if (error.getResponse().getStatus() != 304) {
						showErrorDialog();
					}
					Log.i(TAG, "Failure: " + error.getMessage() + " " + error.getResponse().getStatus());
				} catch (Exception e) {
					showErrorDialog();
				}
			}
		});
	}

	private void showErrorDialog() {
		// The error dialog is skipped whenever the subclass already has data to show. Otherwise
		// its only button finishes the activity, and it cannot be cancelled.
		if(hasData()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error");
		
		builder.setMessage("Sorry, something went wrong. Please try again later");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	protected abstract boolean hasData();

	protected abstract void setupData(String resource);
	
	protected abstract String getBackgroundFileName();

	/**
	 * Only a non-null stored username counts; an empty string still returns true.
	 */
	protected boolean isCredentialAvailable() {
		AppPreferences prefs = new AppPreferences(this);
		if(prefs.getUsername() != null) {
			return true;
		}
		return false;
	}
	
	private void saveResponse(TypedInput body, String resource) {
		FileHandler handler = new FileHandler(this);
		handler.saveFile(body, resource);
	}
	
	protected void handleEvent(ScreenElement element) {
		// The custom property is checked before the type, so a "GPS Coordinates" element goes to
		// the phone-number flow whatever its type. Types other than url and landing do nothing.
		if (element.getCustomProperty() != null && element.getCustomProperty().equalsIgnoreCase("GPS Coordinates")) {
			openEmergencyContactScreen(element);
		} 
		else if (element.getType().equalsIgnoreCase("url")) {
 			launchWebViewWithUrl(element.getTypeExtra(), element.getTitle(), element.isProtected());		
 		}else if(element.getType().equalsIgnoreCase("landing")) {
 			launchLandingActivity(element.getTypeExtra(), element.getTitle());		
 		}
	}
	
	protected void launchWebViewWithUrl(final String typeExtra, final String title, final boolean isProtected) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", typeExtra);
		intent.putExtra("protected", isProtected);
		// For this one title the WebView is never opened. getPackageInfo throws
		// NameNotFoundException when the external app is missing, so the catch opens the web
		// sign-up page instead of the app's own URI scheme.
		if (title.equals("Uber Promo Code")) {
			try {
				getPackageManager().getPackageInfo(
						"com.ubercab", PackageManager.GET_ACTIVITIES);
				Intent i = new Intent(Intent.ACTION_VIEW);
				String url = "uber://?action=applyPromo&client_id=YOUR_UBER_CLIENT_ID&promo=YOUR_UBER_CLIENT_ID";
				i.setData(Uri.parse(url));
				startActivity(i);
			} catch (PackageManager.NameNotFoundException e) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				String url = "https://m.uber.com/sign-up?client_id=YOUR_UBER_CLIENT_ID";
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		}
		else {
			startActivity(intent);
		}
	}

	protected void launchWebViewWithUrlToScrapPhoneNumber(final String typeExtra, final String title, final boolean isProtected) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", typeExtra);
		intent.putExtra("protected", isProtected);
		// The "scrap" extra and the request code let onActivityResult recognise the returned
		// result and forward it.
		intent.putExtra("scrap", "telephone");
		startActivityForResult(intent, REQUEST_SCRAP_PHONE_NUMBER);
	}
	
	protected void launchLandingActivity(String typeExtra, String title) {
		
		Intent intent = new Intent(this, LandingActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("landing", typeExtra);
		startActivity(intent);
	}
	
	protected void setupBackground(final LinearLayout mainLayout) {
		// With no file name or layout nothing changes. Otherwise the base colour is set at once,
		// so the screen has a background before and if the image fails.
		if(getBackgroundFileName() == null || mainLayout == null) {
			return;
		}
		if(mainLayout != null) {
			mainLayout.setBackgroundColor(getResources().getColor(R.color.base_background_color));
		}
		Target backTarget = new Target() {
			
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				Drawable backgroundImg = new BitmapDrawable(bitmap);
				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					mainLayout.setBackgroundDrawable(backgroundImg);
				else
					mainLayout.setBackground(backgroundImg);
			}
			
			@Override
			public void onPrepareLoad(Drawable placeholder) {
				mainLayout.setBackgroundColor(getResources().getColor(R.color.base_background_color));
			}
			
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				mainLayout.setBackgroundColor(getResources().getColor(R.color.base_background_color));
			}
		};
		
		// The tag keeps a strong reference to the target while Picasso loads
		mainLayout.setTag(backTarget);
		Picasso picasso = Picasso.with(this);
		picasso.setIndicatorsEnabled(false);
		// The image path is the base URL, then "clients", the build's client id and the subclass's
		// file name, joined by the file separator, which is "/" on Android.
		picasso.load(NetUtils.getBaseURL() + "clients" + File.separator + BuildConfig.CLIENT + File.separator + getBackgroundFileName()).into(backTarget);
 	}
	
	private void saveEtag(String resource, List<Header> headers) {
		// The header name is matched case-insensitively and only the first Etag is stored. If no
		// Etag header comes back, the previously stored value stays.
		for(Header header: headers) {
			if(header.getName() != null && header.getName().equalsIgnoreCase("Etag")) {
				String etag = header.getValue();
				AppPreferences preferences = new AppPreferences(this);
				preferences.setEtag(resource, etag);
				break;
			}
		}
	}
	
	private void openEmergencyContactScreen(ScreenElement element) {
		//Emergency Contact
		launchWebViewWithUrlToScrapPhoneNumber(element.getTypeExtra(), element.getTitle(), element.isProtected());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scrape result continues. All extras returned by the WebView screen are
		// passed unchanged to LocateMeActivity.
		if (requestCode == REQUEST_SCRAP_PHONE_NUMBER && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, LocateMeActivity.class);
			intent.putExtras(data);
			startActivity(intent);
		}
	}
}
