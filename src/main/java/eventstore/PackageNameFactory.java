package eventstore;

import android.content.Context;

public final class PackageNameFactory implements x6.b_2<String> {
  private final ae.a_2<Context> contextProvider;

  public PackageNameFactory(ae.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PackageNameFactory create(ae.a_2<Context> contextProvider) {
    return new PackageNameFactory(contextProvider);
  }

  /**
   * Static, so the package name can be obtained without a factory instance.
   */
  public static String providePackageName(Context context) {
    return x6.d_2.c(PackageNameModule.getPackageName(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    // The context is fetched from the provider on every call and is not cached.
    return providePackageName(contextProvider.get());
  }
}
