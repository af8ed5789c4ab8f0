/*
 * Downloads the WvW match details JSON for one match ID on a background thread and turns it into a
 * flat list of strings that a map fragment displays. doInBackground builds the URL from
 * CommonStuff.getApiBase() and MatchID, runs a gzip-enabled GET and passes the response reader to
 * loadData, which calls parseDataObject. parseDataObject appends each objective's id and owner to
 * the list field as it walks every map. onPostExecute then runs on the UI thread: it hides the
 * progress bar and either shows a toast (null result) or passes the list to whichever map fragment
 * currently fills content_frame.
 */
package com.gardelio.gw2wvwtool;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * The String arguments given to execute() are ignored, and the result is the list field itself.
 * Each task instance fills that list once, so reusing an instance would add to the earlier
 * entries.
 */
class ReadGW2WvWMatchDetailsAPI extends AsyncTask<String, Void,  ArrayList<String>> {
	//Initialize variables
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Both constructors and onPostExecute cast this to Activity, so it must be an Activity.
	 */
	Context ctx = null;
	CommonStuff cf = null;
	boolean isEB = false;
	String MatchID = null;
	/**
	 * Only the Fragment constructor sets this field; onPostExecute looks the fragment up again
	 * instead of using it.
	 */
	Fragment frag;
	/**
	 * Found in the activity's layout under R.id.pbProgress, then reset and hidden in
	 * onPostExecute.
	 */
	private ProgressBar pbM;

	/**
	 * The context comes from the fragment's activity, so the fragment must be attached when this
	 * runs. BLID is only logged.
	 */
	public ReadGW2WvWMatchDetailsAPI(Fragment _frag, boolean _isEB, String _matchID, int BLID) {
		ctx = _frag.getActivity();
		frag = _frag;
		cf = new CommonStuff(ctx);
		isEB = _isEB;
		Log.d(cf.LOGTAG, "ReadGW2WvWMatchDetailsAPI Fragment "+String.valueOf(isEB) + " BLID " + String.valueOf(BLID));
		MatchID = _matchID;
		pbM = (ProgressBar) ((Activity) ctx).findViewById(R.id.pbProgress);
	}

	/**
	 * The context is cast to Activity on the last line of this constructor, so a non-Activity
	 * context fails here.
	 */
	public ReadGW2WvWMatchDetailsAPI(Context _ctx, boolean _isEB, String _matchID) {
		ctx = _ctx;
		cf = new CommonStuff(ctx);
		isEB = _isEB;
		Log.d(cf.LOGTAG, "ReadGW2WvWMatchDetailsAPI Context "+String.valueOf(isEB));
		MatchID = _matchID;
		pbM = (ProgressBar) ((Activity) ctx).findViewById(R.id.pbProgress);
	}

	@Override
	protected ArrayList<String> doInBackground(String... arg0) {
		try {
			// Get JSON object
			HttpClient httpClient = new DefaultHttpClient();
			URL url ;
			// The match ID is added to the query string as given, for example "1-2" gives
			// ".../v1/wvw/match_details.json?match_id=1-2".
			url = new URL(CommonStuff.getApiBase() + "/v1/wvw/match_details.json?match_id=" + MatchID);
			String strURL=url.toString();
			HttpGet httpget = new HttpGet(strURL);
			// Both limits are in milliseconds: 60 seconds to connect and 60 seconds between reads.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			HttpResponse response = null;
			// Asks for a gzip response, and getUngzippedContent below unpacks the entity only when
			// the server actually compressed it.
			AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpget);
			response = httpClient.execute(httpget);
			InputStream inputStream = AndroidHttpClient.getUngzippedContent(response.getEntity());
			InputStreamReader in = new InputStreamReader(inputStream);
			// loadData swallows parse errors, so a cut-off or malformed body still returns a
			// non-null list, possibly partial or empty.
			loadData(in);
			return list;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any IOException ends up here, so onPostExecute shows the "Time Out" toast even for
		// failures that are not timeouts.
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<String> list) {
		// Reset before the null check, so the bar is hidden on both success and failure.
		pbM.setProgress(0);
		pbM.setVisibility(View.GONE);		
		if (list==null) {
			Toast.makeText(ctx, "Time Out, please try again.", Toast.LENGTH_LONG).show();
		}else{
			Log.d(cf.LOGTAG, "ReadGW2WvWMatchDetailsAPI Fragment onPostExecute "+String.valueOf(isEB));
			// This local shadows the field and picks up the fragment shown now, not the one that
			// started the task.
			Fragment frag = ((Activity) ctx).getFragmentManager().findFragmentById(R.id.content_frame);
			// The list holds every map, so it goes to whichever map fragment content_frame holds,
			// even when the user switched maps while the request ran.
			if (frag instanceof Map_EB_Fragment) {((Map_EB_Fragment) frag).doDisplay(list);}
			else if (frag instanceof Map_BL_Fragment) {((Map_BL_Fragment) frag).doDisplay(list);}
		}
	}

