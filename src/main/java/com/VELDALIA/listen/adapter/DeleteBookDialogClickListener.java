/*
 * Handles the buttons of the book-removal confirm dialog. Cancel only closes it, while OK closes
 * it and asks the row's BookItemClickListener to run deleteBook after its delay. Other view ids
 * are ignored.
 */
package com.VELDALIA.listen.adapter;

import com.VELDALIA.listen.R;
import android.view.View;

import com.VELDALIA.listen.view.ConfirmDialog2;

class DeleteBookDialogClickListener implements View.OnClickListener
{
  
  DeleteBookDialogClickListener(final BookItemClickListener adapter,ConfirmDialog2 mDialog)
  {
    this.adapter = adapter;
    this.mDialog = mDialog;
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
      mDialog.dismissDialog();
      adapter.showLoadingThenRun(0);
      break;

    default:
      break;
    }
  }
  
  final BookItemClickListener adapter;
  private final ConfirmDialog2 mDialog;
}
