/*
 * Landing screen that always reads its buttons from the stored home.plist file.
 */
package com.quamelia;

public class HomeActivity extends LandingActivity {

	@Override
	protected String getResource() {
		return "home.plist";
	}
}
