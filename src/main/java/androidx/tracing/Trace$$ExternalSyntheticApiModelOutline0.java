/*
 * Static helpers that each wrap a single platform or library call: building a content-trigger URI
 * for a job, setting the color space on bitmap decode options, casting an object to a pixel-copy
 * callback, and forwarding styled-attribute data to a ViewPager2. None of them keep state, so they
 * can be called in any order.
 */
package androidx.tracing;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.PixelCopy;

import androidx.viewpager2.widget.ViewPager2;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * The flags go to the constructor without any checking here.
     */
    public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void doNothing() {
    }

    /**
     * Changes the caller's Options object in place, so every later decode that reuses the same
     * object gets this color space.
     */
    public static void setInPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static PixelCopy.OnPixelCopyFinishedListener asOnPixelCopyFinishedListener(Object listener) {
        // A non-null object that is not this listener type throws ClassCastException; null passes
        // through unchanged.
        return (PixelCopy.OnPixelCopyFinishedListener) listener;
    }

    /**
     * Passes all six arguments to the pager unchanged and in the same order.
     */
    public static void saveAttributeDataForStyleable(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
