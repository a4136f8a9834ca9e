/*
 * Code 0 and awaitUnits share a per-screen latch, which makes anyone building the input list wait
 * until the units are read. The latch is registered when a code-0 runnable is constructed, not
 * when it runs, so a wait that starts after construction already blocks. The latch is released
 * once loading ends, whether it succeeded or threw.
 */
package com.brivivo;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import model.Calculator;

/**
 * Loads a calculator into the screen, chosen by code. 0 (worker) reads the unit options of every
 * variable from the database; until that is done {@link #awaitUnits} holds back whoever builds the
 * input list. 1 (UI) shows the image, the description and the title.
 */
public final class CalcLoadRunnable implements Runnable {

    /** Per screen, open while its units load (code 0 made and not yet run to its end). */
    private static final Map<Torque, CountDownLatch> UNITS_LOADING = Collections.synchronizedMap(new WeakHashMap<>());

    public final Torque torque;
    public final Calculator calc;
    public final int code;

    public CalcLoadRunnable(Torque torque, Calculator calc, int code) {
        this.torque = torque;
        this.calc = calc;
        this.code = code;
        // Registering in the constructor closes the gap between creating the load and the worker
        // actually starting it.
        if (code == 0) {
            UNITS_LOADING.put(torque, new CountDownLatch(1));
        }
    }

    /** Waits until the screen's units have loaded; returns at once when none are loading. */
    static void awaitUnits(Torque torque) {
        CountDownLatch latch = UNITS_LOADING.get(torque);
        if (latch == null) {
            return;
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns even though the units may
            // still be loading.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0:
                try {
                    Torque.callLoadUnits(torque, calc);
                } finally {
                    // Because this is in a finally block, the latch opens even when callLoadUnits
                    // throws, so a waiting list builder is never stuck.
                    UNITS_LOADING.remove(torque).countDown();
                }
                return;
            case 1:
                Torque.callApplyImage(torque, calc);
                return;
            default:
                return;
        }
    }
}
