/*
 * Callback InputAdapter fires on a unit long press, with the default option, the row and the
 * current option.
 */
package com.brivivo.adapters;

/**
 * An input row asks for another unit option: option is the option wanted, position the row, and
 * oldOption the option shown until now (-1 when the stored one should be read).
 */
public interface InputChangeListener {
    void onOptionChanged(int option, int position, int oldOption);
}
