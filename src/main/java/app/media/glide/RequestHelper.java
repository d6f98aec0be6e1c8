/*
 * Returns Glide's request manager for an activity cast to ImageRequests; the cast throws unless
 * Glide produced that type.
 */
package app.media.glide;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class RequestHelper {

    @NonNull
    public static ImageRequests with(@NonNull Activity activity) {
        return (ImageRequests) Glide.with(activity);
    }

}
