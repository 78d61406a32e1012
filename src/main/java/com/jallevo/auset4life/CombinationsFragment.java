/*
 * Shows combination statistics. On view creation it styles the layout and either shows an upgrade
 * prompt or hides it, depending on the screen's required level. It then starts a background query
 * over all combinations, ordered by last appearance, and routes clicks on the layout's views back
 * to this fragment. Each click goes through CombinationStats.handleClick, which may replace the
 * current query, while long clicks and unhandled clicks open a context menu. The options menu
 * exports the statistics through the same CombinationStats helper.
 */
package com.jallevo.auset4life;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.CombinationStats;
import com.jallevo.educatednumbers.ContextMenuHelper;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DrawInfo;
import com.jallevo.educatednumbers.GlobalStyle;
import com.jallevo.educatednumbers.StyleFactory;
import com.jallevo.educatednumbers.UpgradeManager;

import java.text.MessageFormat;

public class CombinationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Set in onCreateView and used by clicks, menu actions and the context menu, so none of them
	 * may run before the view is created.
	 */
	private View rootView;
	/**
	 * The current query. It starts as the all-combinations query and is replaced whenever
	 * handleClick returns a non-null query.
	 */
	private CombinationStats.Query statsQuery;
	private CombinationStats.Cache statsCache;
	private CombinationStats dbHelper;

	/**
	 * Opens a fresh database helper on every call and loads every draw before showing the menu, so
	 * the cost grows with the size of the draw table. The menu is styled from a global style built
	 * from the activity's draw info.
	 */
	private void showContextMenu(View inputView) {

		DrawDatabaseHelper db = new DrawDatabaseHelper(this.getActivity(), "jallevo.auset4life.db", MainActivityFragment.containerData, MainActivityFragment.userSettings, null, rootView);
		UpgradeManager.DrawData allDraws = db.getAllDraws();
		DrawInfo drawInfo = ((MainActivityFragment) getActivity()).getDrawInfo();

        ContextMenuHelper.show(
				this.getActivity(),
				MainActivityFragment.containerData,
				allDraws, inputView.getId(),
				StyleFactory.createGlobalStyle(drawInfo, new GlobalStyle(MainActivityFragment.containerData), true),
				drawInfo, null);

	}

	@Override
	public void onClick(View view) {

		// These context fields are set again on every click because the query in use may be one
		// returned by an earlier handleClick, not the one built in onCreateView.
		statsQuery.activity = this.getActivity();
		statsQuery.containerData = MainActivityFragment.containerData;
		statsQuery.dbName = "jallevo.auset4life.db";
		statsQuery.rootView = rootView;

		CombinationStats.Query statQueryReturn = CombinationStats.handleClick(view.getId(), statsQuery, dbHelper, statsCache);
		// A null result means handleClick did not act on this view. The context menu is shown
		// instead, and the current query is kept.
		if(statQueryReturn == null) {
			showContextMenu(view);
		} else {
			statsQuery = statQueryReturn;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		CombinationStats.createOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without this call, onCreateOptionsMenu is never invoked and the export action never
		// appears.
		setHasOptionsMenu(true);
		((MainActivityFragment) this.getActivity()).setCurrentScreen(5, true);

		// Inflate the layout for this fragment
		rootView = inflater
				.inflate(R.layout.extened_statistics_screen_allocations, container, false);

		StatsScreenHelper.applyStyle(MainActivityFragment.containerData, MainActivityFragment.guiStyle, rootView, 5);


		// A positive required level means the screen needs an upgrade. The message shows that
		// level, and the button opens the upgrade dialog with the saved user level, which defaults
		// to 1 when it has never been stored.
		if(MainActivityFragment.containerData.screen.requiredLevel > 0) {
			((TextView) rootView.findViewById(R.id.popupWindowTvUpgrade)).setText(MessageFormat.format(this.getActivity().getString(R.string.purchaseMsgToUpgradeVersion),
					MainActivityFragment.containerData.screen.requiredLevel));
			rootView.findViewById(R.id.popupWindowBtnUpgrade).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UpgradeManager.showUpgradeDialog(
							CombinationsFragment.this.getActivity(),
							((MainActivityFragment) CombinationsFragment.this.getActivity()).getBillingHelper(), MainActivityFragment.drawSettings, MainActivityFragment.userSettings, null, AppUtils.getPrefs(CombinationsFragment.this.getActivity()).getInt("savedUserLevel", 1), rootView);
				}
			});

		} else {
			rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
			rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
		}

		// Hides the advanced parts of the layout with GONE when the screen's hideAdvanced flag
		// asks for it.
		CombinationStats.setAdvancedVisibility(rootView, MainActivityFragment.containerData.screen.hideAdvanced, View.GONE);

		dbHelper = new CombinationStats(this.getActivity());
		statsCache = new CombinationStats.Cache();
		// Configure All Combinations Query
		statsQuery = new CombinationStats.Query();
		statsQuery.allCombinations = true;
		statsQuery.orderBy = "order by lastAppearDrawID";
		statsQuery.descending = false;

		// Run the query
		statsQuery.activity = this.getActivity();
		statsQuery.containerData = MainActivityFragment.containerData;
		statsQuery.dbName = "jallevo.auset4life.db";
		statsQuery.rootView = rootView;

		CombinationStats.QueryTask doAllCombinationTask = new CombinationStats.QueryTask(dbHelper, statsQuery, statsCache, null);
		// Runs on the thread pool executor, so the query does not wait behind other AsyncTasks on
		// the default serial executor.
		doAllCombinationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, statsQuery, null, null);

		CombinationStats.setClickListeners(rootView, this);
		// Listeners are attached after the query has started, so a click can arrive while the
		// first results are still loading.
		CombinationStats.setLongClickListeners(rootView, this);

		return rootView;

	}

	@Override
	public boolean onLongClick(View view) {
		// Returning true marks the long click as handled.
		showContextMenu(view);
		// Consumed, so no click follows on release.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the export item is handled here; any other item falls through to the default
		// handling.
		if (item.getItemId() == R.id.actionBar_exportData) {
			DataExporter.exportStats(this.getActivity(), dbHelper, rootView);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.setScreenTitle(this.getActivity(), getResources().getString(R.string.screenCombinations));
	}

}
