/*
 * Runs one deferred delete on a BookItemClickListener, as posted by showLoadingThenRun. Mode 0
 * calls deleteBook and any other value calls deleteChapter.
 */
package com.VELDALIA.listen.adapter;

class DelayedActionRunnable implements Runnable
{
  DelayedActionRunnable(final BookItemClickListener adapter, int type)
  {
    this.adapter = adapter;
    this.mode = type;
  }

  @Override
  public void run()
  {
    if (mode == 0)
    {
      adapter.deleteBook();
    }
    else
    {
      adapter.deleteChapter();
    }
  }

  final BookItemClickListener adapter;
  private final int mode;
}
