/*
 * Holds one mutable integer progress value behind a getter and setter.
 */
package org.fennotia.music.service.task;

public class ProgressHolder {
  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  private int progress;
}
