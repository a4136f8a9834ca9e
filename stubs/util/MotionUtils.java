// Stand-in for Material's MotionUtils theme lookups: the Material AAR is served, but its resources need
// appcompat and the rest of its tree to build, for these two lookups alone.
package util;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

import androidx.core.view.animation.PathInterpolatorCompat;

/** Motion values read from a theme. */
public final class MotionUtils {

    /**
     * The interpolator the theme gives the attribute: a "cubic-bezier(x1,y1,x2,y2)" string or an
     * interpolator resource. A theme without the attribute gives the fallback.
     */
    public static TimeInterpolator resolveThemeInterpolator(Context context, int attr, TimeInterpolator fallback) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return fallback;
        }
        String text = String.valueOf(value.string);
        // Material also parses "path(...)" easing strings. Here those strings, like any other
        // value, go to loadInterpolator by resource id.
        if (value.type == TypedValue.TYPE_STRING && text.startsWith("cubic-bezier(") && text.endsWith(")")) {
            String[] points = text.substring("cubic-bezier(".length(), text.length() - 1).split(",");
            return PathInterpolatorCompat.create(Float.parseFloat(points[0].trim()), Float.parseFloat(points[1].trim()),
                    Float.parseFloat(points[2].trim()), Float.parseFloat(points[3].trim()));
        }
        return AnimationUtils.loadInterpolator(context, value.resourceId);
    }

    /** The duration in milliseconds the theme gives the attribute, or the fallback when it has none. */
    public static int resolveThemeDuration(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data;
        }
        return fallback;
    }
}
