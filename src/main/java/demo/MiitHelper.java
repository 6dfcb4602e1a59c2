package demo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Asks the OAID SDK for the device's OAID and hands it to an AppIdsUpdater. Whether the device
 * supports OAID is kept in MyApplication.
 */
public class MiitHelper implements IIdentifierListener {
    private static final String TAG = "MiitHelper";
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        int code = MdidSdkHelper.InitSdk(cxt, true, this);
        // On these codes the SDK may never call OnSupport, so the answer is recorded here.
        if (code == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT || code == ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
            MyApplication.setIsSupportOaid(false);
        }
        Log.d(TAG, "InitSdk return value: " + code);
    }

    /**
     * Called by the SDK, possibly on a worker thread.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        MyApplication.setIsSupportOaid(isSupport);
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        if (!TextUtils.isEmpty(oaid) && _listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
