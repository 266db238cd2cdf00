/*
 * Gives a context's package name; the class has no instances.
 */
package eventstore;

import android.content.Context;

final class PackageNameModule {
  private PackageNameModule() {
  }

  static String getPackageName(Context context) {
    return context.getPackageName();
  }
}
