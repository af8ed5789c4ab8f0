/*
 * Shared helper object that activities create with their Context. The constructor captures the
 * theme's background and primary text colors and a log tag; the other methods cover JSON scanning,
 * TextView color states, the options menu actions and action-bar list navigation. The JSON helpers
 * walk a JsonReader forward token by token, so a caller uses findObject or findArray to stop just
 * before a named container and then reads it. Navigation setup runs in order: initActionBarSpinner
 * starts a ReadGW2WvWMatchesAPIGetServerName task with this object and shows placeholder map
 * names, and updateActionBarSpinner swaps in world names when given a match's ids. Several methods
 * cast the stored Context, so it must be an Activity, and a NavigationDrawer for spinner changes.
 */
package com.gardelio.gw2wvwtool;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CommonStuff {

	/**
	 * Ids for the items added by initMenu; onOptionsItemSelected(int, Context) dispatches on these
	 * same values, so the two must change together.
	 */
	public static final int MENU_ABOUT = Menu.FIRST;
	public static final int MENU_EMAILME = Menu.FIRST + 1;
	public static final int MENU_SHARE = Menu.FIRST + 2;

	/**
	 * Created in initActionBarSpinner, so updateActionBarSpinner may only run after that call.
	 */
	ArrayAdapter<String> mSpinnerAdapter;

	/**
	 * Each constant's toString gives the capitalized word that doChangeColor compares against, for
	 * example RED gives "Red".
	 */
	public enum ObjectColor {
		RED("Red"), GREEN("Green"), BLUE("Blue");

		private String strValue;

		private ObjectColor(String toString) {
			strValue = toString;

		}

		public String toString() {
			return strValue;
		}

	}

	/*
	 * Variables can be move to other java file and import.
	 */

	public String LOGTAG = null;
	/**
	 * Theme colorBackground read in the constructor; turnOffRI and turnOffAttack restore a view to
	 * this value.
	 */
	int backgroundColor = 0;
	int textPrimaryColor = 0;
	Context ctx = null;
	String MatchID = null;
	private int RIDuration = 300000; // 5 mins
	ActionBar actionBar = null;
	int ArrayMapList = 0;

	// Used for ActionBar (Spinner)
	String[] ActionBarSpinnerWorldID = null;
	/**
	 * Set to false by the first navigation callback and never set back, so only that one selection
	 * is ignored.
	 */
	boolean isFirstTimeonNavigationItemSelected = true;
	/**
	 * The spinner adapter is built on this list object; updateActionBarSpinner points the field at
	 * a new list and copies its items into the adapter rather than handing the adapter the new
	 * list.
	 */
	ArrayList<String> itemList = new ArrayList<String>();

	public CommonStuff(Context context) {

		// For example, a package com.example.app gives the tag com.example.app_LOGTAG.
		LOGTAG = context.getPackageName() + "_LOGTAG";
		final int[] attrs = new int[] { android.R.attr.colorBackground,
				android.R.attr.textColorPrimary };
		// getColor indexes follow the order of attrs: 0 is the background, 1 the primary text
		// color.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs);
		backgroundColor = a.getColor(0, 0xFF00FF);
		textPrimaryColor = a.getColor(1, 0xFF00FF);
		// recycle hands the TypedArray back for reuse, so it must come after both reads.
		a.recycle();
		ctx = context;
	}

	/**
	 * Shows, for example, "Tower flipped by Green" for ObjectColor.GREEN.
	 */
	public void doFlipToast(Context ctx,
			String ObjectName, ObjectColor oc) {
		Toast.makeText(ctx, ObjectName + " flipped by " + oc.toString(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Base address of the web API; the system property gw2.api points it at another server.
	 */
	public static String getApiBase() {
		return System.getProperty("gw2.api", "https://api.guildwars2.com");
	}

	public int getRIDuration() {
		return RIDuration;
	}

	public String getLOGTAG() {
		return LOGTAG;
	}

	public void setLOGTAG(String lOGTAG) {
		LOGTAG = lOGTAG;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getTextPrimaryColor() {
		return textPrimaryColor;
	}

	public void setTextPrimaryColor(int textPrimaryColor) {
		this.textPrimaryColor = textPrimaryColor;
	}

	/**
	 * Reads forward until a name equal to objectName whose value is an object, and returns true
	 * with the reader positioned just before that value so the caller can call beginObject.
	 * Because containers are entered rather than skipped, names at any nesting depth match. A
	 * matching name with a non-object value does not stop the search; its value is consumed by the
	 * next scan. Returns false once the document ends.
	 */
	public boolean findObject(JsonReader reader, String objectName)
			throws IOException {
		boolean found = false;
		while (findNextTokenType(reader, JsonToken.NAME)) {
			String name = reader.nextName();
			if (name.equals(objectName)) {
				JsonToken tok = reader.peek();
				if (tok == JsonToken.BEGIN_OBJECT) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Same forward scan as findObject, but the match must be followed by an array, leaving the
	 * reader just before beginArray.
	 */
	public boolean findArray(JsonReader reader, String objectName)
			throws IOException {
		boolean found = false;
		while (findNextTokenType(reader, JsonToken.NAME)) {
			String name = reader.nextName();
			if (name.equals(objectName)) {
				JsonToken tok = reader.peek();
				if (tok == JsonToken.BEGIN_ARRAY) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Peeks one token at a time and consumes each non-matching one, stopping on the first token of
	 * the wanted type without consuming it. For example, seeking NAME in {"a":[1]}, BEGIN_OBJECT
	 * is entered and the scan stops at "a".
	 */
	public boolean findNextTokenType(JsonReader reader, JsonToken type)
			throws IOException {
		JsonToken tok = reader.peek();
		while (tok != JsonToken.END_DOCUMENT) {
			if (tok == type) {
				return true;
			}
			consume(reader, tok);
			tok = reader.peek();
		}
		// if reach the end of document
		return false;
	}

	/**
	 * Begin and end tokens are opened or closed instead of skipped, which is what lets the
	 * scanners reach names inside nested objects and arrays; any other token is skipped with
	 * skipValue.
	 */
	public void consume(JsonReader reader, JsonToken type) throws IOException {
		switch (type) {
		case BEGIN_ARRAY:
			reader.beginArray();
			break;
		case BEGIN_OBJECT:
			reader.beginObject();
			break;
		case END_ARRAY:
			reader.endArray();
			break;
		case END_OBJECT:
			reader.endObject();
			break;
		default:
			reader.skipValue();
			break;
		}
	}

	/**
	 * The match is exact and case-sensitive; any other string leaves the background as it is, and
	 * a null color throws from equals.
	 */
	public void doChangeColor(TextView tv, String color) {
		if (color.equals("Red")) {
			setRed(tv);
		} else if (color.equals("Blue")) {
			setBlue(tv);
		} else if (color.equals("Green")) {
			setGreen(tv);
		}
	}

	public void setRed(TextView view) {
		view.setBackgroundColor(Color.RED);
	}

	public void setBlue(TextView view) {
		view.setBackgroundColor(Color.CYAN);
	}

	public void setGreen(TextView view) {
		view.setBackgroundColor(Color.GREEN);
	}

	/**
	 * Both highlight states replace the background, and each off method restores the theme
	 * background, so turning one off also clears the other.
	 */
	public void turnOnRI(TextView view) {
		view.setBackgroundColor(Color.YELLOW);
	}

	public void turnOffRI(TextView view) {
		view.setBackgroundColor(getBackgroundColor());
	}

	public void turnOnAttack(TextView view) {
		view.setBackgroundColor(Color.BLACK);
	}

	public void turnOffAttack(TextView view) {
		view.setBackgroundColor(getBackgroundColor());
	}

	/**
	 * Titles are literal strings; selections arrive at onOptionsItemSelected(int, Context) by the
	 * ids above.
	 */
	public void initMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "About");
		menu.add(Menu.NONE, MENU_EMAILME, Menu.NONE, "Email Me");
		menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, "Share");

	}

	/**
	 * Ids other than the three menu constants fall through and do nothing.
	 */
	public void onOptionsItemSelected(int Item, Context context) {
		switch (Item) {
		case MENU_ABOUT:
			onClickAbout(context);
			break;
		case MENU_EMAILME:
			onClickEmailMe(context);
			break;
		case MENU_SHARE:
			onClickShare(context);
			break;
		}
	}

	public void onClickAbout(Context context) {

		// Declare a new builder to create the Dialog
		AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(
				context);

		// Set the display of the dialog
		aboutDialogBuilder.setCancelable(true);

		// The title and message come from string resources, so the text changes with the app's
		// localized strings.
		aboutDialogBuilder.setTitle("About "
				+ context.getString(R.string.app_name));

		// Set icon
		aboutDialogBuilder.setIcon(R.drawable.ic_launcher);

		// Set the About Message string
		aboutDialogBuilder.setMessage(context.getString(R.string.instructions_hint));

		aboutDialogBuilder.setInverseBackgroundForced(true);

		// Set the positive button text
		aboutDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					// Left empty because the button only needs to close the dialog, which an
					// AlertDialog button does by itself.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// Declare AlertDialog obj so that we can create.
		AlertDialog alert = aboutDialogBuilder.create();

		// Now show the dialog
		alert.show();
	}

	public void onClickEmailMe(Context context) {

		// Builds a mailto URI whose subject is carried as a query parameter, so the mail app opens
		// with address and subject filled in.
		String strUri = "mailto:"
				+ context.getString(R.string.developer_email)
				+ "?subject=Email to "
				+ context.getString(R.string.app_name)
				+ " developer";

		// ACTION_VIEW on a mailto URI lets the system pick a mail app; startActivity throws
		// ActivityNotFoundException if none is installed.
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse(strUri);

		i.setData(data);
		context.startActivity(i);
	}

	/**
	 * Builds the same text as getShareIntent but wraps the intent in a chooser; a change to the
	 * message has to be made in both methods.
	 */
	public void onClickShare(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		String strLongProfileMessage = "Hi, I'm using this App called *"
				+ context.getString(R.string.app_name) + "*.\n";
		strLongProfileMessage = strLongProfileMessage + "\n";

		strLongProfileMessage = strLongProfileMessage
				+ "This App is for monitoring of World Boss Events in GW2.\n";

		strLongProfileMessage = strLongProfileMessage + "\n";

		strLongProfileMessage = strLongProfileMessage
				+ "Get it at <url>https://play.google.com/store/apps/details?id="
				+ context.getPackageName() + "</url>";

		intent.putExtra(Intent.EXTRA_SUBJECT, "Share "
				+ context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, strLongProfileMessage);

		context.startActivity(Intent.createChooser(intent, "Share "
				+ context.getString(R.string.app_name)));

	}

	// Builds the share intent for the ShareActionProvider.
	public Intent getShareIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		String strLongProfileMessage = "Hi, I'm using this App called *"
				+ context.getString(R.string.app_name) + "*.\n";
		strLongProfileMessage = strLongProfileMessage + "\n";

		strLongProfileMessage = strLongProfileMessage
				+ "This App is for monitoring of World Boss Events in GW2.\n";

		strLongProfileMessage = strLongProfileMessage + "\n";

		strLongProfileMessage = strLongProfileMessage
				+ "Get it at <url>https://play.google.com/store/apps/details?id="
				+ context.getPackageName() + "</url>";

		intent.putExtra(Intent.EXTRA_SUBJECT, "Share "
				+ context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, strLongProfileMessage);

		return intent;
	}

	/**
	 * Only WorldID and BLID shape the setup; TimeToRefresh and boolKeepScreenOn are captured for
	 * the navigation callback.
	 */
	public void initActionBarSpinner(final int WorldID, final int TimeToRefresh,
			final boolean boolKeepScreenOn, int BLID) {
		new ReadGW2WvWMatchesAPIGetServerName(this, WorldID,
				ReadGW2WvWMatchesAPIGetServerName.Type.CF).execute();

		Resources res = ctx.getResources();
		// map_array supplies placeholder entries shown until updateActionBarSpinner replaces them
		// with world names.
		Collections.addAll(itemList, res.getStringArray(R.array.map_array));

		// Create adapter with the Holo theme
		mSpinnerAdapter = new ArrayAdapter<String>(new ContextThemeWrapper(ctx,
				android.R.style.Theme_Holo), android.R.layout.simple_list_item_1,
				android.R.id.text1, itemList);

		// Set action bar callbacks
		ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int position, long itemID) {

				// This is to counter the first time call
				// onNavigationItemSelected() event when actionBar created.
				if (isFirstTimeonNavigationItemSelected) {
					isFirstTimeonNavigationItemSelected = false;
				} else {
					doActionBarSpinnerChange(position, WorldID, TimeToRefresh,
							boolKeepScreenOn);
				}

				return true;
			}
		};

		// Requires ctx to be an Activity; list navigation then puts the adapter in the action bar
		// in place of the title.
		actionBar = ((Activity) ctx).getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(mSpinnerAdapter,
				mOnNavigationListener);

		// actionBar Not showing Title.
		actionBar.setDisplayShowTitleEnabled(false);

		// actionBar shows the given map
		actionBar.setSelectedNavigationItem(BLID);
	}

	/**
	 * The list holds the red, blue and green world ids as strings, in that order;
	 * notifyDataSetChanged makes the spinner redraw with the new names.
	 */
	public void updateActionBarSpinner(ArrayList<String> list) {

		itemList = commonGetListServerName(list);
		mSpinnerAdapter.clear();
		mSpinnerAdapter.addAll(itemList);
		mSpinnerAdapter.notifyDataSetChanged();

	}

	/**
	 * Picks the region's name table from the red world id: below 2000 gives US, below 2100 gives
	 * EU, below 2200 gives FR, below 2300 gives DE and below 2400 (ES) gives every European
	 * world. For example, 2105 uses the FR arrays. Ids of 2400 and above return an empty list.
	 */
	public ArrayList<String> commonGetListServerName(ArrayList<String> list) {
		// Determine the name of the map.
		int RedWorldID = Integer.valueOf(list.get(0));
		// Input order is red, blue, green; Integer.valueOf throws NumberFormatException on text
		// that is not a number.
		int BlueWorldID = Integer.valueOf(list.get(1));
		int GreenWorldID = Integer.valueOf(list.get(2));

		ArrayList<String> itemList = new ArrayList<String>();

		if (RedWorldID < 2000) {
			// US
			List<String> myOptions = Arrays.asList(ctx.getResources()
					.getStringArray(R.array.server_us_id));
			itemList = getSpinnerArrayList(myOptions, R.array.server_us,
					RedWorldID, BlueWorldID, GreenWorldID);
		} else if (RedWorldID < 2100) {
			// EU
			List<String> myOptions = Arrays.asList(ctx.getResources()
					.getStringArray(R.array.server_eu_id));
			itemList = getSpinnerArrayList(myOptions, R.array.server_eu,
					RedWorldID, BlueWorldID, GreenWorldID);
		} else if (RedWorldID < 2200) {
			// FR
			List<String> myOptions = Arrays.asList(ctx.getResources()
					.getStringArray(R.array.server_fr_id));
			itemList = getSpinnerArrayList(myOptions, R.array.server_fr,
					RedWorldID, BlueWorldID, GreenWorldID);
		} else if (RedWorldID < 2300) {
			// DE
			List<String> myOptions = Arrays.asList(ctx.getResources()
					.getStringArray(R.array.server_de_id));
			itemList = getSpinnerArrayList(myOptions, R.array.server_de,
					RedWorldID, BlueWorldID, GreenWorldID);
		} else if (RedWorldID < 2400) {
			// ES: Baruch Bay is the only Spanish world, so its rivals stand in other tables
			List<String> myOptions = Arrays.asList(ctx.getResources()
					.getStringArray(R.array.server_europe_id));
			itemList = getSpinnerArrayList(myOptions, R.array.server_europe,
					RedWorldID, BlueWorldID, GreenWorldID);
		}

		return itemList;
	}

	/**
	 * Each id is looked up in the id table and its name is taken from the same index of
	 * name_array, so the two resource arrays must stay parallel; an id not found gives index -1
	 * and the array access throws.
	 */
	private ArrayList<String> getSpinnerArrayList(List<String> myOptions,
			int name_array, int RedWorldID, int BlueWorldID, int GreenWorldID) {

		int position = myOptions.indexOf(String.valueOf(RedWorldID));
		String strRedWorld = ctx.getResources().getStringArray(name_array)[position];

		position = myOptions.indexOf(String.valueOf(BlueWorldID));
		String strBlueWorld = ctx.getResources().getStringArray(name_array)[position];

		position = myOptions.indexOf(String.valueOf(GreenWorldID));
		String strGreenWorld = ctx.getResources().getStringArray(name_array)[position];

		ArrayList<String> itemList = new ArrayList<String>();
		// Output order is red, green, blue, then Eternal Battleground, unlike the input order; the
		// spinner position 0 to 3 is what gets saved as BLID. For example, red 1001, blue 1002 and
		// green 1003 give the 1001 name first, then the 1003 name, then the 1002 name.
		itemList.add("Red BL: " + strRedWorld);
		itemList.add("Green BL: " + strGreenWorld);
		itemList.add("Blue BL: " + strBlueWorld);
		itemList.add("Eternal Battleground");

		return itemList;

	}

	/**
	 * Only position is used: it is stored as BLID and then passed to selectItem, which requires
	 * ctx to be a NavigationDrawer.
	 */
	private void doActionBarSpinnerChange(final int position, final int WorldID,
			final int TimeToRefresh, final boolean boolKeepScreenOn) {

		SharedPreferences mypref = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		SharedPreferences.Editor prefsEditr = mypref.edit();
		prefsEditr.putInt("BLID", position);
		// commit writes synchronously, so BLID is already stored when selectItem runs.
		prefsEditr.commit();

		((NavigationDrawer) ctx).selectItem(position);
	}

	/**
	 * The menu must contain R.id.menu_share backed by a ShareActionProvider, or the cast or the
	 * call on it fails.
	 */
	public void initShareActionProvider(Menu menu, Context ctx) {
		MenuItem item = menu.findItem(R.id.menu_share);
		ShareActionProvider mShareActionProvider = (ShareActionProvider) item
				.getActionProvider();

		// Set the history filename
		mShareActionProvider.setShareHistoryFileName("share_history.xml");

		mShareActionProvider.setShareIntent(getShareIntent(ctx));
	}

	/**
	 * Returns true only for the ids handled here, so the caller can pass any other item on;
	 * menu_share is not among them because its ShareActionProvider acts on the intent set in
	 * initShareActionProvider.
	 */
	public boolean onOptionsItemSelected(MenuItem item, Context ctx) {
		boolean boolOnOptionsItemSelected = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// If the parent activity is not in the current task, the task is rebuilt up to the
			// parent; otherwise the app simply returns up within the same task.
			if (NavUtils.shouldUpRecreateTask((Activity) ctx,
					NavUtils.getParentActivityIntent((Activity) ctx))) {
				NavUtils.navigateUpTo((Activity) ctx,
						NavUtils.getParentActivityIntent((Activity) ctx));
			} else {
				NavUtils.navigateUpFromSameTask((Activity) ctx);
			}
			boolOnOptionsItemSelected = true;
			break;
		case R.id.menu_about:
			onClickAbout(ctx);
			boolOnOptionsItemSelected = true;
			break;
		case R.id.menu_email:
			onClickEmailMe(ctx);
			boolOnOptionsItemSelected = true;
			break;

		}
		return boolOnOptionsItemSelected;
	}
}
