/*
 * Downloads the WvW matches list in the background, picks out the match IDs whose red, blue or
 * green world equals the given world ID, and starts a ReadGW2WvWMatchDetailsAPI task for each one.
 * The constructor runs first, on the UI thread, and shows the progress bar of the fragment in the
 * content frame. doInBackground fetches the JSON, loadData wraps it in a JsonReader, and
 * parseDataObject fills the shared list field. onPostExecute then receives that list, or null
 * after an IO failure, and launches the detail tasks.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

class ReadGW2WvWMatchesAPI extends AsyncTask<String, Void, ArrayList<String>> {
	/**
	 * Filled by parseDataObject on the background thread; doInBackground returns this same object
	 * unless an IOException was caught.
	 */
	ArrayList<String> list = new ArrayList<String>();
	Context ctx = null;
	String MatchID = null;
	CommonStuff cf = null;
	int WorldID = 0;
	boolean isEB = false;
	/**
	 * Overwritten by each detail task that onPostExecute starts, so CancelAsync can reach only the
	 * last one.
	 */
	ReadGW2WvWMatchDetailsAPI pbMatchDetail = null;
	
	private ProgressBar pbM;
	
	/**
	 * BLID is only logged. The context must be an Activity, and the content frame must hold a
	 * Map_EB_Fragment when iseb is true or a Map_BL_Fragment otherwise, or the casts throw
	 * ClassCastException.
	 */
	public ReadGW2WvWMatchesAPI(Context context, int worldid, boolean iseb, int BLID){
		ctx = context;
		cf = new CommonStuff(ctx);
		WorldID = worldid;
		isEB = iseb;
		Log.d(cf.LOGTAG, "ReadGW2WvWMatchesAPI " + String.valueOf(isEB) + " BLID " + String.valueOf(BLID));
		Fragment frag = ((Activity) ctx).getFragmentManager().findFragmentById(
				   R.id.content_frame);
		if(isEB){			
			pbM = (ProgressBar) ((Map_EB_Fragment) frag).getView().findViewById(R.id.pbProgress);
		}else{			
			pbM = (ProgressBar) ((Map_BL_Fragment) frag).getView().findViewById(R.id.pbProgress);			
		}
        pbM.setVisibility(View.VISIBLE);        
	}
	
	@Override
	protected ArrayList<String> doInBackground(String... params) {
        String strURL;
        InputStream inputStream = null;
        // Shadows the field and stays null when an IOException is caught, which onPostExecute
        // treats as a failure.
        ArrayList<String> list = null;
        
        try
        {
	        HttpClient httpClient = new DefaultHttpClient();
	
	            strURL = new URL(CommonStuff.getApiBase() + "/v1/wvw/matches.json").toString();
	        // Prepare a request object
	        HttpGet httpGet = new HttpGet(strURL);
	        
	        // Set timeout for on a connection
	        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60000);
	        // Set timeout for reading data from the server
	        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,  60000);
	        
	        // Asks the server for gzip; getUngzippedContent below decompresses the body only if
	        // the response declares gzip encoding.
	        AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpGet);  
            
            // Execute the request; returns a response object
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            
            // Get the Response content in stream
            inputStream = AndroidHttpClient.getUngzippedContent(entity);
            
 	        // No charset is given, so the platform default charset decodes the body.
 	        InputStreamReader in = new InputStreamReader(inputStream);
 	        
 	        // loadData swallows every parse error, so a malformed body still returns whatever
 	        // matches were collected before the error, possibly none.
 	        loadData(in);
 	        
 	        list = this.list;         
        }   
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (SocketTimeoutException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // MalformedURLException and SocketTimeoutException are both IOExceptions, so each of the
        // three catches leads to a null return.
        return list;
        
        	
	}

	@Override
    protected void onPostExecute(ArrayList<String> list)
    {
		
		// Any caught IO failure ends here, not only a timeout; an empty list starts no detail task
		// and shows no message.
		if(list == null){
			Toast.makeText(ctx, "Time Out, please try again.", Toast.LENGTH_LONG).show();			
		}else{
	        // Each matching match ID gets its own detail task, all sharing this task's context and
	        // isEB flag.
	        for(int i=0; i<list.size(); i++){        	
	    		    MatchID = list.get(i);
	    		    Log.d(cf.LOGTAG, "ReadGW2WvWMatchesAPI onPostExecute " + String.valueOf(isEB));
		    		pbMatchDetail = new ReadGW2WvWMatchDetailsAPI(ctx, isEB, MatchID);
		    		pbMatchDetail.execute();
	    		
	        }			
		}       

    }
	
	public void CancelAsync() 
    {
       if(pbMatchDetail!=null)
    	   pbMatchDetail.cancel(true);
    }

	/**
	 * Closes the reader in finally whether or not parsing succeeded; exceptions from parsing are
	 * ignored.
	 */
	private void loadData(InputStreamReader in)
	{
	    JsonReader reader = null;
	    
	    try
	    {
	        reader = new JsonReader(in);
	        parseDataObject(reader);
	    }
	    catch (Exception e)
	    {
	    }
	    finally
	    {
	        if (reader != null)
	        {
	            try
	            {
	                reader.close();
	            }
	            catch (IOException e)
	            {
	            }
	        }
	    }
	}
	
	private void parseDataObject(JsonReader reader)
	    {		
			// Declared once for the whole array and never reset, so a match object lacking a
			// colour key keeps the previous object's value for it.
			int RedWorldID = 0;
			int BlueWorldID = 0;
			int GreenWorldID = 0;
	        JsonToken token = null;
	        // Shadows the MatchID field, which this method never sets.
	        String MatchID = null;     
	
	        try
	        {          
		        // If findArray returns false, nothing is read and the list stays empty.
		        if (cf.findArray(reader, "wvw_matches"))
		        {
		            reader.beginArray();
		            // Peeks before the loop so that an empty array skips it at once.
		            token = reader.peek();
		                	// Process Array
		                while (token != JsonToken.END_ARRAY)
		                {
			                      // Process Object
	                          if (cf.findNextTokenType(reader, JsonToken.BEGIN_OBJECT))
	                          {
	                        	
	                              reader.beginObject();
	                              
	                              while (reader.hasNext())
	                              {
	                                  String name = reader.nextName();
	
	                                  if (name.equals("wvw_match_id"))
	                                  {
	                                	  MatchID = reader.nextString();
	                                  }
	                                  else if (name.equals("red_world_id"))
	                                  {
	                                      RedWorldID = reader.nextInt();
	                                  }
	                                  else if (name.equals("blue_world_id"))
	                                  {
	                                	  BlueWorldID = reader.nextInt();
	                                  }
	                                  else if (name.equals("green_world_id"))
	                                  {
	                                	  GreenWorldID = reader.nextInt();
	                                  }		                                  
	                                  else
	                              {
	                                      // Unknown keys are skipped so the reader stays
	                                      // positioned on the next name.
	                                      reader.skipValue();
	                              }
	                          }              
	                              // Example: with WorldID 2003 and an object having red 1001, blue
	                              // 2003 and green 1012, that object's wvw_match_id is added.
	                              if(RedWorldID==WorldID || BlueWorldID==WorldID || GreenWorldID==WorldID){
	  	                        		list.add(MatchID);
		                        	}
		                      if (cf.findNextTokenType(reader, JsonToken.END_OBJECT))
		                      {
		                    	  reader.endObject();
		                      }
		                  }

	                  // Re-peeks after each object so the loop stops at the end of the array.
	                  token = reader.peek();
		              }
		            }
	
	
	            }
	       catch (Exception e)
		    {
		    }
		    finally
		    {
		        if (reader != null)
		        {
		            try
		            {
		                reader.close();
		            }
		            catch (IOException e)
		            {
		            }
		        }
		    }
	    }				
	}
