/*
 * Data management screen. It wires five buttons to backup, restore, deletion of the user archive,
 * an internet update and the re-insertion of draw data, and it loads a remote page into the
 * layout. Restore is a two-step flow: a document picker is launched with request code 9, and
 * onActivityResult passes the chosen file to DataBackupper.restore. A single DataBackupper
 * instance, created in onCreateView, is shared by the backup action and the internet update.
 */
package com.jallevo.auset4life;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.DataBackupper;
import com.jallevo.educatednumbers.InternetChecker;

public class DataInfoFragment extends Fragment implements View.OnClickListener {

	private View rootView;

	/**
	 * Created in onCreateView, so onClick relies on the view having been built before any button
	 * is pressed.
	 */
	DataBackupper m_dataBackupper;


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Request code 9 matches the one used when the picker is launched. A cancelled pick, or
		// any other request, is ignored.
		if((requestCode == 9) && (resultCode == Activity.RESULT_OK)) // Found a file to import
			DataBackupper.restore(
					this.getActivity(),
					MainActivityFragment.containerData,
					"jallevo.auset4life.db",
					rootView,
					StatsScreenHelper.isEnabled,
					MainActivityFragment.getAppUserId(), MainActivityFragment.getAppDeviceId(), resultData);
	}

	@Override
	public void onClick(View onClickView) {
		// All five buttons share this listener and are told apart by view id. An id not listed
		// here does nothing.
		if(onClickView.getId() == R.id.btnBackup) {
			m_dataBackupper.backup(
					rootView.findViewById(R.id.btnBackup),
					rootView.findViewById(R.id.btnRestore),
                    rootView.findViewById(R.id.btnDeleteUserArchive));
		} else if(onClickView.getId() == R.id.btnRestore) {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(intent, 9);
		} else if(onClickView.getId() == R.id.btnDeleteUserArchive) {
			DataBackupper.deleteUserArchive(
					this.getActivity(),
					MainActivityFragment.containerData,
					"jallevo.auset4life.db",
					rootView,
                    StatsScreenHelper.isEnabled,
                    MainActivityFragment.getAppUserId(), MainActivityFragment.getAppDeviceId());
        } else if(onClickView.getId() == R.id.doInternetUpdate) {
			InternetChecker internetChecker = new InternetChecker(this.getActivity());
			// The update is only attempted when a connection is reported. Otherwise a long toast
			// joins the no-internet title and message on two lines.
			if(internetChecker.isConnected())
				((MainActivityFragment) this.getActivity()).updateFromInternet(
						this.getActivity(),
						m_dataBackupper,
						rootView.findViewById(R.id.btnBackup),
						rootView.findViewById(R.id.btnRestore),
                        rootView.findViewById(R.id.btnDeleteUserArchive));
			else Toast.makeText(
                    this.getActivity(),
                    getResources().getString(R.string.noInternetTitle) + "\n" + getResources().getString(R.string.noInternetMsg),
                    Toast.LENGTH_LONG).show();
        } else if(onClickView.getId() == R.id.btnReInsertDrawData)
            ((MainActivityFragment) this.getActivity()).reinsertDrawData(null, null, null, null);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityFragment) this.getActivity()).setCurrentScreen(9, true);
		rootView = inflater.inflate(R.layout.data_info_main, container, false);

		StatsScreenHelper.applyStyle(MainActivityFragment.containerData, MainActivityFragment.guiStyle, rootView, 9);

		Button btnBackup = rootView.findViewById(R.id.btnBackup);
		btnBackup.setOnClickListener(this);

		Button btnRestore = rootView.findViewById(R.id.btnRestore);
		btnRestore.setOnClickListener(this);

		Button doInternetUpdate = rootView.findViewById(R.id.doInternetUpdate);
		doInternetUpdate.setOnClickListener(this);

		Button btnDeleteUserArchive = rootView.findViewById(R.id.btnDeleteUserArchive);
		btnDeleteUserArchive.setOnClickListener(this);

		Button btnReInsertDrawData = rootView.findViewById(R.id.btnReInsertDrawData);
		btnReInsertDrawData.setOnClickListener(this);


		// Runs before the backupper exists, so setting up the update button does not depend on it.
		DataBackupper.setupUpdateButton(this.getActivity(), doInternetUpdate, rootView);
		// The backupper receives the buttons right after it is built, so initButtons can set their
		// initial state before the user can press them.
		m_dataBackupper = new DataBackupper(this.getActivity(), "jallevo.auset4life.db", MainActivityFragment.containerData, rootView, StatsScreenHelper.isEnabled);
		m_dataBackupper.initButtons(btnBackup, btnRestore, btnDeleteUserArchive);

        // Load the web site
        DataBackupper.loadWebsite(
                this.getActivity(), rootView,
                "https://numbers-service.example",

                MainActivityFragment.getLanguageCode());

        return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		MainActivityFragment.setScreenTitle(this.getActivity(), getResources().getString(R.string.screenDataInfo));
	}

}
