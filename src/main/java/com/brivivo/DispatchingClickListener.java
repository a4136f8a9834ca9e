/*
 * One click listener class serves three roles, chosen by type, and target and data are cast to
 * what each role needs. Type 0 expects a TorqueCalculator and a Dialog and finishes the task. Type
 * 1 expects a FaqViewHolder and the clicked View; it expands or collapses the row's bottom layout
 * with an ExpandAnimation, then forwards the click to the adapter's listener. Any other type
 * expects a Context and opens UrlOpenActivity with a URL and title from string resources.
 */
package com.brivivo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivivo.adapters.ExpandAnimation;
import com.brivivo.adapters.FaqAdapter;
import com.brivivo.adapters.FaqViewHolder;

public final class DispatchingClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick and so fixes which runtime types target and data must have; a
     * mismatch makes the casts throw ClassCastException.
     */
    public final int type;
    public final Object target;
    public final Object data;

    public DispatchingClickListener(Object target, int type, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                final TorqueCalculator activity = (TorqueCalculator) this.target;
                final Dialog dialog = (Dialog) this.data;

                // Closes every activity of the task first, then dismisses the dialog that was
                // passed in as data.
                activity.finishAffinity();
                dialog.dismiss();

                return;
            case 1:
                FaqViewHolder holder = (FaqViewHolder) this.target;
                View clickedView = (View) this.data;
                FaqAdapter adapter = holder.adapter;
                // The item string at the holder's current position decides whether the row
                // animates; an item equal to "1" gets no animation and no arrow turn.
                String item = (String) adapter.items.get(holder.getAdapterPosition());

                View bottomLayout = holder.bottomLayout;

                // The bottom layout's visibility decides the direction: a hidden layout is
                // expanded, and a visible one is collapsed.
                if (bottomLayout.getVisibility() != View.VISIBLE) {
                    if (item.equals("1")) {
                        // dont animate it
                    } else {
                        holder.arrowIcon.animate().rotation(90.0f).start();

                        // Prepare the View for the animation
                        bottomLayout.measure(
                                View.MeasureSpec.makeMeasureSpec(((View) bottomLayout.getParent()).getWidth(),
                                        View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                        // Measuring with the parent's exact width and an unspecified height yields
                        // the full height the layout needs at that width, which becomes the
                        // animation's target.
                        int originalHeight = bottomLayout.getMeasuredHeight();

                        // The height is cut to 1 px before the view is made visible, so it first
                        // appears one pixel tall and the animation grows it from there.
                        bottomLayout.getLayoutParams().height = 1;
                        bottomLayout.setVisibility(View.VISIBLE);
                        // The expand path passes 0 as the last argument and the collapse path
                        // passes 1. The duration equals the height in dp: 300 px at density 2.0
                        // gives 150 ms.
                        ExpandAnimation slideAnimation = new ExpandAnimation(bottomLayout,
                                originalHeight, 0);

                        // Duration follows the height in dp
                        slideAnimation.setDuration((long) (originalHeight / bottomLayout.getContext()
                                .getResources()
                                .getDisplayMetrics().density));

                        bottomLayout.startAnimation(slideAnimation);
                    }
                } else {
                    if (item.equals("1")) {
                        //don't animate it
                    } else {
                        holder.arrowIcon.animate().rotation(0.0f).start();

                        // Collapse reuses the height from the view's last measure pass instead of
                        // measuring again.
                        int originalHeight = bottomLayout.getMeasuredHeight();
                        ExpandAnimation slideAnimation = new ExpandAnimation(bottomLayout,
                                originalHeight, 1);

                        // Duration follows the height in dp
                        slideAnimation.setDuration((long) (originalHeight / bottomLayout.getContext()
                                .getResources()
                                .getDisplayMetrics().density));
                        bottomLayout.startAnimation(slideAnimation);
                    }
                }

                // Runs for every type 1 click, including items equal to "1" that skip the
                // animation, and runs right after any animation has been started.
                adapter.clickListener.onItemClick(clickedView, holder.getAdapterPosition());
                return;
            default:
                Context context = (Context) this.data;

                // The two strings become the same url and title extras that SettingsActivity sends
                // to UrlOpenActivity.
                String url = context.getString(2131886410);
                String title = context.getResources().getString(2131886260);
                Intent intent = new Intent(context, UrlOpenActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                context.startActivity(intent);

                return;
        }
    }
}
