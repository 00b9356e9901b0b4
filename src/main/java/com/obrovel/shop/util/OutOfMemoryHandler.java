/*
 * Requests a garbage collection once native heap allocation reaches TRESHOLD_HEAP_SIZE bytes.
 */
package com.obrovel.shop.util;

import android.os.Debug;

public class OutOfMemoryHandler {

    public static void gcIfAllocateOutOfHeapSize() {
        long currentHeapAllocatedSize = Debug.getNativeHeapAllocatedSize() / 1024;
        // Integer division gives 20400000 / 1024 = 19921, the kilobyte cutoff.
        long outOfMemoryTreshold = TRESHOLD_HEAP_SIZE / 1024;
        if (currentHeapAllocatedSize >= outOfMemoryTreshold) {
            handle();
        }
    }

    public static final long TRESHOLD_HEAP_SIZE = 20400000;

    public static void handle() {
        System.gc();
    }
}
