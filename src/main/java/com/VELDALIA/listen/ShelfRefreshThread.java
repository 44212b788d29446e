/*
 * Background thread that blocks on AppConstants.syncLock until another thread calls notify or
 * notifyAll on it, then calls checkSerialUpdates on the activity. An interrupt also ends the wait,
 * and the check still runs after it.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.account.AppConstants;

class ShelfRefreshThread extends Thread {

    final BookShelfFragmentActivity activity;

    ShelfRefreshThread(BookShelfFragmentActivity activity) {
        this.activity = activity;
    }

    @Override

    public void run() {
        try {
            synchronized (AppConstants.syncLock) {
                AppConstants.syncLock.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This call runs on this background thread, not the UI thread, after the lock has been
        // released.
        activity.checkSerialUpdates();
    }
}
