// Stand-in for androidx's PathInterpolatorCompat as Material's motion helpers use it.
package interpolation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Easing curves. */
public final class Interpolators {

    /** The cubic Bezier curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2). */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
