/*
 * Delivers finished task results: message 1 carries a TaskResult whose task's finish runs
 * onPostExecute on this handler's Looper thread. Once the task is no longer active, any pending
 * result messages are dropped instead.
 */
package org.fennotia.music.service.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class TaskHandler extends Handler {

  final BackgroundTask<?> task;

  TaskHandler(BackgroundTask<?> task) {
    super();
    this.task = task;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public void handleMessage(Message msg) {
    if (task.active) {
      TaskResult taskResult = (TaskResult) msg.obj;
      switch (msg.what) {
      case 1:
        taskResult.task.finish(taskResult.result);
        break;

      default:
        break;
      }
    } else {
      removeMessages(1);
    }
  }
}
