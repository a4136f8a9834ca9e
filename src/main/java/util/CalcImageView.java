/*
 * A fixed-size placeholder view. The constructor sets a filled, stroked rectangle as its
 * background and the image name as its content description. onMeasure ignores the parent's
 * constraints.
 */
package util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.brivivo.R;

import androidx.core.content.ContextCompat;

/**
 * The calculator's diagram. The app ships no diagram art, so it is a plain placeholder: a framed
 * box at the given width and half as tall, with the image name as its content description. The
 * last argument (Torque passes false) selects nothing in the placeholder.
 */
public class CalcImageView extends View {

    public final int widthPx;

    public CalcImageView(Context context, String image, int widthPx, boolean flag) {
        super(context);
        this.widthPx = widthPx;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ContextCompat.getColor(context, R.color.diagram_placeholder));
        // A 2dp stroke: density turns dp into pixels, so at a density of 3 it is 6 pixels wide.
        shape.setStroke(Math.round(2 * context.getResources().getDisplayMetrics().density),
                ContextCompat.getColor(context, R.color.diagram_placeholder_stroke));
        setBackground(shape);
        setContentDescription(image);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer division: a width of 301 gives a height of 150.
        setMeasuredDimension(widthPx, widthPx / 2);
    }
}
