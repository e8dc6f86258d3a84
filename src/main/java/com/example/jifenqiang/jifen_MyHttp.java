/*
 * Sends a POST with no body to one URL and reads the whole answer as UTF-8 text. copy is the
 * stream pump used here and by the icon download in jifen_ExitAdapter.
 */
package com.example.jifenqiang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class jifen_MyHttp {

	private String url;

	public jifen_MyHttp(String url) {
		this.url = url;
	}

	/** The answer's body, or null when the request fails or isn't answered with 200. */
	public String httpPost() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(conn.getInputStream(), out);
			// The body is decoded in one pass after all reads, so a multibyte character split
			// across two 4096-byte reads still comes out whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Copies in to out, then closes both. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads up to 4096 bytes at a time until read returns -1. If an exception is thrown, the
		// method exits before either close runs.
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}
}
