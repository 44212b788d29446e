package com.VELDALIA.listen.account;

import android.app.Activity;

/**
 * Casts findViewById to the caller's type, so a mismatch throws ClassCastException at the
 * assignment.
 */
public final class ViewFinder {

  @SuppressWarnings("unchecked")
  public static <T> T findView(Activity activity, int resId) {
    return (T)activity.findViewById(resId);
  }
}
