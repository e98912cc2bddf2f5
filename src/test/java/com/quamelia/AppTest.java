/*
 * Robolectric tests that drive the screens end to end: launching home, tapping its plist buttons,
 * and checking the intents started, URLs loaded, headers sent and results handed back. The helpers
 * poll the main looper because content arrives asynchronously. start builds an activity through
 * setup, and click returns the next intent the app started. The first test also reads
 * target/portal.log, which the portal writes.
 */
package com.quamelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.nio.file.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs at most 99 rounds, each advancing 100 ms of looper time and sleeping 20 ms, then
	 * returns the final check so the caller can assert on it.
	 */
	boolean await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 99 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.currentThread().join(20);
		}
		return done.call();
	}

	View content(Activity activity) {
		return shadowOf(activity).getContentView();
	}

	TextView button(Activity activity, int i) throws Exception {
		// Waits until child i exists; for example, i = 2 needs three buttons.
		await(() -> ((ViewGroup) content(activity)).getChildCount() > i);
		return (TextView) ((ViewGroup) content(activity)).getChildAt(i);
	}

	Intent click(View view) {
		view.performClick();
		// Takes the intent off the queue, or gives null when nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	HomeActivity home() {
		return start(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage("com.quamelia"));
	}

	@Test
	public void launcherOpensHomeAndItsLandingWithPortalContent() throws Exception {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Posts a notification first so the later size check proves that opening home cleared it.
		manager.notify(1, new Notification());
		HomeActivity home = home();
		boolean background = await(() -> content(home).getBackground() instanceof BitmapDrawable);
		System.out.println(home.getTitle() + " home, background set: " + background);
		for (int i = 0; i < 4; i++)
			System.out.println("  " + button(home, i).getText());
		assertTrue(background);
		assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		assertEquals(0, shadowOf(manager).size());
		// Waits for the log to show a badge reset with the empty default reg id, and for
		// app_version to be stored as 2.1.
		assertTrue(await(() -> new String(Files.readAllBytes(Paths.get("target/portal.log"))).contains("regid= reset") && "2.1".equals(app.getSharedPreferences("app_preferences", 0).getString("app_version", ""))));
		LandingActivity landing = start(LandingActivity.class, click(button(home, 2)));
		assertEquals("Benefits", landing.getTitle());
		assertEquals("https://m.uber.com/sign-up?client_id=YOUR_UBER_CLIENT_ID", click(button(landing, 0)).getDataString());
		// Selecting the home menu item is expected to finish the landing screen.
		landing.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(landing.isFinishing());
	}

	@Test
	public void urlElementsOpenTheirPagesProtectedOnesWithCredentials() throws Exception {
		assertEquals("https://news.example/", shadowOf((WebView) content(start(WebViewActivity.class, click(button(home(), 0))))).getLastLoadedUrl());
		WebViewActivity web = start(WebViewActivity.class, click(button(home(), 1)));
		((TextView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).setText("joe");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog click, so loadPage sends the header.
		ShadowLooper.idleMainLooper();
		assertEquals("Members", web.getTitle());
		assertEquals("Basic am9lOg==", shadowOf((WebView) content(web)).getLastAdditionalHttpHeaders().get("Authorization"));
	}

	@Test
	public void telephoneLinkInEmergencyPageOpensLocateMeThatTextsTheCoordinates() throws Exception {
		HomeActivity home = home();
		Intent request = click(button(home, 3));
		WebViewActivity web = start(WebViewActivity.class, request);
		// true means the tel: link was returned as a result rather than loaded; this needs the
		// scrap extra from button 3.
		assertTrue(shadowOf((WebView) content(web)).getWebViewClient().shouldOverrideUrlLoading((WebView) content(web), "tel:5551234"));
		// Feeds the web screen's result back to home, which is expected to start the locate
		// screen.
		shadowOf(home).receiveResult(request, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		// new Location("") has latitude and longitude 0, which gives "0.0,0.0".
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(""));
		// The locate screen's content view is its button, so clicking it sends the SMS intent.
		Intent sms = click(content(start(LocateMeActivity.class, shadowOf(app).getNextStartedActivity())));
		assertEquals("smsto:5551234", sms.getDataString());
		assertEquals("0.0,0.0", sms.getStringExtra("sms_body"));
	}
}
