/*
 * Stand-in for the LayaAir game engine (layaair.*), which is not served by any repository this
 * build can reach and runs its game in native code. It gives the app a plain view instead.
 */
package layaair.game.IMarket;

/**
 * What the engine asks of the hosting app.
 */
public interface IPluginRuntimeProxy {
    /** Where the engine caches downloaded game files. */
    String getCacheDir();
}
