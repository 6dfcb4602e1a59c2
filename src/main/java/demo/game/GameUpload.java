package demo.game;

import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.Utils.LogUtil;

/**
 * Holds the game's identity and the signed-in user's ids that the game server API and the
 * collection uploads read. The user ids stay "" until the game calls setUserInfo after sign-in.
 */
public class GameUpload {
    private static final String TAG = "GameUpload";

    private static GameUpload instance = null;

    private String unionId = "";
    private String openId = "";
    private String userChannel = "";

    public static GameUpload getInstance() {
        if (instance == null) {
            instance = new GameUpload();
        }
        return instance;
    }

    private GameUpload() {
    }

    public String game() {
        return SDKConfig.game;
    }

    public String channel() {
        return SDKConfig.channel();
    }

    public String os() {
        return String.valueOf(SDKConfig.os);
    }

    public String openid() {
        return openId;
    }

    public String unionid() {
        return unionId;
    }

    public String getUserUnionID() {
        return unionid();
    }

    public String getUserChannel() {
        return userChannel;
    }

    /**
     * 登录成功后由游戏设置用户信息, then reports the login (new/old user) and the user info.
     */
    public void setUserInfo(String unionId, String openId, String channel) {
        this.unionId = unionId == null ? "" : unionId;
        this.openId = openId == null ? "" : openId;
        this.userChannel = channel == null ? "" : channel;
        LogUtil.d(TAG, "setUserInfo unionId:" + this.unionId + " openId:" + this.openId + " channel:" + this.userChannel);
        AppsSySDK.getInstance().openid = this.openId;
        DataUpload.getInstance().uploadUserLogin(this.unionId, this.userChannel);
        DataUpload.getInstance().UserInfo();
    }

    public void onPause() {
        LogUtil.d(TAG, "onPause");
    }

    public void onResume() {
        LogUtil.d(TAG, "onResume");
    }

    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
    }

    /**
     * Called when an ad is shown: reports its ecpm, group letter and network to the game server.
     */
    public void uploadAdStartData(int adType, double ecpm, String rid, int networkFirmId) {
        HttpData.uploadVideoPlay(ecpm, rid, networkFirmId);
    }
}
