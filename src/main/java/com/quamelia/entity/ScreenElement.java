/*
 * One plist dict stored as key-to-string pairs; missing keys give null, and isProtected is true
 * only for the exact string "true".
 */
package com.quamelia.entity;

import java.util.HashMap;

public class ScreenElement extends HashMap<String, String> {

	public String getTitle() {
		return get("title");
	}

	public String getType() {
		return get("type");
	}

	public String getTypeExtra() {
		return get("typeExtra");
	}

	public String getCustomProperty() {
		return get("customProperty");
	}

	public boolean isProtected() {
		return "true".equals(get("protected"));
	}
}
