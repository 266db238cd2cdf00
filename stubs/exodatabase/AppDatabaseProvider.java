// Stand-in for ExoPlayer's database provider (ExoPlayer can't be had here).
package exodatabase;

import android.content.Context;

public final class AppDatabaseProvider implements DatabaseProvider {
    private final Context context;

    public AppDatabaseProvider(Context context) {
        this.context = context;
    }
}
