/*
 * Tells whether a throwable is an ErrnoException whose errno equals EACCES, the permission-denied
 * error code.
 */
package unnamed;

import android.system.ErrnoException;
import android.system.OsConstants;

public abstract class ErrnoChecker {
   public static boolean isPermissionDenied(Throwable throwable) {
      return isEaccess(throwable);
   }

   private static boolean isEaccess(Throwable throwable) {
      return throwable instanceof ErrnoException && ((ErrnoException)throwable).errno == OsConstants.EACCES;
   }
}
