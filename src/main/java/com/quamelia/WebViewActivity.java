/*
 * Shows the intent's url in a WebView, with optional Basic credentials and an optional
 * telephone-number return to the caller. With the protected extra and no stored credentials,
 * onCreate first shows a dialog, and the page loads only after a non-empty user name is saved.
 * With the scrap extra, tapping a tel: link ends the activity with the number as its telephone
 * result instead of navigating.
 */
package com.quamelia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quamelia.storage.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BasicActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the url itself.
				if (!getIntent().hasExtra("scrap") || !url.startsWith("tel:"))
					return false;
				// substring(4) drops the "tel:" prefix, so "tel:5551234" returns "5551234".
				setResult(RESULT_OK, new Intent().putExtra("telephone", url.substring(4)));
				finish();
				return true;
			}
		});
		setContentView(webView);
		if (getIntent().getBooleanExtra("protected", false) && !isCredentialAvailable())
			askCredentials();
		else
			loadPage();
	}

	private void askCredentials() {
		final EditText username = new EditText(this);
		final EditText password = new EditText(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(username);
		layout.addView(password);
		new AlertDialog.Builder(this).setTitle("User name and password").setView(layout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With an empty user name the dialog closes without saving anything, and the page
				// is never loaded.
				if (username.getText().length() > 0) {
					new AppPreferences(WebViewActivity.this).setCredentials(username.getText().toString(), password.getText().toString());
					loadPage();
				}
			}
		}).show();
	}

	private void loadPage() {
		Map<String, String> headers = new HashMap<>();
		if (getIntent().getBooleanExtra("protected", false)) {
			AppPreferences prefs = new AppPreferences(this);
			// The header is the user name and password joined by a colon and Base64 encoded
			// without line breaks; the test expects user "joe" with an empty password to give
			// "Basic am9lOg==".
			byte[] credentials = (prefs.getUsername() + ":" + prefs.getPassword()).getBytes();
			headers.put("Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP));
		}
		webView.loadUrl(getIntent().getStringExtra("url"), headers);
	}

	@Override
	protected boolean hasData() {
		return false;
	}

	@Override
	protected void setupData(String resource) {
	}

	@Override
	protected String getBackgroundFileName() {
		return null;
	}
}
