/*
 * Reads an interpolator and three durations from the view's theme once, in the constructor,
 * passing a fallback with each attribute. The final fields do not follow later theme changes.
 * backEvent is mutable and left unset here.
 */
package app.view.animation;

import util.MotionUtils;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

/** Abstract class that holds the interpolator and durations resolved from the view's theme. */
public abstract class ViewMotionConfig {

  public final View view;

  public androidx.activity.BackEventCompat backEvent;
  public final TimeInterpolator interpolator;
  public final int longDuration;
  public final int mediumDuration;
  public final int shortDuration;

  public ViewMotionConfig(View view) {
    this.view = view;
    final Context context = view.getContext();

    // theme attribute ids with their fallback values
    interpolator = MotionUtils.resolveThemeInterpolator(
        context, 2130969386, PathInterpolatorCompat.create(0.0f, 0.0f, 0.0f, 1.0f));
    // The fallbacks step down from 300 to 150 to 100, so long exceeds medium, which exceeds short.
    longDuration = MotionUtils.resolveThemeDuration(context, 2130969369, 300);
    mediumDuration = MotionUtils.resolveThemeDuration(context, 2130969374, 150);
    shortDuration = MotionUtils.resolveThemeDuration(context, 2130969373, 100);
  }
}
