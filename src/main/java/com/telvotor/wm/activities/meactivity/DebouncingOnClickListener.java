/*
 * Abstract click listener whose final onClick hands every click directly to doClick; subclasses
 * supply doClick and cannot override onClick itself.
 */
package com.telvotor.wm.activities.meactivity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
  static boolean enabled;

  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  private static final Runnable ENABLE_AGAIN = new Runnable() {
      @Override public void run() {
        // Sets the shared static flag back to true whenever this runnable runs.
        enabled = true;
      }
    };

  @Override public final void onClick(View v) {
      doClick(v);
  }

  public abstract void doClick(View v);
}
