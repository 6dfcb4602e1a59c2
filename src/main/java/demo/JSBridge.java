package demo;

/**
 * Bridge between the game's script and the app; MainActivity registers itself here on create so
 * the game's calls reach the running activity.
 */
public class JSBridge {
    public static MainActivity mMainActivity;
}
