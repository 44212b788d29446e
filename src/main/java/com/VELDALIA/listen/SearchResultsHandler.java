package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welmeza.data.model.AudioBook;

import java.util.ArrayList;

// 搜索结果列表的handler
class SearchResultsHandler extends Handler {

    final SearchResultsActivity activity;

    SearchResultsHandler(SearchResultsActivity paramSearchResultsActivity) {
        this.activity = paramSearchResultsActivity;
    }

    public void handleMessage(Message paramMessage) {
        // 43777 replaces the results, 43778 clears them (a further page that failed, arg1 1,
        // keeps them) and 43779 appends a page. The loading dialog is dismissed after any code,
        // including unknown ones.
        switch (paramMessage.what) {
            case 43777:// 搜索列表刷新页面
                // obj must be an ArrayList of AudioBook. The unchecked cast is only checked when
                // the elements are used.
                this.activity.showResults((ArrayList<AudioBook>) paramMessage.obj);
                break;
            case 43778:// 没有数据
                if (paramMessage.arg1 == 0) {
                    this.activity.showResults(null);
                }
                Toast.makeText(activity.context, "没有相应的数据", Toast.LENGTH_SHORT).show();
                break;
            case 43779://搜索 加载更多list数据
                ArrayList<AudioBook> list = (ArrayList<AudioBook>) paramMessage.obj;
                // Appends to audioBooks in place and then notifies. audioBooks must be the list
                // the adapter shows.
                this.activity.audioBooks.addAll(list);
                this.activity.adapter.notifyDataSetChanged();
                break;
        }

        if ((this.activity.loadingDialog != null)
                && (this.activity.loadingDialog.isShowing())) {
            this.activity.loadingDialog.dismiss();
        }
    }
}
