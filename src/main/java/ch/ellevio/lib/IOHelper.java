/*
 * Wraps a connectivity check, an HTTP GET of text, and whole-file writing and reading. All text is
 * encoded and decoded as UTF-8, and downloading and file reading go through one private read that
 * drains and closes its stream.
 */
package ch.ellevio.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Network state, downloads and text files. Input and output failures are printed and end in null
 * rather than thrown.
 */
public class IOHelper {

	public static boolean isOnline(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * The body of a 200 answer as UTF-8 text; null for any other answer or a failed connection.
	 */
	public static String downloadString(String url) throws URISyntaxException {
		try {
			// A malformed url throws URISyntaxException to the caller rather than ending in null.
			HttpURLConnection connection = (HttpURLConnection) new URI(url).toURL().openConnection();
			try {
				// A redirect or error status returns null without reading the body.
				return connection.getResponseCode() == 200 ? read(connection.getInputStream()) : null;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveString(String content, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String openFile(File file) {
		try {
			return read(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Bytes are collected before decoding, so a multi-byte character split across two
			// buffers still decodes whole.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			// The stream is closed here, which is why downloadString and openFile close nothing
			// themselves.
			in.close();
		}
	}
}
