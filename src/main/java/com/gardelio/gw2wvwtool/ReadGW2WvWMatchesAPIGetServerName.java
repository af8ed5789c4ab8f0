/*
 * Downloads the same WvW matches list in the background and, for each match that includes the
 * given world ID, collects its red, blue and green world IDs as strings. The Type passed to the
 * constructor chooses who gets the result in onPostExecute: CommonStuff updates its action bar
 * spinner for CF, the NavigationDrawer updates its drawer for Navi, and BL triggers nothing there.
 * The stored Map_BL_Fragment is not read in the code shown. The parse path matches
 * ReadGW2WvWMatchesAPI except for what it stores, and nothing is shown to the user on failure.
 */
package com.gardelio.gw2wvwtool;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

class ReadGW2WvWMatchesAPIGetServerName extends AsyncTask<String, Void, ArrayList<String>> {
	/**
	 * Holds three entries per matching match in red, blue, green order; for example, WorldID 2003
	 * in a match with 1001, 2003 and 1012 gives "1001", "2003", "1012".
	 */
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Set while parsing, but never added to the list.
	 */
	String MatchID = null;
	int WorldID = 0;
	Type type;
	CommonStuff cf = null;
	Map_BL_Fragment frag;
	NavigationDrawer naviDrawer;

	/**
	 * Decides which consumer onPostExecute updates.
	 */
	public enum Type {
		CF, BL, Navi
	}

	public ReadGW2WvWMatchesAPIGetServerName(CommonStuff _cf, int worldid,
			ReadGW2WvWMatchesAPIGetServerName.Type _type) {
		this.cf = _cf;
		this.WorldID = worldid;
		this.type = _type;
	}
	
	public ReadGW2WvWMatchesAPIGetServerName(CommonStuff _cf, int worldid,
			ReadGW2WvWMatchesAPIGetServerName.Type _type, Map_BL_Fragment _frag) {
		this.cf = _cf;
		this.WorldID = worldid;
		this.type = _type;
		this.frag = _frag;
	}

	/**
	 * Use this constructor for Type.Navi; the others leave naviDrawer null, and onPostExecute
	 * would then throw NullPointerException.
	 */
	public ReadGW2WvWMatchesAPIGetServerName(CommonStuff _cf, int worldid,
			ReadGW2WvWMatchesAPIGetServerName.Type _type, NavigationDrawer _naviDrawer) {
		this.cf = _cf;
		this.WorldID = worldid;
		this.type = _type;
		this.naviDrawer = _naviDrawer;
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		String strURL;
		InputStream inputStream = null;
		// Shadows the field; it stays null if an IOException is caught.
		ArrayList<String> list = null;

		try {
			HttpClient httpClient = new DefaultHttpClient();

			strURL = new URL(CommonStuff.getApiBase() + "/v1/wvw/matches.json")
					.toString();
			// Prepare a request object
			HttpGet httpGet = new HttpGet(strURL);

			// Set timeout for on a connection
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			// Set timeout for reading data from the server
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 60000);

			// Asks for gzip; getUngzippedContent then decompresses the body only if the response
			// says it is gzipped.
			AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpGet);

			// Execute the request; returns a response object
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();

			// Get the Response content in stream
			inputStream = AndroidHttpClient.getUngzippedContent(entity);

			InputStreamReader in = new InputStreamReader(inputStream);

			// Parse errors are swallowed inside loadData, so a bad body yields a partial or empty
			// list rather than null.
			loadData(in);
			list = this.list;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;

	}

	@Override
	protected void onPostExecute(ArrayList<String> list) {
		// A null list, after an IO failure, updates nothing.
		if (list != null) {
			// The update runs once per list element with the whole list each time, so one matching
			// match causes three identical calls.
			for (int i = 0; i < list.size(); i++) {
				if (type == ReadGW2WvWMatchesAPIGetServerName.Type.CF) {
					cf.updateActionBarSpinner(list);
				} else if (type == ReadGW2WvWMatchesAPIGetServerName.Type.Navi) {
					naviDrawer.updateDrawer(list);
				}
			}
		}
	}

	/**
	 * Every exception from parsing is ignored, and the reader is always closed afterwards.
	 */
	private void loadData(InputStreamReader in) {
		JsonReader reader = null;

		try {
			reader = new JsonReader(in);
			parseDataObject(reader);
		} catch (Exception e) {

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void parseDataObject(JsonReader reader) {
		// Never reset between match objects, so a missing colour key reuses the previous object's
		// value.
		int RedWorldID = 0;
		int BlueWorldID = 0;
		int GreenWorldID = 0;
		JsonToken token = null;

		try {
			// Nothing is added if findArray does not find the wvw_matches array.
			if (cf.findArray(reader, "wvw_matches")) {
				reader.beginArray();
				token = reader.peek();
				// Process Array
				while (token != JsonToken.END_ARRAY) {
					// Process Object
					if (cf.findNextTokenType(reader, JsonToken.BEGIN_OBJECT)) {

						reader.beginObject();

						while (reader.hasNext()) {
							String name = reader.nextName();

							if (name.equals("wvw_match_id")) {
								MatchID = reader.nextString();
							} else if (name.equals("red_world_id")) {
								RedWorldID = reader.nextInt();
							} else if (name.equals("blue_world_id")) {
								BlueWorldID = reader.nextInt();
							} else if (name.equals("green_world_id")) {
								GreenWorldID = reader.nextInt();
							} else {
								// Skips other keys so the next nextName call stays aligned.
								reader.skipValue();
							}
						}
						// A match is kept if any of its three colours equals WorldID.
						if (RedWorldID == WorldID || BlueWorldID == WorldID
								|| GreenWorldID == WorldID) {
							list.add(String.valueOf(RedWorldID));
							list.add(String.valueOf(BlueWorldID));
							list.add(String.valueOf(GreenWorldID));
						}
						if (cf.findNextTokenType(reader, JsonToken.END_OBJECT)) {
							reader.endObject();
						}
					}

					// Re-peeks so the loop ends when END_ARRAY is reached.
					token = reader.peek();
				}
			}

		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
