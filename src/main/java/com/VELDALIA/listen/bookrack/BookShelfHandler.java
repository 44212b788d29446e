/*
 * Turns messages sent to BookShelfFragment's handler into UI updates on the looper it was built
 * on. Deletion results 1 and 2 show a toast and reload the shelf, while 3 and 4 only show a toast.
 * 40977 and 40978 answer the purchase-record request. Both dismiss the loading dialog: the first
 * shows the network message, and the second parses the JSON into books.
 */
package com.VELDALIA.listen.bookrack;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.log.LogUtil;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.adapter.BookAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BookShelfHandler extends Handler {

	final BookShelfFragment fragment;
	
	BookShelfHandler(BookShelfFragment f){
		super();
		fragment = f;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(fragment.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
			fragment.reloadBooks();
			break;
		case 3:
			Toast.makeText(fragment.getActivity(), "请选择要删除的书籍", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(fragment.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
			fragment.reloadBooks();
			break;
		case 4:
			Toast.makeText(fragment.getActivity(), "音频正在播放，无法删除", Toast.LENGTH_SHORT).show();

			break;
		case 40977:
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			fragment.showEmptyState(4, R.string.str_account_net_unavailable);
			break;
		case 40978:
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			// msg.obj must be a JSONObject with an int code and a string content. A missing key
			// raises JSONException, which ends in the no-result message.
			JSONObject jsonObjs = (JSONObject) msg.obj;
			String jsonString = jsonObjs.toString();
			try {
				int resultType = jsonObjs.getInt("code");
				String resultContent = jsonObjs.getString("content");
				// The nested content is parsed only when it starts like a JSON object. A code
				// other than 0 leaves the list and the empty view unchanged.
				if (!resultContent.startsWith("{")) {
					fragment.showEmptyState(4, R.string.str_search_key_noresult);
				} else {
					Log.e("============", resultContent);
					JSONObject content = new JSONObject(resultContent);
					switch (resultType) {
					case 0:
						JSONArray contentJsonArray = content
								.getJSONArray("content");
						for (int i = 0; i < contentJsonArray.length(); i++) {
							JSONObject itemObj = contentJsonArray
									.getJSONObject(i);
							AudioBook b = new AudioBook(itemObj);
							// Rows are appended to the fragment's list, which reloadBooks cleared
							// before the request. They are shown with a BookAdapter rather than
							// the shelf adapter, and taps on them still go through
							// BookItemClickListener's mode 4 path.
							fragment.books.add(b);
						}
						if (fragment.books.size() > 0) {
							fragment.searchAdapter = new BookAdapter(fragment.getActivity(), fragment.books);
							fragment.listView.setAdapter(fragment.searchAdapter);
						} else {
							fragment.showEmptyState(4, R.string.str_search_key_noresult);
						}
						break;
					default:
						break;
					}
				}
			} catch (JSONException e) {
				LogUtil.error("jsonObjs", "数据解析异常!");
				fragment.showEmptyState(4, R.string.str_search_key_noresult);
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
