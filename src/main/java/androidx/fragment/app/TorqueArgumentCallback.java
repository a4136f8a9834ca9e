/*
 * One object can be registered as an item-click listener, a dismiss listener or a ResultHandler.
 * Each of the three methods acts only on the code that belongs to its own interface and ignores
 * the others. The target is always cast to Torque, and arg is cast to the type that the code calls
 * for.
 */
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.brivivo.Torque;
import com.brivivo.adapters.OnItemClickListener;
import com.brivivo.adapters.RelatedAdapter;

import listener.ResultHandler;

/**
 * The calculator screen's callbacks that carry one argument, chosen by code. 13: a tap on a related
 * calculator (arg the RelatedAdapter) opens it. 14: the error dialog was dismissed (arg the loading
 * dialog to close). 15: the ad before the formula screen has finished, so the screen opens (arg the
 * FxActivity intent).
 */
public final class TorqueArgumentCallback implements OnItemClickListener, DialogInterface.OnDismissListener, ResultHandler {

    public final Object target;
    public final int code;
    public final Object arg;

    /**
     * The caller must pair each code with an arg of the right type: a RelatedAdapter for 13, a
     * Dialog for 14, an Intent for 15.
     */
    public TorqueArgumentCallback(Object target, int code, Object arg) {
        this.target = target;
        this.code = code;
        this.arg = arg;
    }

    @Override
    public final void onItemClick(View view, int position) {
        switch (this.code) {
            case 13:
                // The tapped view and its adapter position go along with the adapter, so Torque
                // can find the related calculator that was tapped.
                Torque.callOpenRelated((Torque) target, (RelatedAdapter) arg, position, view);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.code) {
            case 14:
                // Closing the loading dialog is left to Torque, which receives that dialog through
                // arg.
                Torque.callErrorDismissed((Torque) target, (Dialog) arg);
                return;
            default:
                return;
        }
    }

    @Override
    public final void execute() {
        switch (this.code) {
            case 15:
                // The intent was built before the ad and is only used now, once the ad has
                // finished.
                Torque.callOpenFx((Torque) target, (Intent) arg);
                return;
            default:
                return;
        }
    }
}
