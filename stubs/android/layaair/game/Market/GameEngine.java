/*
 * Stand-in for the LayaAir game engine (layaair.*), which is not served by any repository this
 * build can reach and runs its game in native code. It gives the app a plain view instead.
 */
package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine. The stand-in's view is a coloured panel naming the game URL it would load.
 */
public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy proxy;
    private View view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        Log.d(TAG, "game_plugin_init " + threadMode + " options " + options
                + " cacheDir " + (proxy == null ? null : proxy.getCacheDir()));
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.rgb(30, 60, 110));
        TextView text = new TextView(context);
        text.setText("Game: " + options.get("gameUrl"));
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        layout.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view = layout;
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        Log.d(TAG, "game_plugin_onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.d(TAG, "game_plugin_onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.d(TAG, "game_plugin_onDestory");
    }
}
