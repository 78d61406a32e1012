/*
 * All screens reach shared state through static fields that onCreate sets up: the application
 * context, one default SharedPreferences object under four names, the style, and the ContainerData
 * that setCurrentScreen builds. A menu choice replaces the fragment in R.id.container. Draw
 * downloads run off the main thread through AppUtils.inBackground. Each reports the number of new
 * draws in a dialog and then runs a follow-up step, such as reloading the list or re-evaluating
 * buttons.
 */
package com.jallevo.auset4life;

import android.app.*;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.*;
import android.widget.Button;

import com.jallevo.educatednumbers.*;
import com.jallevo.stubs.BillingHelper;

import java.text.MessageFormat;
import java.util.*;

// The start. Holds the state the fragments read and swaps the four screens from its menu.
public class MainActivityFragment extends Activity implements ScreenStateListener {

	/**
	 * Holds the database file name and the default server base; a serverUrl preference can
	 * override the base in AppUtils.baseUrl.
	 */
	static final String DB_NAME = "jallevo.auset4life.db", SERVER = "https://numbers-service.example";

	public static ContainerData containerData;
	public static GuiStyle guiStyle;
	public static SharedPreferences userSettings, drawSettings, statsSettings, listSettings;
	/**
	 * Kept so the static helpers below work without an Activity; it stays null until onCreate has
	 * run.
	 */
	private static Context appContext;

	private final BillingHelper billingHelper = new BillingHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because the static helpers and the preferences below depend on a context.
		appContext = getApplicationContext();
		userSettings = drawSettings = statsSettings = listSettings = AppUtils.getPrefs(this);
		guiStyle = new GuiStyle(Color.WHITE);
		// Must come before setContentView, which reads the layout from the ContainerData built
		// here for the draws list screen (3).
		setCurrentScreen(3, false);
		setContentView(containerData.config.mainLayout);
		// On recreation the fragment manager restores the shown screen, so a new list is added
		// only on first start.
		if (savedInstanceState == null) show(new DrawsListFragment());
	}

	private void show(Fragment screen) {
		getFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 3, 0, R.string.screenDrawslist);
		menu.add(0, 5, 0, R.string.screenCombinations);
		menu.add(0, 9, 0, R.string.screenDataInfo);
		menu.add(0, 13, 0, R.string.affiliatesTitle);
		return true;
	}

	// The menu items' ids are the screens' ids.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 3: show(new DrawsListFragment()); return true;
			case 5: show(new CombinationsFragment()); return true;
			case 9: show(new DataInfoFragment()); return true;
			case 13: show(new AffiliatesFragment()); return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setCurrentScreen(int screenID, boolean unused) {
		// Replaces the shared ContainerData, which every screen reads from the static field.
		containerData = new StatsScreenHelper().createScreenState(screenID, this, this);
	}

	// Not getUserId / getDeviceId: Context has instance methods of those names.
	public static String getAppUserId() {
		SharedPreferences prefs = AppUtils.getPrefs(appContext);
		// The first call stores a random UUID. apply updates the in-memory preferences at once, so
		// the read below already returns it, and later calls return the same id.
		if (!prefs.contains("userId")) prefs.edit().putString("userId", UUID.randomUUID().toString()).apply();
		return prefs.getString("userId", null);
	}

	public static String getAppDeviceId() {
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	public static void setScreenTitle(Activity activity, String title) {
		activity.setTitle(title);
	}

	public static boolean hasInternet() {
		return new InternetChecker(appContext).isConnected();
	}

	public BillingHelper getBillingHelper() {
		return billingHelper;
	}

	public DrawInfo getDrawInfo() {
		SQLiteDatabase db = AppUtils.openDatabase(this, containerData, DB_NAME);
		// With max() in the aggregate, SQLite takes the bare drawDate from the row that holds the
		// highest drawID. On an empty table the ifnull calls give 0 and an empty date, with a
		// count of 0.
		String[] newest = AppUtils.query(db, "select ifnull(max(drawID), 0), ifnull(drawDate, ''), count(*) from draws").get(0);
		db.close();
		return new DrawInfo(Integer.parseInt(newest[0]), newest[1], Integer.parseInt(newest[2]));
	}

	private void download(int after, Runnable then) {
		// A one-element array lets the background lambda hand its count to the main-thread
		// callback.
		int[] stored = new int[1];
		AppUtils.inBackground(() -> stored[0] = AppUtils.downloadDraws(this, SERVER, DB_NAME, after), () -> {
			MessageDialog.show(this, MessageFormat.format(getString(R.string.newDraws), stored[0]));
			if (then != null) then.run();
		});
	}

	public void updateFromInternet(Activity activity, DataBackupper dataBackupper, Button btnBackup, Button btnRestore, Button btnDelete) {
		// Fetches only draws after the newest stored one, then re-evaluates the backup, restore
		// and delete buttons.
		download(getDrawInfo().drawId, () -> dataBackupper.initButtons(btnBackup, btnRestore, btnDelete));
	}

	public void reinsertDrawData(Activity activity, View rootView, Button btnBackup, Button btnDelete) {
		SQLiteDatabase db = AppUtils.openDatabase(this, containerData, DB_NAME);
		// Clears every stored draw so that the download from 0 refills the table.
		db.delete("draws", null, null);
		db.close();
		download(0, null);
	}

	public void checkRemoteForNewDraw(Activity activity, int lastDrawId, View rootView, boolean isLoaded) {
		download(lastDrawId, () -> {
			Fragment list = getFragmentManager().findFragmentById(R.id.container);
			// Reloads only when the shown fragment is a draws list; any other screen is left as it
			// is.
			if (list instanceof DrawListListener) ((DrawListListener) list).loadDraws();
		});
	}
}
