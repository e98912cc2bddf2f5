/*
 * Maps resource names to files in the app's private files directory and writes downloaded Retrofit
 * response bodies there.
 */
package com.quamelia.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedInput;

public class FileHandler {

	private final File dir;

	public FileHandler(Context context) {
		dir = context.getFilesDir();
	}

	public File getFile(String resource) {
		return new File(dir, resource);
	}

	public void saveFile(TypedInput body, String resource) {
		try (InputStream in = body.in(); OutputStream out = new FileOutputStream(getFile(resource))) {
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the copy.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} catch (Exception e) {
			// Failures are only logged, and the caller receives no signal of them.
			Log.e("FileHandler", resource, e);
		}
	}
}
