// Stand-in for the phone's audio capture limits: Robolectric's ShadowVisualizer leaves Visualizer's static capture-size
// range and maximum capture rate (native) unanswered; these are the values Android's audio effects framework reports.
package stubs;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class AudioCapture extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    /** In millihertz. */
    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
