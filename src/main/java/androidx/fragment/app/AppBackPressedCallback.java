/*
 * A single OnBackPressedCallback subclass whose code picks the action and whose target is the
 * object that action is done on.
 */
package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.brivivo.Torque;

/**
 * The app's system-back callbacks, chosen by code. Code 1 is the calculator screen's: back shows
 * the back ad and then closes the screen (Torque.back).
 */
public final class AppBackPressedCallback extends OnBackPressedCallback {

    public final int code;
    public final Object target;

    public AppBackPressedCallback(int code, Object target, boolean enabled) {
        // The enabled flag goes to OnBackPressedCallback and decides whether this callback
        // receives system back presses from the start.
        super(enabled);
        this.code = code;
        this.target = target;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.code) {
            // For code 1, target must be a Torque, otherwise the cast throws ClassCastException.
            case 1:
                ((Torque) target).back();
                return;
            default:
                return;
        }
    }
}
