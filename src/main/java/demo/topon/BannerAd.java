/*
 * Manages one banner view per placement on SyAdManager's activity. The constructor sets
 * bottom-anchored, full-width layout params and starts a load. showBannerAd attaches the view to
 * the activity content, and destroyBannerAd detaches it, destroys it and loads a replacement.
 * mBannerView doubles as the state: null means no view exists, and both show and destroy fall back
 * to loadBannerAd in that case. Every change to the view hierarchy runs through runOnUiThread.
 */
package demo.topon;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class BannerAd {

    private String TAG = "BannerAd::";
    public String placementId = null;
    private ATBannerView mBannerView;
    private FrameLayout.LayoutParams mParams;
    public double ecpm = 0;
    public BannerAd(String placementId) {
        this.placementId = placementId;
        init();
    }

    public void showBannerAd(){
        // With no view, nothing is shown now; a load starts and a later call is needed to display
        // it.
        if (mBannerView == null){
            Log.d(TAG,"showBannerAd mBannerView is null");
            loadBannerAd();
        }else{
            SyAdManager.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Calling this twice for the same view throws because a view can have only
                        // one parent, and the catch only prints the error.
                        SyAdManager.mActivity.addContentView(mBannerView, mParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void destroyBannerAd(){
        if(mBannerView == null){
            loadBannerAd();
        }else{
            SyAdManager.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The parent is null when the banner was loaded but never shown, so only
                        // destroy runs.
                        ViewGroup viewRoot = (ViewGroup) mBannerView.getParent();
                        if(viewRoot != null){
                            viewRoot.removeView(mBannerView);
                            Log.d(TAG,"destroyBannerAd");
                        }else{
                            Log.d(TAG,"destroyBannerAd mBannerView.getParent() is null");
                        }
                        mBannerView.destroy();
                        mBannerView = null;
                        // A replacement view is created and loaded at once, so the next
                        // showBannerAd has one to attach.
                        loadBannerAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG,"destroyBannerAd Exception " + e);
                        mBannerView.destroy();
                        mBannerView = null;
                    }
                }
            });
        }
    }

    private void init(){
        mParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.gravity = Gravity.BOTTOM;
        loadBannerAd();
    }

    public void loadBannerAd(){
        // This check keeps one view per instance, so a pending or loaded but unshown view is not
        // replaced.
        if (this.mBannerView != null){
            return;
        }

        this.mBannerView = new ATBannerView(SyAdManager.mActivity);
        this.mBannerView.setPlacementId(placementId);
        this.mBannerView.setBannerAdListener(new ATBannerListener() {

            @Override
            public void onBannerLoaded() {
                Log.d(TAG, "onBannerLoaded");
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {

            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
            }

            @Override
            public void onBannerFailed(AdError error) {
                Log.d(TAG, "onBannerFailed");
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError error) {

            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                // A close from the ad tears down the view and starts a fresh load through
                // destroyBannerAd.
                destroyBannerAd();
            }
        });
        // One width value feeds both the view's layout and the SDK's width extra below, keeping
        // layout and rendering in step.
        int devicesWidth = SyAdManager.getDevicesWidth();
        this.mBannerView.setLayoutParams(new FrameLayout.LayoutParams(devicesWidth, FrameLayout.LayoutParams.WRAP_CONTENT));

        Map<String, Object> localParams = new HashMap<>();
        //inline广告需要告诉SDK渲染的view的宽，SDK会根据设置的宽度，进行进行广告的素材的挑选和渲染
        localParams.put("key_width", devicesWidth);
        //Inline广告的高度
        localParams.put("key_height", 0);
        this.mBannerView.setLocalExtra(localParams);
        this.mBannerView.loadAd();
    }

}
