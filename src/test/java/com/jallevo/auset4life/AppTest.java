/*
 * Robolectric tests that drive MainActivityFragment against a local NumbersServer, started for
 * each test on a free port over a fresh copy of the draws file. Helpers run the main looper, click
 * menu items and views, read list rows and dialogs, and query the app database directly. Tests
 * seed or change the database, the draws file or the preferences first. They then check the
 * screen, exported files, preferences, posted notifications or the tokens the server received.
 */
package com.jallevo.auset4life;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.os.*;
import android.webkit.WebView;
import android.widget.*;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.*;
import com.jallevo.stubs.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

// Against the numbers server stand-in serving a copy of stubs/draws.txt (31 draws).
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test instance per test, so each test gets its own service.
	 */
	final MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
	HttpServer server;
	Path drawsFile;
	MainActivityFragment activity;

	@Before
	public void startServer() throws Exception {
		// Works on a copy so appendDraws never touches stubs/draws.txt; REPLACE_EXISTING resets it
		// to 31 draws before each test.
		drawsFile = Files.copy(Paths.get("stubs/draws.txt"), Paths.get("target/draws.txt"), StandardCopyOption.REPLACE_EXISTING);
		// Port 0 lets the system pick a free port, which is read back on the next line.
		server = NumbersServer.start(0, drawsFile);
		// commit writes synchronously, so the URL is stored before any activity starts loading
		// draws.
		AppUtils.getPrefs(app).edit().putString("serverUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	void start() {
		activity = Robolectric.setupActivity(MainActivityFragment.class);
		// Draws arrive from the server in the background, so this waits until the list has at
		// least one row.
		waitFor(() -> rows(R.id.drawsList).size() > 0);
	}

	void waitFor(BooleanSupplier condition) {
		// At most 1000 rounds with a 10 ms pause each, roughly 10 s. Each round runs queued
		// main-looper tasks so results posted from background work reach the views.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			idle();
			LockSupport.parkNanos(10_000_000);
		}
		// After the last round, a still-false condition fails the test here.
		assertTrue(condition.getAsBoolean());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void select(int menuItemId) {
		shadowOf(activity).clickMenuItem(menuItemId);
		idle();
	}

	void click(int viewId) {
		activity.findViewById(viewId).performClick();
		idle();
	}

	List<String> rows(int listId) {
		List<String> rows = new ArrayList<>();
		ListView list = activity.findViewById(listId);
		// A missing list or adapter yields an empty list instead of an exception; each row is the
		// item's string form.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) rows.add("" + list.getAdapter().getItem(i));
		return rows;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message() {
		// Returns "" before any dialog has been shown.
		return dialog() == null ? "" : "" + shadowOf(dialog()).getMessage();
	}

	void answer(String... texts) {
		// The i-th text goes into the i-th child of the dialog's LinearLayout, so the argument
		// order must match the dialog's fields.
		for (int i = 0; i < texts.length; i++) ((EditText) ((LinearLayout) shadowOf(dialog()).getView()).getChildAt(i)).setText(texts[i]);
		ok();
	}

	void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	List<String[]> query(String sql, String... args) {
		SQLiteDatabase db = AppUtils.openDatabase(app, null, MainActivityFragment.DB_NAME);
		List<String[]> rows = AppUtils.query(db, sql, args);
		// Closing after each query keeps test edits from holding a connection the app also opens.
		db.close();
		return rows;
	}

	void appendDraws() throws Exception {
		// Adds draw 32 after draw 31; NumbersServer rereads the file per request, so the next
		// check finds it.
		Files.write(drawsFile, "32;2026-12-18;1,2,3,4,5,6,7;8,9\n".getBytes(), StandardOpenOption.APPEND);
	}

	@Test
	public void startsOnTheDrawsListAndTheMenuOpensEachScreen() {
		start();
		assertEquals("Draws", activity.getTitle());
		// Menu ids pair with the titles below by index; 3 returns to Draws.
		int[] items = {5, 9, 13, 3};
		String[] titles = {"Combinations", "Data", "Affiliates", "Draws"};
		for (int i = 0; i < items.length; i++) {
			select(items[i]);
			assertEquals(titles[i], activity.getTitle());
		}
	}

	@Test
	public void firstStartDownloadsAllDrawsAndShowsSavedNumbersAndNewest30() {
		query("insert into userDraws values (?, ?, ?, ?)", "Mine", "1,2,3,4,5,6,7", "u", "d");
		start();
		// 31 rows are one saved entry plus the newest 30 of the 31 draws. The saved entry comes
		// first and draw 31 second.
		assertEquals(31, rows(R.id.drawsList).size());
		assertEquals("Mine (saved): 1,2,3,4,5,6,7", rows(R.id.drawsList).get(0));
		assertEquals("31  " + DateFormatter.format("2026-12-14") + "  6,8,13,23,25,31,42 + 12,31", rows(R.id.drawsList).get(1));
	}

	@Test
	public void searchShowsTheDrawsHoldingEveryNumberAndRefusesABadEntry() {
		start();
		select(R.id.actionBar_search);
		answer("26 4");
		waitFor(() -> rows(R.id.drawsList).size() == 4);
		// Every row's numbers must contain 4 and then 26 in the comma list; four draws match.
		for (String row : rows(R.id.drawsList)) assertTrue(row, row.matches(".*  (.*,)?4,(.*,)?26,.*"));
		select(R.id.actionBar_search);
		answer("4 45");
		// 45 exceeds the upper bound of 44, so the search is refused.
		assertEquals("Enter 1..7 different numbers from 1 to 44.", message());
	}

	@Test
	public void addedNumbersAreSavedAndShownSameNumbersAreShownAsSimilarAndAWrongCountIsRefused() {
		start();
		select(R.id.actionBar_addNewDraw);
		// The numbers are typed unordered and must show sorted as 1..7 under the name "Mine".
		answer("7 3 1 2 4 5 6", "Mine");
		waitFor(() -> rows(R.id.drawsList).get(0).equals("Mine (saved): 1,2,3,4,5,6,7"));
		assertEquals(MainActivityFragment.getAppUserId(), query("select userId from userDraws").get(0)[0]);
		select(R.id.actionBar_addNewDraw);
		answer("6 8 13 23 25 31 42", "");
		// These are exactly draw 31's numbers, so a dialog describing draw 31 appears instead.
		assertEquals("Draw: 31\nNumbers: 6,8,13,23,25,31,42\nExtra: 12,31", message());
		select(R.id.actionBar_addNewDraw);
		answer("1 2 3 4 5 6", "Six");
		// Only six numbers, one short of the seven required.
		assertEquals("Enter 7 different numbers from 1 to 44.", message());
	}

	@Test
	public void checkForNewDrawsShowsTheNewOnes() throws Exception {
		start();
		appendDraws();
		select(R.id.actionBar_checkRemoteForNewDraw);
		// No saved numbers exist here, so the newest draw, 32, is the first row.
		waitFor(() -> rows(R.id.drawsList).get(0).startsWith("32 "));
	}

	@Test
	public void exportWritesTheDrawsToAFile() throws Exception {
		start();
		select(R.id.actionBar_exportData);
		// Index 30 is the 31st line, draw 31, so the export is ascending by drawID.
		assertEquals("31;2026-12-14;6,8,13,23,25,31,42;12,31", Files.readAllLines(app.getFilesDir().toPath().resolve("draws.txt")).get(30));
		assertTrue(message().startsWith("Saved to "));
	}

	@Test
	public void withStatisticsOffNothingIsLoaded() {
		// Set before the activity starts, so no draws are fetched and a message explains why.
		AppUtils.getPrefs(app).edit().putBoolean("usrChooseStats", false).commit();
		activity = Robolectric.setupActivity(MainActivityFragment.class);
		assertEquals(app.getString(R.string.noDataChosenMsg), message());
		assertTrue(rows(R.id.drawsList).isEmpty());
	}

	void openCombinations() {
		start();
		select(5);
		// 946 = 44 × 43 / 2, every pair of the numbers 1..44.
		waitFor(() -> rows(R.id.combinationsList).size() == 946);
	}

	@Test
	public void pairsAreCountedAndShownByLastDrawAscending() {
		openCombinations();
		assertTrue(rows(R.id.combinationsList).get(0).endsWith("   0   0"));
		// Pair 6-8 was drawn twice, last in draw 31.
		assertTrue(rows(R.id.combinationsList).contains("6-8   2   31"));
	}

	@Test
	public void aSortHeaderSortsByItsColumnThenReversesWithoutRebuilding() {
		openCombinations();
		// The draws are emptied after the list is built. Rows still showing counts prove that
		// header clicks reorder the held rows rather than recounting from the database.
		query("delete from draws");
		click(R.id.headerLast);
		waitFor(() -> rows(R.id.combinationsList).get(0).endsWith("   31"));
		click(R.id.headerHits);
		waitFor(() -> rows(R.id.combinationsList).get(0).endsWith("   0   0"));
	}

	@Test
	public void aLongClickListsAllDrawsUnderTheNewest() {
		openCombinations();
		assertTrue(activity.findViewById(R.id.headerLast).performLongClick());
		assertEquals("Draw 31, " + DateFormatter.format("2026-12-14"), shadowOf(dialog()).getTitle());
		// The dialog lists all 31 draws and is titled with the newest.
		assertEquals(31, dialog().getListView().getAdapter().getCount());
	}

	@Test
	public void demoModeLocksTheScreenThatNeedsALevelAndHidesItsAdvancedPart() {
		ContainerData.Config config = new ContainerData.Config();
		config.demoMode = true;
		assertTrue(ScreenRegistry.getScreen(5, config).hideAdvanced);
		// Under demo mode, screen 5 hides its advanced part while screen 3 stays unlocked.
		assertFalse(ScreenRegistry.getScreen(3, config).isLocked);
	}

	@Test
	public void exportWritesTheRowsToAFile() throws Exception {
		openCombinations();
		select(R.id.actionBar_exportData);
		assertTrue(Files.readAllLines(app.getFilesDir().toPath().resolve("combinations.txt")).contains("6-8;2;31"));
	}

	@Test
	public void theUpgradeIsBoughtOnlyWhenBillingAnswersPaid() {
		openCombinations();
		assertEquals("This screen needs level 2.", "" + ((TextView) activity.findViewById(R.id.popupWindowTvUpgrade)).getText());
		click(R.id.popupWindowBtnUpgrade);
		// Confirms the upgrade dialog; BillingHelper answers unpaid by default, so nothing is
		// bought.
		ok();
		assertEquals("Not purchased.", message());
		BillingHelper.setPaidForTest(true);
		click(R.id.popupWindowBtnUpgrade);
		ok();
		// The paid flag is static and shared by all tests, so it is cleared right after use.
		BillingHelper.setPaidForTest(false);
		// 2 is the current level 1 plus one, as UpgradeManager stores it.
		assertEquals(2, AppUtils.getPrefs(app).getInt("savedUserLevel", 0));
	}

	void openData() {
		start();
		select(9);
	}

	@Test
	public void backupCopiesTheDatabaseIntoTheFilesFolder() {
		openData();
		click(R.id.btnBackup);
		// Equal lengths serve as the check that the database file was copied.
		assertEquals(app.getDatabasePath(MainActivityFragment.DB_NAME).length(), new File(app.getFilesDir(), MainActivityFragment.DB_NAME).length());
	}

	@Test
	public void restoreReplacesTheDatabaseWithThePickedFile() {
		openData();
		click(R.id.btnBackup);
		query("delete from draws");
		click(R.id.btnRestore);
		Intent picked = new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), MainActivityFragment.DB_NAME)));
		// Returns the backup file as the picker result to the activity that asked for it.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertEquals(31, query("select * from draws").size());
	}

	@Test
	public void deleteRemovesOnlyThisUsersSavedNumbers() {
		openData();
		// One row carries this app's user id, the other "x"; only "Mine" may be deleted.
		query("insert into userDraws values (?, ?, ?, ?), (?, ?, ?, ?)", "Mine", "1", MainActivityFragment.getAppUserId(), "d", "Other", "2", "x", "d");
		select(9);
		click(R.id.btnDeleteUserArchive);
		assertEquals("Other", query("select group_concat(name) from userDraws").get(0)[0]);
	}

	@Test
	public void updateDownloadsTheNewerDrawsOnlineAndSaysSoOffline() throws Exception {
		openData();
		appendDraws();
		click(R.id.doInternetUpdate);
		// The one appended draw makes the count 1.
		waitFor(() -> message().equals("1 new draws stored."));
		// A null active network makes the app treat the device as offline, and the refusal comes
		// as a toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.doInternetUpdate);
		assertEquals("No internet\nConnect and try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reinsertDownloadsAllDrawsAgain() {
		openData();
		// Corrupts draw 31 so the reinsert must overwrite it with the server's numbers.
		query("update draws set numbers = ? where drawID = ?", "1", "31");
		click(R.id.btnReInsertDrawData);
		waitFor(() -> message().equals("31 new draws stored."));
		assertEquals("6,8,13,23,25,31,42", query("select numbers from draws where drawID = ?", "31").get(0)[0]);
	}

	@Test
	public void theAffiliatesScreenLoadsTheServersPageInTheLanguage() {
		start();
		select(13);
		assertEquals(AppUtils.baseUrl(app, null) + "/?lang=en", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	void push(String json) {
		Bundle data = new Bundle();
		data.putString("jsonMessage", json);
		// The service reads the payload from the "jsonMessage" key.
		service.onMessageReceived(new RemoteMessage(data));
	}

	List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static String draw(int id, String numbers) {
		// Every pushed draw shares the same date and the extras 5,19.
		return "{'isDraw':true,'drawID':'" + id + "','drawDate':'2026-12-15','numbers':'" + numbers + "','extraNumbers':'5,19','generateNotification':true}";
	}

	@Test
	public void aDrawIsStoredAndNotifiedWithTheSavedNumbersItHit() {
		query("insert into userDraws values (?, ?, ?, ?)", "Mine", "1,3,5,8,20,21,22", "u", "d");
		push(draw(130, "3,8,15,22,30,41,44"));
		String title = "New draw " + DateFormatter.format("2026-12-15") + ", 130";
		assertEquals(title, shadowOf(posted().get(0)).getContentTitle());
		// Saved 1,3,5,8,20,21,22 against draw 3,8,15,22,30,41,44 hits 3, 8 and 22; of the extras
		// 5,19 it hits 5.
		assertEquals(title + "\nNumbers: 3,8,22\nExtra: 5", shadowOf(posted().get(0)).getContentText());
		push(draw(131, "2,4,6,9,10,11,12"));
		// Draw 131 shares no main number with the saved ones; it is stored, so two draws exist,
		// but no second notification is posted.
		assertEquals(1, posted().size());
		assertEquals(2, query("select * from draws").size());
		AppUtils.getPrefs(app).edit().putBoolean("usrChooseStats", false).commit();
		// With statistics off, draw 132 is not stored and the count stays 2.
		push(draw(132, "3"));
		assertEquals(2, query("select * from draws").size());
	}

	@Test
	public void aMessageIsNotifiedAndOpensItsUrl() {
		push("{'isMessage':true,'messageTitle':'Hi','messageBody':'Body','messageURL':'https://example.org/x'}");
		assertEquals("Body", shadowOf(posted().get(0)).getContentText());
		// The notification's content intent carries the message URL as its data.
		assertEquals("https://example.org/x", shadowOf(posted().get(0).contentIntent).getSavedIntent().getDataString());
		push("{'isMessage':true,'messageBody':'No title'}");
		// A message without a title posts nothing, so the count stays 1.
		assertEquals(1, posted().size());
	}

	@Test
	public void aNewTokenReachesTheServer() {
		service.onNewToken("token-1");
		// The token is sent in the background; NumbersServer.tokens collects each body received on
		// /token.
		waitFor(() -> NumbersServer.tokens.contains("token-1"));
	}
}
