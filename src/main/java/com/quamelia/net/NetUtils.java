/*
 * Holds the portal base URL and a blocking GET that returns the whole body as one string, or null
 * on any failure.
 */
package com.quamelia.net;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class NetUtils {

	public static String getBaseURL() {
		return "http://apps.clientportal.example/";
	}

	public static String executeGetRequest(String url) {
		try (InputStream in = new URL(url).openStream()) {
			// The "\\A" delimiter makes next() return the entire stream; an empty body throws and
			// so also yields null.
			return new Scanner(in).useDelimiter("\\A").next();
		} catch (Exception e) {
			return null;
		}
	}
}
