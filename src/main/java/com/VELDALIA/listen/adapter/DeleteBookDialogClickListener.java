package com.VELDALIA.listen.adapter;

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
    case 2131034450:
      mDialog.dismissDialog();
      break;

    case 2131034451:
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
