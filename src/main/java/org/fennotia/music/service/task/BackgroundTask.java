/*
 * Runs doInBackground on its own thread, then posts the result as message 1 to a TaskHandler,
 * which calls onPostExecute on the Looper thread that handler bound to. That handler is built when
 * the task is constructed, so construction picks the callback thread.
 */
package org.fennotia.music.service.task;

import android.os.Message;

public abstract class BackgroundTask<Result> extends Thread {

  private TaskHandler hander = new TaskHandler(this);
  private final int priority = 1;
  boolean active = true;

  public BackgroundTask() {
    super();
    active = true;
  }

  protected abstract Result doInBackground();

  protected abstract void onPostExecute(Result result);

  final void finish(Result result) {
    onPostExecute(result);
  }

  @Override
  public void run() {
    super.run();
    TaskResult<Result> result = new TaskResult<Result>(this, doInBackground());
    Message message = hander.obtainMessage(1, result);
    message.sendToTarget();
  }

  @Override
  public synchronized void start() {
    active = true;
    super.start();
  }
}
