/*
 * When the comment WebView asks for a refresh, reloads the first page of comments at ten per page,
 * the same call CommentSubmitThread makes after submitting.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

class PageRetryListener implements WebViewRefreshListener {

    final CommentListFragment owner;

    PageRetryListener(CommentListFragment commentlistfragmet) {
        owner = commentlistfragmet;
    }

    @Override
    public void onRefresh() {
        owner.loadCommentPage(1, 10);
    }
}
