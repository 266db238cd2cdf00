// Stand-in for ExoPlayer's DatabaseProvider (ExoPlayer can't be had here).
package exodatabase;

public interface DatabaseProvider {
}
