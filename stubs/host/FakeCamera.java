// Camera device stand-in: a bound camera whose zoom and exposure controls change the state its info reports.
package host;

import android.util.Range;
import android.util.Rational;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ExposureState;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.internal.ImmutableZoomState;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.google.common.util.concurrent.ListenableFuture;

final class FakeCamera implements Camera, CameraControl, CameraInfo, ExposureState {
  private static final float MIN_ZOOM = 1f;
  private static final float MAX_ZOOM = 8f;
  /**
   * Zoom 1 to 8 and exposure -12 to 12 are fixed here, whereas CameraX reports the ranges of the
   * bound device.
   */
  private static final Range<Integer> EXPOSURE_RANGE = new Range<>(-12, 12);

  private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(zoom(MIN_ZOOM));
  private int exposureIndex;

  private static ZoomState zoom(float ratio) {
    float linear = (1 / ratio - 1 / MIN_ZOOM) / (1 / MAX_ZOOM - 1 / MIN_ZOOM);
    return ImmutableZoomState.create(ratio, MAX_ZOOM, MIN_ZOOM, linear);
  }

  @Override public CameraControl getCameraControl() { return this; }
  @Override public CameraInfo getCameraInfo() { return this; }

  @Override
  public ListenableFuture<Void> setZoomRatio(float ratio) {
    if (ratio < MIN_ZOOM || ratio > MAX_ZOOM) {
      return Futures.immediateFailedFuture(new IllegalArgumentException(
          "Requested zoomRatio " + ratio + " is not within valid range [" + MIN_ZOOM + " , " + MAX_ZOOM + "]"));
    }
    zoomState.setValue(zoom(ratio));
    return Futures.immediateFuture(null);
  }

  @Override
  public ListenableFuture<Integer> setExposureCompensationIndex(int index) {
    if (!EXPOSURE_RANGE.contains(index)) {
      return Futures.immediateFailedFuture(new IllegalArgumentException(
          "Requested ExposureCompensation " + index + " is not within valid range " + EXPOSURE_RANGE));
    }
    exposureIndex = index;
    return Futures.immediateFuture(index);
  }

  @Override public LiveData<ZoomState> getZoomState() { return zoomState; }
  @Override public ExposureState getExposureState() { return this; }
  @Override public int getExposureCompensationIndex() { return exposureIndex; }
  @Override public Range<Integer> getExposureCompensationRange() { return EXPOSURE_RANGE; }
  /**
   * Always true here; CameraX answers according to the device.
   */
  @Override public boolean isExposureCompensationSupported() { return true; }

  // Members the app's camera screens never call.
  private static <T> T unused() { throw new UnsupportedOperationException("not used by the app's camera screens"); }
  /**
   * Each of these throws UnsupportedOperationException, whereas CameraX returns a value or a
   * future, for example for enableTorch or hasFlashUnit.
   */
  @Override public CameraConfig getExtendedConfig() { return unused(); }
  @Override public ListenableFuture<Void> enableTorch(boolean torch) { return unused(); }
  @Override public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) { return unused(); }
  @Override public ListenableFuture<Void> cancelFocusAndMetering() { return unused(); }
  @Override public ListenableFuture<Void> setLinearZoom(float linearZoom) { return unused(); }
  @Override public int getSensorRotationDegrees() { return unused(); }
  @Override public int getSensorRotationDegrees(int relativeRotation) { return unused(); }
  @Override public boolean hasFlashUnit() { return unused(); }
  @Override public LiveData<Integer> getTorchState() { return unused(); }
  @Override public LiveData<CameraState> getCameraState() { return unused(); }
  @Override public String getImplementationType() { return unused(); }
  @Override public CameraSelector getCameraSelector() { return unused(); }
  @Override public Rational getExposureCompensationStep() { return unused(); }
}
