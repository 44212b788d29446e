/*
 * Scans the device for folders that contain audio and lets the user add chosen folders to the
 * bookshelf. onCreate shows a loading dialog and starts a ScanThread. onFoldersLoaded stores the
 * folder-to-audio map, fills folderPaths and signals ScanHandler, which builds a PathSelectAdapter
 * whose rows follow folderPaths order. Selection changes return through ScanProgressListener to
 * update the add and select-all buttons. Adding writes one LocalAudioFolder per selected row
 * through LocalAudioDao, and tapping a row opens the player for that folder.
 */
package com.VELDALIA.listen.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.callback.BookShelfModeListener;
import com.VELDALIA.listen.dao.LocalAudioDao;
import com.VELDALIA.listen.local.adapter.PathSelectAdapter;
import com.VELDALIA.listen.local.loader.MusicPathUtils;
import com.VELDALIA.listen.local.loader.ResultCallback;
import com.VELDALIA.listen.local.loader.ScanThread;
import com.VELDALIA.listen.local.music.moble.MusicAudio;
import com.VELDALIA.listen.local.music.service.MusicScanner;
import com.VELDALIA.listen.model.LocalAudioFolder;
import com.VELDALIA.listen.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalScanAudioActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ResultCallback {

	Button selectAllButton;
	Button addToShelfButton;
	private TextView titleText;
	private TextView backButton;
	private LoadingDialog loadingDialog;
	LinearLayout emptyView;
	ListView listView;
	LinearLayout bottomBar;
	PathSelectAdapter adapter;
	/**
	 * Maps each folder path to the audio scanned in it. Each non-empty scan result replaces the
	 * whole map.
	 */
	private Map<String, List<MusicAudio>> folderSongs = new HashMap<String, List<MusicAudio>>();

	/**
	 * Tracks the select-all button label: true while it reads 取消全选, false while it reads 全选.
	 */
	private boolean allSelected = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new ScanHandler(this);

	BookShelfModeListener selectionListener = new ScanProgressListener(this);

	/**
	 * Matches the adapter's row order, so getStates index i and click position i both refer to
	 * folderPaths[i].
	 */
	String[] folderPaths;

	private void initViews() {
		selectAllButton = (Button) findViewById(R.id.Bookshelf_SelectAll);
		addToShelfButton = (Button) findViewById(R.id.Bookshelf_DeleteButton);

		titleText = (TextView) findViewById(R.id.HeaderTitle);
		titleText.setText("本地扫描导入");
		backButton = (TextView) findViewById(R.id.HeaderBack);
		backButton.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.LocalMusicList);
		bottomBar = (LinearLayout) findViewById(R.id.ScannerBottom);

		emptyView = (LinearLayout) findViewById(R.id.EmptyView);

		// second argument is a layout resource
		loadingDialog = new LoadingDialog(this, R.layout.local_scanner_dialog_layout);
		// Registers this activity as the listener for the dialog's Cancel view, which onClick
		// answers by dismissing the dialog.
		loadingDialog.setup(null, 0, this, R.id.Cancel, null, 0);

		selectAllButton.setOnClickListener(this);
		addToShelfButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Reads adapter, so it can only run after showFolders has built one. With three rows selected
	 * the label reads 加入书架(3).
	 */
	void setAddButtonEnabled(boolean enabled) {
		addToShelfButton.setClickable(enabled);
		addToShelfButton.setText("加入书架(" + adapter.countSelected() + ")");
		if (!enabled) {
			addToShelfButton.setTextColor(getResources().getColor(R.color.white30));
			addToShelfButton.setBackgroundResource(R.drawable.bookshelf_tabdelete_disablebg);
		} else {
			addToShelfButton.setTextColor(getResources().getColor(R.color.white));
			addToShelfButton.setBackgroundResource(R.drawable.bookshelf_tabdelete_bg);
		}
	}

	void showFolders(String[] filePaths) {
		adapter = new PathSelectAdapter(this, filePaths);
		adapter.setSelectionListener(selectionListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		updateEmptyState();
	}

	private void startScan() {
		loadingDialog.show();
		new ScanThread(new MusicScanner(this), this).start();
	}

	private void updateEmptyState() {
		// Only ever hides the bar. ScanHandler's message 1 is what shows it again.
		if (adapter.isAllImported()) {
			bottomBar.setVisibility(View.GONE);
		}
	}

	private void toggleSelectAll() {
		if (!allSelected) {
			int rtn = adapter.selectAll(true);
			// A zero return from selectAll(true) leaves the flag false and the label unchanged.
			if (rtn == 0) {
				allSelected = false;
			} else {
				allSelected = true;
				selectAllButton.setText("取消全选");
			}
		} else {
			adapter.selectAll(false);
			allSelected = false;
			selectAllButton.setText("全选");
		}
	}

	final void syncSelectAllState() {
		// Runs after every selection change, so the flag and label follow the adapter even when
		// the user selects rows one by one.
		if (adapter.isSelectionComplete()) {
			allSelected = true;
			selectAllButton.setText("取消全选");
		} else {
			allSelected = false;
			selectAllButton.setText("全选");
		}
	}

	@Override
	public void onFoldersLoaded(Map<String, List<MusicAudio>> result) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The result goes through the handler, which was created with the activity on the main
		// thread, so the views change there. Message 1 builds the list and message 0 shows the
		// empty view.
		if (result.size() > 0) {
			folderSongs.clear();
			folderSongs.putAll(result);
			folderPaths = MusicPathUtils.keysToArray(result);
			handler.sendEmptyMessage(1);
		} else if (result != null) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Cancel:
			loadingDialog.dismiss();
			break;
		case R.id.Bookshelf_SelectAll:
			if (adapter != null) {
				toggleSelectAll();
				setAddButtonEnabled(adapter.hasSelectedItem());
			}
			break;
		case R.id.Bookshelf_DeleteButton:
			if (adapter != null && adapter.hasSelectedItem()) {
				int[] selectionStates = adapter.getStates();
				for (int i = 0; i < selectionStates.length; i++) {
					// State 1 marks a selected row. The stored name is the last path segment, so
					// /sdcard/Music/Rock is saved as Rock.
					if (selectionStates[i] == 1) {
						String folderPath = folderPaths[i];
						List<MusicAudio> folderAudios = folderSongs.get(folderPath);
						if (folderAudios != null) {
							LocalAudioFolder folder = new LocalAudioFolder(folderPath,
									folderPath.substring(folderPath.lastIndexOf("/") + 1),
									folderAudios.size());
							LocalAudioDao.getInstance(this).insertFolder(folder);
						}
					}
				}
				// Setting allSelected to true before toggleSelectAll makes that call deselect
				// every row and reset the label to 全选.
				adapter.refreshImportedStates();
				setAddButtonEnabled(false);
				allSelected = true;
				toggleSelectAll();
				updateEmptyState();
			}
			break;
		case R.id.HeaderBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView. initViews has to run before
		// startScan, because startScan shows the dialog that initViews creates.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_scan_ui);
		initViews();
		startScan();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = folderPaths[position];
		// The player reads this path from keyPath, because this intent carries no data URI.
		Bundle b = new Bundle();
		b.putString(LocalityMusicPlayerActivity.keyPath, path);
		Intent intent = new Intent(this, LocalityMusicPlayerActivity.class);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The player can add this folder's record (playTrack) or delete it (onFoldersLoaded), so
		// imported states are reloaded on return.
		if (folderPaths != null && adapter != null) {
			adapter.refreshImportedStates();
			updateEmptyState();
			adapter.notifyDataSetChanged();
		}
	}

}
