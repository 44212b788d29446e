/*
 * Handles OK and cancel on the checkbox confirm dialog of a shelf row, branching on the adapter
 * mode passed in as position. Mode 2 calls setBookCollectStatus with 0 and false, and mode 3 calls
 * updateBookChapter with 0. With the box checked it then schedules deleteChapter through
 * showLoadingThenRun. Otherwise it removes the row at once and sends message 1. Any other mode
 * only closes the dialog.
 */
package com.VELDALIA.listen.adapter;

import com.VELDALIA.listen.R;
import android.util.Log;
import android.view.View;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.ConfirmDialog2;

class DeleteChapterDialogClickListener implements View.OnClickListener
{
  DeleteChapterDialogClickListener(final BookItemClickListener adapter, int position, ConfirmDialog2 mDialog, AudioBook book)
  {
    this.adapter = adapter;
    this.position = position;
    this.mDialog = mDialog;
    this.book = book;
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.loginCancel:
      mDialog.dismissDialog();
      break;

    case R.id.loginOk:
      if (position == 2)
      {
        if (mDialog.isChecked() )
        {
          DbFacade.setBookCollectStatus(
                    adapter.adapter.activity,
                    book.getBookid(), 0, false);
          // The database call has already happened when deleteChapter runs 100 ms later, and a
          // chapter is removed there only if its download flag is 2.
          adapter.showLoadingThenRun(1);
        }
        else
        {
          DbFacade.setBookCollectStatus(
                adapter.adapter.activity,
                book.getBookid(), 0, false);
          // Removes by the row index captured at bind time, so that index must still match this
          // book in adapter.books.
          adapter.adapter.books.remove(adapter.position);
          adapter.adapter.notifyDataSetChanged();
          adapter.adapter.handler.sendEmptyMessage(1);
        }
      }
      else if (position == 3)
      { // 如果为第三模式时
        if (mDialog.isChecked() )
        {
          DbFacade.updateBookChapter(
                    adapter.adapter.activity,
                    book.getBookid(), 0l);
          adapter.showLoadingThenRun(1);
        }
        else
        {
          DbFacade.updateBookChapter(
                adapter.adapter.activity,
                book.getBookid(), 0l);
          adapter.adapter.books.remove(adapter.position);
          adapter.adapter.notifyDataSetChanged();
          adapter.adapter.handler.sendEmptyMessage(1);
        }
      
      }
      Log.e("isChecked",
            String.valueOf(mDialog.isChecked()));
      mDialog.dismissDialog();
      break;

    default:
      break;
    }
  }
  
  final BookItemClickListener adapter;
  private final ConfirmDialog2 mDialog;
  private final AudioBook book;
  /**
   * Holds the adapter mode, not a list index, and only 2 and 3 change anything on OK.
   */
  private final int position;
}
