// Camera device stand-in: ImageCapture.takePicture saves a plain 640x480 JPEG frame to the requested file.
package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ImageCapture.class, isInAndroidSdk = false)
public class ShadowImageCapture {

  @Implementation
  protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
      ImageCapture.OnImageSavedCallback callback) {
    // Only options that carry a file are written; CameraX can also save to MediaStore or an
    // OutputStream.
    File file = options.getFile();
    Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
    frame.eraseColor(Color.DKGRAY);
    try (OutputStream out = new FileOutputStream(file)) {
      frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
      executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file))));
    } catch (IOException e) {
      executor.execute(() -> callback.onError(
          new ImageCaptureException(ImageCapture.ERROR_FILE_IO, "Failed to write the frame", e)));
    }
  }
}