	/**
	 * Any exception from parsing is caught and ignored, so the caller keeps whatever entries were
	 * added before the error.
	 */
	private void loadData(InputStreamReader in) {
		JsonReader reader = null;
		try {
			reader = new JsonReader(in);
			parseDataObject(reader);		
		}catch(Exception e){
			//doing nothing
		}finally {
			if (reader != null) {
				try { reader.close(); } catch (IOException e) { }
			}
		}
	}

	/**
	 * Builds the list as id/owner pairs in the order the keys appear in each objective. For
	 * example {"id":150,"owner":"Green","last_flipped":1401869766} adds "150" then "Green".
	 */
	private void parseDataObject(JsonReader reader) {
		try {
			//Record:{"maps":[{"id":"eternal_battlegrounds","type":"Center","scores":[835,520],"deaths":[2930,3112],"kills":[2169,2000],"bonuses":[],
			//"objectives":[{"id":150,"owner":"Green","last_flipped":1401869766},{"id":152,"owner":"Blue","last_flipped":1401872723}]},
			//{"id":"green_borderlands","type":"Green","scores":[1309,1019],"deaths":[238,292],"kills":[229,634],"bonuses":[{"type":"Armor","owner":"Blue"},{"type":"PPT","owner":"Neutral"}],
			//"objectives":[{"id":35,"owner":"Neutral","last_flipped":1401794251},{"id":45,"owner":"Neutral","last_flipped":1401794251},
			//{"id":63,"owner":"Neutral","last_flipped":1401794251},{"id":39,"owner":"Neutral","last_flipped":1401794251},
			//{"id":37,"owner":"Neutral","last_flipped":1401794251},{"id":57,"owner":"Neutral","last_flipped":1401794251},
			//{"id":41,"owner":"Neutral","last_flipped":1401794251},{"id":56,"owner":"Neutral","last_flipped":1401794251},
			//{"id":62,"owner":"Neutral","last_flipped":1401794251},{"id":51,"owner":"Neutral","last_flipped":1401794251},
			//{"id":47,"owner":"Neutral","last_flipped":1401794251},{"id":36,"owner":"Neutral","last_flipped":1401794251},
			//{"id":49,"owner":"Neutral","last_flipped":1401794251},{"id":48,"owner":"Neutral","last_flipped":1401794251},
			//{"id":46,"owner":"Neutral","last_flipped":1401794251},{"id":61,"owner":"Neutral","last_flipped":1401794251},
			//{"id":52,"owner":"Neutral","last_flipped":1401794251},{"id":53,"owner":"Neutral","last_flipped":1401794251},
			//{"id":58,"owner":"Neutral","last_flipped":1401794251},{"id":54,"owner":"Neutral","last_flipped":1401794251},
			//{"id":59,"owner":"Neutral","last_flipped":1401801707},{"id":38,"owner":"Neutral","last_flipped":1401869830},
			//{"id":42,"owner":"Neutral","last_flipped":1401801707},{"id":55,"owner":"Neutral","last_flipped":1401794251},
			//{"id":40,"owner":"Neutral","last_flipped":1401794251},{"id":44,"owner":"Neutral","last_flipped":1401794251},
			//{"id":43,"owner":"Neutral","last_flipped":1401944316},{"id":60,"owner":"Neutral","last_flipped":1401794251},
			//{"id":50,"owner":"Neutral","last_flipped":1401794251},{"id":34,"owner":"Neutral","last_flipped":1401869857}]},
			//{"id":"red_borderlands","type":"Red","scores":[1245,984],"deaths":[257,355],"kills":[259,305],"bonuses":[{"type":"PPT","owner":"Blue"}],
			//"objectives":[{"id":20,"owner":"Neutral","last_flipped":1401794251},{"id":24,"owner":"Neutral","last_flipped":1401794251},
			//{"id":17,"owner":"Neutral","last_flipped":1401794251},{"id":16,"owner":"Neutral","last_flipped":1401794251},
			//{"id":21,"owner":"Neutral","last_flipped":1401794251},{"id":25,"owner":"Neutral","last_flipped":1401794251},
			//{"id":19,"owner":"Neutral","last_flipped":1401794251},{"id":18,"owner":"Neutral","last_flipped":1401794251},
			//{"id":14,"owner":"Neutral","last_flipped":1401794251},{"id":8,"owner":"Neutral","last_flipped":1401794251},
			//{"id":1,"owner":"Blue","last_flipped":1401794251},{"id":6,"owner":"Neutral","last_flipped":1401927416},
			//{"id":12,"owner":"Neutral","last_flipped":1401799758},{"id":3,"owner":"Neutral","last_flipped":1401799758},
			//{"id":10,"owner":"Neutral","last_flipped":1401794251},{"id":27,"owner":"Neutral","last_flipped":1401936754},
			//{"id":2,"owner":"Neutral","last_flipped":1401927416},{"id":15,"owner":"Neutral","last_flipped":1401794251},
			//{"id":26,"owner":"Neutral","last_flipped":1401794251},{"id":23,"owner":"Neutral","last_flipped":1401794251},
			//{"id":7,"owner":"Neutral","last_flipped":1401794251},{"id":11,"owner":"Neutral","last_flipped":1401951678},
			//{"id":5,"owner":"Neutral","last_flipped":1401794251},{"id":9,"owner":"Neutral","last_flipped":1401794251},
			//{"id":4,"owner":"Neutral","last_flipped":1401799758},{"id":13,"owner":"Neutral","last_flipped":1401799758},
			//{"id":22,"owner":"Neutral","last_flipped":1401794251}]}]}

			if (cf.findArray(reader, "maps")) {
				reader.beginArray();
				JsonToken maps = reader.peek();
				// The token is peeked again at the end of each pass, so the loop stops at the
				// close of the maps array.
				while (maps != JsonToken.END_ARRAY) {
					maps = reader.peek();
					if (cf.findNextTokenType(reader, JsonToken.BEGIN_OBJECT)) {
						reader.beginObject();
						while (reader.hasNext()) {
							// Any map attribute not accepted by findArray for "objectives"
							// (scores, kills, bonuses and so on) is skipped with skipValue.
							String attrib = reader.nextName();
							if (cf.findArray(reader, "objectives")) {
								reader.beginArray();
								JsonToken objs = reader.peek();
								while (objs != JsonToken.END_ARRAY) {
									if (cf.findNextTokenType(reader, JsonToken.BEGIN_OBJECT)) {
										reader.beginObject();
										while (reader.hasNext()) {
											attrib = reader.nextName();
											// The numeric id is read as an int and stored as its
											// decimal string, so it sits in the same list as the
											// owner names.
											if (attrib.equals("id")) {
												list.add(String.valueOf(reader.nextInt())) ;
											}else if (attrib.equals("owner")) {
												list.add(reader.nextString()) ;
											}else {
												// Skips last_flipped and any other objective field.
												reader.skipValue();
											}
										}
										if (cf.findNextTokenType(reader, JsonToken.END_OBJECT)) {reader.endObject();}
									}
									// Peeked again after each objective so the inner loop ends at
									// the close of the objectives array.
									objs = reader.peek();
								}
								if (cf.findNextTokenType(reader, JsonToken.END_ARRAY)) {reader.endArray();}
							} else {
								reader.skipValue();
							}
						}
						if (cf.findNextTokenType(reader, JsonToken.END_OBJECT)) {reader.endObject();}
					}
					maps = reader.peek();
				}
			}

		}catch(Exception e){
			// The reader is closed both here and in finally, and loadData closes it again
			// afterwards.
			if (reader != null) {
				try { reader.close(); } catch (IOException f) { }
			}
		}finally {
			if (reader != null) {
				try { reader.close(); } catch (IOException f) { }
			}
		}
	}
}
