/*
 * Shows the chapters that DbFacade.getFinishedChaptersOfBook returns for one book, which arrives
 * in the intent as a serialized AudioBook under "audioBook", and lets the user select and delete
 * them in a batch mode. onCreate looks up the views and attaches listeners. onResume reloads the
 * list each time, which also turns batch mode off, so the screen always comes back with editing
 * off. The batchMode and allSelected flags, together with the adapter's checked-position set, hold
 * the selection state. The batch and select-all buttons change that state, and the delete button
 * hands the current set to a confirmation dialog.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.adapter.ChapterListAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.ConfirmDialog2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity that displays chapters of a single book in the bookshelf,
 * with batch delete mode support.
 */
public class BookShelfSingleBookListActivity extends Activity
        implements OnClickListener {

    // --- Fields ---
    private TextView backButton;        // Back navigation button
    private TextView batchButton;       // Toggle batch edit mode
    private TextView titleView;         // Title bar text
    private LinearLayout batchBar;      // Batch action bar container
    private Button deleteButton;        // Confirm deletion button
    private ListView chapterListView;   // List of chapters

    Button selectAllButton;             // Select/deselect all items
    ChapterListAdapter chapterAdapter;
    /**
     * Replaced wholesale by loadChapters; select-all builds the indices 0..size-1 from this list,
     * so it must be the same list the current adapter displays.
     */
    List<AudioChapter> chapters = new ArrayList<AudioChapter>();
    AudioBook audioBook;
    boolean batchMode = false;          // Whether in batch selection mode
    boolean allSelected = false;        // Whether all chapters are selected

    // --- View initialization ---
    private void initViews() {
        titleView = (TextView) findViewById(R.id.titleView);
        backButton = (TextView) findViewById(R.id.backButton);
        batchButton = (TextView) findViewById(R.id.rightButton);
        chapterListView = (ListView) findViewById(R.id.listview);
        batchBar = (LinearLayout) findViewById(R.id.optButtonLL);
        deleteButton = (Button) findViewById(R.id.deleteButton); 
        selectAllButton = (Button) findViewById(R.id.selectAllButton);

        batchButton.setText(R.string.bookshelf_select);
        backButton.setVisibility(View.VISIBLE);
        batchButton.setVisibility(View.VISIBLE);
        batchButton.setBackgroundResource(R.drawable.selector_bt_orange);
        // The intent must carry "audioBook"; if it is missing, getSerializableExtra returns null
        // and the next line throws.
        audioBook = (AudioBook) getIntent().getSerializableExtra(
                "audioBook");
        titleView.setText(audioBook.getBookname());
    }

    // --- Delete confirmation dialog ---
    private void showDeleteConfirm(Context ctx,
            final Set<Integer> selectedPositions, final AudioBook book) {
        // The prompt embeds the number of selected positions, so three checked rows ask about 3
        // items. DeleteClickListener receives the same set, the book and the dialog instance
        // itself.
        ConfirmDialog2 dialog = new ConfirmDialog2(this,
                R.layout.dialog_confirm_two_btns);
        int deletedCount = selectedPositions.size();
        dialog.setContent("删除确认",
                "确认要删除所选" + deletedCount
                        + "项吗？", R.id.dialog_title,
                R.id.dialog_message);
        dialog.setButtons(new DeleteClickListener(this, selectedPositions,
                ctx, book, dialog), R.id.dialog_ok, R.id.dialog_cancel);
        dialog.showDialog();
    }

    // --- Data loading ---
    final void loadChapters() {
        // Batch UI is reset first because this runs on every onResume, and the list below is
        // rebuilt from the database.
        batchMode = false;
        batchButton.setText(R.string.bookshelf_select);
        batchBar.setVisibility(View.GONE);
        if (chapters.size() > 0 && !chapters.isEmpty()) {
            chapters.clear();
            chapters = new ArrayList<AudioChapter>();
        }
        chapters = DbFacade.getFinishedChaptersOfBook(this,
                Long.valueOf(audioBook.getBookid()));

        // A new adapter is created on every load, so checked positions held by the previous
        // adapter are dropped along with it.
        chapterAdapter = new ChapterListAdapter(this,
                chapters, audioBook);
        chapterListView.setAdapter(chapterAdapter);
        // loadChapters, enableDeleteButton and disableDeleteButton are not private, so listener
        // classes in this package that hold this activity can call them.
        chapterAdapter
                .setSelectionListener(new SingleBookMenuListener(
                        this));
    }

    // --- Event listeners binding ---
    private void bindListeners() {
        backButton.setOnClickListener(this);
        batchButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        chapterListView.setOnItemClickListener(new BookShelfItemClickListener(this));
    }

    // --- Delete button visibility helpers ---
    final void disableDeleteButton() {
        // Disabling pairs non-clickability with the greyed text colour and plain background;
        // enableDeleteButton applies the exact inverse, so the two should be changed together.
        deleteButton.setClickable(false);
        deleteButton.setTextColor(getResources().getColor(
                R.color.optbutton_nofocus));
        deleteButton.setBackgroundResource(R.drawable.batchbutton);
    }
    
    final void enableDeleteButton() {
        deleteButton.setClickable(true);
        deleteButton.setTextColor(getResources().getColor(
                R.color.optbutton));
        deleteButton.setBackgroundResource(R.drawable.selector_bt_orange);
    }

    // --- Click handler ---
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backButton:
            finish();
            break;
        case R.id.rightButton:
            // Entering batch mode resets allSelected and empties the checked set, so each batch
            // session starts with nothing selected. Leaving it hides the action bar and disables
            // delete. Both branches then push the mode to the adapter and redraw the rows.
            batchMode = !batchMode;
            if (batchMode) {
                StatsAgent.getInstance().recordEvent(this, "downloaded_batchdelete");
                batchButton.setText(R.string.bookshelf_dlg_neg);
                batchBar.setVisibility(View.VISIBLE);
                selectAllButton.setText(R.string.bookshelf_select_all);
                allSelected = false;
                deleteButton.setClickable(false);
                Set<Integer> checkedPos = chapterAdapter.getCheckedPositions();
                if (!checkedPos.isEmpty() && checkedPos.size() > 0) {
                    chapterAdapter.setCheckedPositions(new HashSet<Integer>());
                }
            } else {
                batchButton.setText(R.string.bookshelf_select);
                disableDeleteButton();
                batchBar.setVisibility(View.GONE);
            }
            chapterAdapter.setEditMode(batchMode);
            chapterAdapter.notifyDataSetChanged();
            break;
        case R.id.deleteButton:
            // The set passed on is whatever the adapter currently reports as checked, possibly
            // empty.
            Set<Integer> selected = chapterAdapter.getCheckedPositions();
            showDeleteConfirm(this, selected, audioBook);
            break;
        case R.id.selectAllButton:
            // Toggle select all / deselect all
            allSelected = !allSelected;
    		if (allSelected) {
    			selectAllButton.setText(R.string.bookshelf_deselect_all);
    			// Enable delete button
    			enableDeleteButton();
    			if (chapters.size() > 0 && !chapters.isEmpty()) {
	    			int size = chapters.size();
		    		Set<Integer> allSet = new HashSet<Integer>();
		    		for(int i = 0; i < size; i++){
		    			allSet.add(i);
		    		}
		    		chapterAdapter.setCheckedPositions(allSet);
	    		}
    		}else {
    			selectAllButton.setText(R.string.bookshelf_select_all);
    			disableDeleteButton();
    			// Deselect swaps in a new empty set only when something is checked; the redraw
    			// below runs in both branches.
    			Set<Integer> checkedPos2 = chapterAdapter.getCheckedPositions();
                if (!checkedPos2.isEmpty() && checkedPos2.size() > 0)
                	chapterAdapter.setCheckedPositions(new HashSet<Integer>());
    		}
    		
    		chapterAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    // --- Activity lifecycle ---
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, or Android throws when the feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bookshelf_singlebooklist);
        initViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stats page tracking is keyed by class name; endPage here pairs with startPageAndResume
        // in onResume.
        StatsAgent.getInstance().endPage(this,
                BookShelfSingleBookListActivity.class.getName());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate makes the list reread from the database whenever
        // the screen returns to the foreground; the views it uses are already bound by onCreate.
        loadChapters();
        StatsAgent.getInstance().startPageAndResume(this,
                BookShelfSingleBookListActivity.class.getName());
    }
}
