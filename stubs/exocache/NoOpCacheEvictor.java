// Stand-in for ExoPlayer's NoOpCacheEvictor (ExoPlayer can't be had here): it never evicts.
package exocache;

public final class NoOpCacheEvictor {
}
