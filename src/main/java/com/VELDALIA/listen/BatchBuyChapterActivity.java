/*
 * Runs a batch chapter purchase in a full-window, dialog-styled activity. It first shows a
 * purchase fragment built from the intent extras, swaps to a confirm fragment through showPage,
 * and returns to the purchase fragment through removeFragment. The caller learns how the screen
 * ended from result code 1299 after a type update, or 1300 after the back key.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.callback.BuyCallback;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.model.ChapterCountModel;
import com.VELDALIA.listen.web.order.BatchConfirmFragment;
import com.VELDALIA.listen.web.order.ChapterPurchaseFragment;

import java.util.ArrayList;

public class BatchBuyChapterActivity extends FragmentActivity implements BuyCallback, ChapterListener
{
	private ChapterPurchaseFragment buyFragment;
	private BatchConfirmFragment confirmFragment;
	private int batchType;
	private AudioBook audioBook;
	private AudioChapter audioChapter;
	private ArrayList<ChapterCountModel> chapterCounts;
	private LinearLayout rootLayout;

	private boolean active = true;

	private void initLayout()
	{
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		if (ApplicationInfo.screenShortSide >= 1200)
		{
			rootLayout.setPadding(0, 0, 0, 0);
		} else
		{
			rootLayout.setPadding(0, 0, 0, 0);
		}
	}

	private void initFragments()
	{
		Intent localIntent = getIntent();
		// batch_type defaults to 1, and any value other than 1 becomes 2, so the fragment only
		// sees 1 or 2; for example, 5 becomes 2.
		this.batchType = localIntent.getIntExtra("batch_type", 1);

		if (this.batchType != 1)
			this.batchType = 2;

		this.audioBook = ((AudioBook) localIntent.getSerializableExtra("audioBook"));
		this.audioChapter = ((AudioChapter) localIntent.getSerializableExtra("audioChapter"));
		// Each extra is null when missing and is passed to the fragment unchanged.
		this.chapterCounts = ((ArrayList<ChapterCountModel>) localIntent.getSerializableExtra("chapterCount"));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		buyFragment = new ChapterPurchaseFragment(this.batchType, this.audioBook, this.audioChapter, this, this.chapterCounts);
		transaction.add(R.id.sub_fragment, buyFragment);
		transaction.commit();
	}

	@Override
	public void showPage(int position)
	{
		// Only position 67 does anything. The purchase fragment is hidden rather than removed, so
		// its selection survives, and the confirm fragment takes the selected count at this moment
		// and is placed on the back stack.
		if (position == 67)
		{
			FragmentTransaction localTransaction1 = getSupportFragmentManager().beginTransaction();
			localTransaction1.hide(buyFragment);
			this.confirmFragment = new BatchConfirmFragment(position, this.audioBook, this.buyFragment.getSelectedChapterCount(), this);
			localTransaction1.add(R.id.sub_fragment, this.confirmFragment);
			localTransaction1.addToBackStack(null);
			localTransaction1.commit();
		}
	}

	@Override
	public void onRefreshRequested()
	{

	}

	@Override
	public void onTypeUpdate(int type)
	{
		Intent localIntent = getIntent();
		localIntent.putExtra("type_update", type);
		// The launching intent, now carrying type_update, is returned to the caller.
		setResult(1299, localIntent);
		finish();
	}

	@Override
	public void removeFragment(Fragment localFragment)
	{
		if ((localFragment instanceof BatchConfirmFragment))
		{
			FragmentTransaction localTransaction = getSupportFragmentManager().beginTransaction();
			// The stored confirmFragment is removed rather than the argument, and the hidden
			// purchase fragment is shown again.
			localTransaction.remove(confirmFragment);
			localTransaction.show(buyFragment);
			localTransaction.commit();
		}
	}

	@Override
	public void onPlaybackDone()
	{

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		this.requestWindowFeature(1);
		if (Build.VERSION.SDK_INT > 11)
		{
			// The guard skips this call on older platform levels; it stops a touch outside the
			// window from closing the screen.
			this.setFinishOnTouchOutside(false);
		}
		this.setContentView(R.layout.batch_buy_activity);
		this.getWindow().setLayout(-1, -1);
		this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		initLayout();
		initFragments();

	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		switch (paramInt)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			// For the back key, the original intent is returned with 1300 before finishing. Every
			// key returns false, and super is never called.
			this.setResult(1300, this.getIntent());
			finish();
		}
		}
		return false;
	}
}
