/*
 * Wraps the private app_preferences SharedPreferences file with string getters and setters. Every
 * setter writes one string through set, which uses apply and so writes in the background. ETags
 * are stored under the resource name itself, so they share keys with fixed entries such as
 * username.
 */
package com.quamelia.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	private final SharedPreferences prefs;

	public AppPreferences(Context context) {
		prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
	}

	private void set(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void setClientUpdatesApp(String clientUpdatesApp) {
		set("client_updates_app", clientUpdatesApp);
	}

	public String getClientUpdatesApp() {
		// Returns "N" until a value has been stored.
		return prefs.getString("client_updates_app", "N");
	}

	public void setIconColor(String iconColor) {
		set("icon_color", iconColor);
	}

	public void setAppVersion(String version) {
		set("app_version", version);
	}

	public String getRegId() {
		// Returns an empty string when no registration id is stored.
		return prefs.getString("reg_id", "");
	}

	public String getEtag(String resource) {
		// null means no ETag is cached for this resource.
		return prefs.getString(resource, null);
	}

	public void setEtag(String resource, String etag) {
		set(resource, etag);
	}

	public void setupDone() {
		set("setup_done", "Y");
	}

	public String getUsername() {
		return prefs.getString("username", null);
	}

	public String getPassword() {
		return prefs.getString("password", null);
	}

	/**
	 * Both values are always written together, so a saved user name always has a stored password,
	 * possibly empty.
	 */
	public void setCredentials(String username, String password) {
		set("username", username);
		set("password", password);
	}
}
