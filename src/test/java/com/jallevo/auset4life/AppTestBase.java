package com.jallevo.auset4life;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.stubs.NumbersServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;

// Starts the numbers server stand-in on a free port with a copy of stubs/draws.txt (35 draws) and points the app at it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	HttpServer server;
	Path drawsFile;
	MainActivityFragment activity;

	@Before
	public void startServer() throws Exception {
		drawsFile = Files.createTempFile("draws", ".txt");
		Files.copy(Paths.get("stubs/draws.txt"), drawsFile, StandardCopyOption.REPLACE_EXISTING);
		server = NumbersServer.start(0, drawsFile);
		AppUtils.getPrefs(RuntimeEnvironment.getApplication()).edit()
				.putString("serverUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
	}

	@After
	public void stopServer() throws Exception {
		server.stop(0);
		Files.delete(drawsFile);
	}

	// Starts the app and waits for the draws list to load.
	MainActivityFragment start() {
		activity = Robolectric.setupActivity(MainActivityFragment.class);
		waitFor(() -> rows(R.id.drawsList).size() > 0);
		return activity;
	}

	void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	void select(int menuItemId) {
		shadowOf(activity).clickMenuItem(menuItemId);
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<String> rows(int listId) {
		List<String> rows = new ArrayList<>();
		ListView list = activity.findViewById(listId);
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i).toString());
		return rows;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
