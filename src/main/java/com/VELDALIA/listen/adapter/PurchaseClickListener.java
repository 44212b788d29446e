/*
 * Opens MediaPlayAct with showtab set to 1 and the owning adapter's book; the clicked view is not
 * read, so every play button opens the same book.
 */
package com.VELDALIA.listen.adapter;

import android.content.Intent;
import android.view.View;

import com.VELDALIA.listen.MediaPlayAct;

class PurchaseClickListener implements View.OnClickListener{
	
	final PurchaseHistoryAdapter owner;
	PurchaseClickListener(PurchaseHistoryAdapter owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent(owner.activity,MediaPlayAct.class);
		intent.putExtra("showtab", 1);
		intent.putExtra("audioBook", owner.book);
		owner.activity.startActivity(intent);
	}

}
