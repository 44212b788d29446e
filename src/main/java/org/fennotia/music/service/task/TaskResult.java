/*
 * Pairs a background task with its result so both travel in one handler message.
 */
package org.fennotia.music.service.task;

class TaskResult<Result> {
  final BackgroundTask<?> task;
  final Result result;

  public TaskResult(BackgroundTask<?> task, Result result) {
    this.task = task;
    this.result = result;
  }
}
