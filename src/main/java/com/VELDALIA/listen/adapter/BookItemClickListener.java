/*
 * Handles the delete buttons of one bookshelf row. bookDelete records a stats event and opens a
 * confirm dialog for the whole book, while bookdownRightDelete opens a dialog with a checkbox that
 * also gets the adapter's mode. Confirmed choices return through showLoadingThenRun, which posts a
 * DelayedActionRunnable that calls deleteBook or deleteChapter. Both delete methods share the
 * adapter's loadingDialog, books list and handler. They send message 1 after a refresh and 3 when
 * the book is null.
 */
package com.VELDALIA.listen.adapter;

import com.VELDALIA.listen.R;
import android.util.Log;
import android.view.View;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.ConfirmDialog2;
import com.VELDALIA.listen.view.LoadingDialog2;

class BookItemClickListener implements View.OnClickListener
{
  public BookItemClickListener(final BookShelfAdapter bookAdapter, int position ,AudioBook book)
  {
    this.adapter = bookAdapter;
    this.position = position;
    this.book = book;
  }
  
  /**
   * position is the index captured when the row was bound, so it must still point at this book in
   * adapter.books when the delayed run happens. When the last row goes, message 2 is sent before
   * the usual 1.
   */
  final void deleteBook()
  {
    if (book != null)
    {
      adapter.loadingDialog.show();
      Welmeza.DownloadManager.removeBook(book);
      if (adapter.books != null && adapter.books.size()>0)
      {
        adapter.books.remove(position);
      }
      if (adapter.books.size()<=0)
      {
        adapter.handler.sendEmptyMessage(2);
      }
      adapter.notifyDataSetChanged();
      adapter.handler.sendEmptyMessage(1);
      adapter.loadingDialog.dismiss();
    }
    else
    {
      adapter.handler.sendEmptyMessage(3);
    }
  }
  
  void showLoadingThenRun(int type)
  {
    // A fresh dialog is built and dismissed at once, because deleteBook and deleteChapter show and
    // dismiss this same instance, so it must exist before the runnable fires.
    adapter.loadingDialog = LoadingDialog2.show(adapter.activity);
    adapter.loadingDialog.setMessage("");
    adapter.loadingDialog.setCancelable(true);
    adapter.loadingDialog.setCanceledOnTouchOutside(false);
    adapter.loadingDialog.dismiss();
    // Type 0 leads to deleteBook and any other value to deleteChapter, run on the handler's thread
    // 100 ms later.
    adapter.handler.postDelayed(new DelayedActionRunnable(this, type), 100);
  }
  
  private void showDeleteBookDialog(AudioBook book)
  {
    ConfirmDialog2 mDialog = new ConfirmDialog2(adapter.activity,R.layout.login_dialog);
    mDialog.setContent("", "" + book.getBookname() + "", R.id.loginName,
          R.id.tv_dialog_mess);
    mDialog.setButtons(new DeleteBookDialogClickListener(this,mDialog),
          R.id.loginOk, R.id.loginCancel);
    mDialog.showDialog();
  }
  
  private void showDeleteChapterDialog(AudioBook book, int type)
  {
    ConfirmDialog2 mDialog = new ConfirmDialog2(adapter.activity,R.layout.login_dialog);
    Log.e("isChecked",
          String.valueOf(mDialog.isChecked()));
    mDialog.setContent("", "" + book.getBookname() + "", R.id.loginName,
          R.id.tv_dialog_mess);

    // The adapter mode is passed where the listener expects a position, and
    // DeleteChapterDialogClickListener acts only on values 2 and 3.
    mDialog.setButtonsWithCheckBox(new DeleteChapterDialogClickListener(this,type,mDialog,book),R.id.loginOk,
          R.id.loginCancel,0,R.id.cb_Login_Del);
    mDialog.showDialog();
  }
  
  final void deleteChapter()
  {
    if (book != null)
    {
      adapter.loadingDialog.show();
      // Only a current chapter with download flag 2 is removed from the download manager and loses
      // its row. If no chapter is found, or it has another flag, the list is still refreshed and
      // message 1 sent.
      AudioChapter chapterModel = DbFacade.findChapterByBookID(adapter.activity, book.getBookid(), book.getCurrentChapterID());
      if (chapterModel!=null)
      {
        if (chapterModel.getDownloadFlag() == 2)
        {
          Welmeza.DownloadManager.removeAudioChapter(book,chapterModel);
          adapter.books.remove(position);
        }
      }
      adapter.notifyDataSetChanged();
      adapter.handler.sendEmptyMessage(1);
      adapter.loadingDialog.dismiss();
    }
    else
    {
      adapter.handler.sendEmptyMessage(3);
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.bookDelete:
      StatsAgent.getInstance().recordEvent(adapter.activity, "downloaded_deletebooks");
      showDeleteBookDialog(book);
      break;

    case R.id.bookdownRightDelete:
      showDeleteChapterDialog(book,adapter.mode);
      break;

    default:
      break;
    }
  }

  final BookShelfAdapter adapter;
  int position;
  private AudioBook book;
}
