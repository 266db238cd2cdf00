/*
 * Dagger factory that supplies the package name string: each get() takes a fresh Context from the
 * provider and passes it to PackageNameModule.getPackageName. Preconditions.checkNotNull turns a
 * null result into a NullPointerException, so callers never receive null.
 */
package eventstore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PackageNameFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public PackageNameFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PackageNameFactory create(Provider<Context> contextProvider) {
    return new PackageNameFactory(contextProvider);
  }

  public static String providePackageName(Context context) {
    return Preconditions.checkNotNull(PackageNameModule.getPackageName(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return providePackageName(contextProvider.get());
  }
}
