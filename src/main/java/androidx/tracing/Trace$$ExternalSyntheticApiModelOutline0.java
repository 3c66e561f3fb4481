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

/**
 * Each method makes one platform call and adds no checks; callers must confirm the device API
 * level supports the member used.
 */
public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public static void m() {
    }

    public static void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static PixelCopy.OnPixelCopyFinishedListener m(Object obj) {
        // A non-null obj that is not this listener type throws ClassCastException; null passes
        // through unchanged.
        return (PixelCopy.OnPixelCopyFinishedListener) obj;
    }

    public static void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }
}
