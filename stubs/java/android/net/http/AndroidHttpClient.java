// Stand-in for Android's legacy android.net.http.AndroidHttpClient, which no registry serves:
// the two static gzip helpers the app calls.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

/**
 * No members, unlike the support class, which toggles the drawer.
 */
public final class AndroidHttpClient {

	private AndroidHttpClient() {
	}

	/** Asks the server for a gzipped body. */
	public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
		request.addHeader("Accept-Encoding", "gzip");
	}

	/** The entity's body, inflated when the server sent it gzipped; null without an entity. */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream in = entity == null ? null : entity.getContent();
		if (in == null) {
			return in;
		}
		Header encoding = entity.getContentEncoding();
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			return new GZIPInputStream(in);
		}
		return in;
	}
}
