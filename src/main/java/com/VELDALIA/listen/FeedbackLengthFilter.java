/*
 * Limits feedback input with the platform length filter and shows a toast when an edit's source
 * end index passes 140, then leaves truncation to the parent filter.
 */
package com.VELDALIA.listen;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

class FeedbackLengthFilter extends InputFilter.LengthFilter
{
  FeedbackLengthFilter(final FeedbackActivity activity, int max)
  {
    super(max);
    this.activity = activity;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
      int dstart, int dend)
  {
    // The warning depends only on the end index of the incoming text, not on max or on what dest
    // already holds.
    if (end > 140)
    {
      Toast.makeText(activity, "您输入反馈已超过最大字数限制", Toast.LENGTH_SHORT).show();
    }

    return super.filter(source, start, end, dest, dstart, dend);
  }

  final FeedbackActivity activity;
}
