package com.VELDALIA.listen.adapter;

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
    adapter.loadingDialog = LoadingDialog2.show(adapter.activity);
    adapter.loadingDialog.setMessage("");
    adapter.loadingDialog.setCancelable(true);
    adapter.loadingDialog.setCanceledOnTouchOutside(false);
    adapter.loadingDialog.dismiss();
    adapter.handler.postDelayed(new DelayedActionRunnable(this, type), 100);
  }
  
  private void showDeleteBookDialog(AudioBook book)
  {
    ConfirmDialog2 mDialog = new ConfirmDialog2(adapter.activity,2130903108);
    mDialog.setContent("", "" + book.getBookname() + "", 2131034317,
          2131034449);
    mDialog.setButtons(new DeleteBookDialogClickListener(this,mDialog),
          2131034451, 2131034450);
    mDialog.showDialog();
  }
  
  private void showDeleteChapterDialog(AudioBook book, int type)
  {
    ConfirmDialog2 mDialog = new ConfirmDialog2(adapter.activity,2130903108);
    Log.e("isChecked",
          String.valueOf(mDialog.isChecked()));
    mDialog.setContent("", "" + book.getBookname() + "", 2131034317,
          2131034449);

    mDialog.setButtonsWithCheckBox(new DeleteChapterDialogClickListener(this,type,mDialog,book),2131034451,
          2131034450,0,2131034453);
    mDialog.showDialog();
  }
  
  final void deleteChapter()
  {
    if (book != null)
    {
      adapter.loadingDialog.show();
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
    case 2131034368:
      StatsAgent.getInstance().recordEvent(adapter.activity, "downloaded_deletebooks");
      showDeleteBookDialog(book);
      break;

    case 2131034375:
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
