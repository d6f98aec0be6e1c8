/*
 * Supplies kotlinx.coroutines with one-element iterators of the Android main dispatcher factory
 * and exception pre-handler. Each call builds fresh instances and turns any construction failure
 * into ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

// Fixed service lists used in place of ServiceLoader lookups.
public final class ServiceLoaders {
   public static Iterator mainDispatcherFactories() {
      try {
         return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
      } catch (Throwable e) {
         // Rethrowing as ServiceConfigurationError gives callers the same error type a
         // ServiceLoader lookup would raise.
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }

   public static Iterator exceptionPreHandlers() {
      try {
         // The iterator yields exactly one AndroidExceptionPreHandler, created anew on each call.
         return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }
}
