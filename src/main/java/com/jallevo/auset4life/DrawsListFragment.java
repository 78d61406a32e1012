/*
 * Shows the list of draws. On view creation it reads whether draw data is loaded, styles the view
 * and sets up the list with the shared settings. If the user has chosen statistics, it enables the
 * options menu and starts a background load; otherwise it only shows a dialog. As the
 * DrawListListener, it holds the list state for DrawListManager, reloads draws on request and
 * opens similar draws. Options let the user search, add a draw, check the server for a new draw,
 * or export the draws.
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

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DataStatus;
import com.jallevo.educatednumbers.DrawListListener;
import com.jallevo.educatednumbers.DrawListManager;
import com.jallevo.educatednumbers.MessageDialog;

import java.util.Map;

public class DrawsListFragment extends Fragment implements DrawListListener {

    private View rootView;
	/**
	 * Owned by DrawListManager through the getter and setter below. This fragment only stores it.
	 */
	private DrawListManager.ListState listState;
	
	/**
	 * Starts as true but is overwritten in onCreateView before any task or menu action receives
	 * it.
	 */
	boolean isLoaded = true;

    @Override
    public DrawListManager.ListState getListState() {
        return listState;
    }
    
    @Override
    public void setListState(DrawListManager.ListState listState) {
        this.listState = listState;
    }

    /**
     * Strips the "user draw exists" text out of the user name before the draw is shown. If the
     * text is absent, the name passes through unchanged.
     */
    @Override
    public void onSimilarDraw(Map<Integer, String> columns, String similarDrawID, String similarDraw, String similarDrawUsrName, String similarDrawExtraNumbers, boolean isUserDraw) {
        DrawDatabaseHelper ddh = new DrawDatabaseHelper(this.getActivity(), "jallevo.auset4life.db", MainActivityFragment.containerData, MainActivityFragment.userSettings, null, rootView);
        String similarDrawUsrName_Cleaned = similarDrawUsrName.replace(getActivity().getResources().getString(R.string.userDrawExists),"");
        ddh.showSimilarDraw(columns, similarDrawID, similarDraw, similarDrawUsrName_Cleaned, similarDrawExtraNumbers, isUserDraw);
    }

    @Override
    public void loadDraws() {
        // The task receives the current isLoaded flag and whether the internet is reachable at the
        // moment it is built, so later changes do not affect a load already started.
        DrawListManager.LoadDrawsTask task = new DrawListManager.LoadDrawsTask(
                this.getActivity(),
                MainActivityFragment.containerData,
                "jallevo.auset4life.db",
                "https://numbers-service.example",
                rootView,
                this,
                MainActivityFragment.getAppUserId(), MainActivityFragment.getAppDeviceId(),
                MainActivityFragment.hasInternet(),
                MainActivityFragment.userSettings,
                MainActivityFragment.statsSettings,
                MainActivityFragment.drawSettings,
                isLoaded, StatsScreenHelper.isEnabled);
        // Runs on the thread pool executor, so it can overlap with other AsyncTasks, such as
        // another call to loadDraws.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new int[][]{{0, 30}, null, null});
    }

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DrawListManager.createOptionsMenu(this.getActivity(), menu, MainActivityFragment.containerData, inflater);
    }

    @Override
    public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
        ((MainActivityFragment) this.getActivity()).setCurrentScreen(3, false);
		rootView = inflater.inflate(R.layout.draw_list_main_stats, container, false);

        // Must run before setupView and loadDraws, since both receive this flag.
        isLoaded = DataStatus.isLoaded(this.getActivity());

        StatsScreenHelper.applyStyle(MainActivityFragment.containerData, MainActivityFragment.guiStyle, rootView, 3);

		DrawListManager.setupView(
				this.getActivity(),
				MainActivityFragment.containerData,
				rootView,
				MainActivityFragment.drawSettings,
				MainActivityFragment.listSettings,

				isLoaded
		);

        // The usrChooseStats preference defaults to true. When it is false, no options menu is
        // created and no draws are loaded; only the dialog appears.
        if (AppUtils.getPrefs(this.getActivity()).getBoolean("usrChooseStats",true)) {
            setHasOptionsMenu(true);
            loadDraws();
        } else MessageDialog.show(this.getActivity(), getString(R.string.noDataChosenMsg));

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.actionBar_search:
				DrawListManager.search(this.getActivity(), MainActivityFragment.containerData, "jallevo.auset4life.db", rootView, this);
				return true;
			case R.id.actionBar_addNewDraw:
				DrawListManager.addNewDraw(this.getActivity(), MainActivityFragment.containerData, "jallevo.auset4life.db",  MainActivityFragment.getAppUserId(), MainActivityFragment.getAppDeviceId(), "", "", rootView, this, isLoaded);
				return true;
			case R.id.actionBar_checkRemoteForNewDraw:
                // The item is reported as handled even when there is no internet and nothing
                // happens.
                if (MainActivityFragment.hasInternet())
                    ((MainActivityFragment) this.getActivity()).checkRemoteForNewDraw(this.getActivity(), DrawListManager.getLastDrawId(rootView), rootView, isLoaded);
				return true;
			case R.id.actionBar_exportData:
				DataExporter.exportDraws(this.getActivity(), MainActivityFragment.containerData, "jallevo.auset4life.db");
				return true;
		}
		// Only ids not matched by the cases above reach the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.setScreenTitle(this.getActivity(), getResources().getString(R.string.screenDrawslist));
	}

}
