/*
 * Builds a vertical column of buttons from a stored plist file, one button per dict, and passes a
 * tapped button's element to handleEvent. onCreate sets the optional title, attaches the layout
 * and background, and parses the file only if it already exists. It always calls setupInitialData,
 * passing whether the file was missing. getResource names the file from the "landing" extra, and
 * subclasses may override it with a fixed name.
 */
package com.quamelia;

import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quamelia.entity.ScreenElement;
import com.quamelia.storage.FileHandler;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;

public class LandingActivity extends BasicActivity implements View.OnClickListener {

	private LinearLayout mainLayout;

	protected String getResource() {
		return getIntent().getStringExtra("landing");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("title"))
			setTitle(getIntent().getStringExtra("title"));
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(mainLayout);
		setupBackground(mainLayout);
		if (hasData())
			setupData(getResource());
		setupInitialData(getResource(), !hasData());
	}

	@Override
	protected boolean hasData() {
		return new FileHandler(this).getFile(getResource()).exists();
	}

	@Override
	protected void setupData(String resource) {
		// Clearing first means a repeated call replaces the buttons instead of appending to them.
		mainLayout.removeAllViews();
		try (InputStream in = new FileInputStream(new FileHandler(this).getFile(resource))) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			ScreenElement element = new ScreenElement();
			String key = null;
			for (int event; (event = parser.next()) != XmlPullParser.END_DOCUMENT;) {
				// Each closing dict turns the keys gathered so far into one button; a new element
				// is started so no key carries over to the next button.
				if (event == XmlPullParser.END_TAG && parser.getName().equals("dict")) {
					Button button = new Button(this);
					button.setText(element.getTitle());
					button.setTag(element);
					button.setOnClickListener(this);
					mainLayout.addView(button);
					element = new ScreenElement();
				} else if (event == XmlPullParser.START_TAG && parser.getName().equals("key"))
					key = parser.nextText();
				else if (event == XmlPullParser.START_TAG && key != null) {
					// A value tag right after a key supplies the value: the text of a string, or
					// else the tag name itself, so <key>protected</key><true/> stores "true",
					// which isProtected accepts.
					element.put(key, parser.getName().equals("string") ? parser.nextText() : parser.getName());
					key = null;
				}
			}
		} catch (Exception e) {
			// A parse error is only logged, and the buttons added before it stay on screen.
			Log.e("LandingActivity", resource, e);
		}
	}

	@Override
	public void onClick(View v) {
		handleEvent((ScreenElement) v.getTag());
	}

	@Override
	protected String getBackgroundFileName() {
		return "background.png";
	}
}
