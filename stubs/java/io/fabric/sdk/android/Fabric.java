package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, the crash reporting service's starter, which no registry serves. Starting
 * the kits does nothing.
 */
public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
