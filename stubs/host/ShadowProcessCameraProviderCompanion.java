// Camera device stand-in: ProcessCameraProvider.getInstance hands back the app's provider at once, no camera service to start.
package host;

import android.content.Context;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;
import com.google.common.util.concurrent.ListenableFuture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = ProcessCameraProvider.Companion.class, isInAndroidSdk = false)
public class ShadowProcessCameraProviderCompanion {

  @Implementation
  protected ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
    return Futures.immediateFuture(ReflectionHelpers.getStaticField(ProcessCameraProvider.class, "sAppInstance"));
  }
}
