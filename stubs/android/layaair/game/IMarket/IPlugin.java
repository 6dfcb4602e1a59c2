/*
 * Stand-in for the LayaAir game engine (layaair.*), which is not served by any repository this
 * build can reach and runs its game in native code. It gives the app a plain view instead.
 */
package layaair.game.IMarket;

import android.view.View;

/**
 * The engine as the hosting activity drives it.
 */
public interface IPlugin {
    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init(int threadMode);

    View game_plugin_get_view();

    void game_plugin_onPause();

    void game_plugin_onResume();

    void game_plugin_onDestory();
}
