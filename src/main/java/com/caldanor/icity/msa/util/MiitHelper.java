/*
 * Fetches the device's OAID asynchronously: getDeviceIds obtains a supplier and registers this
 * object. OnSupport later reads the id, shuts the supplier down and passes a non-null string to
 * the callback.
 */
package com.caldanor.icity.msa.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.IdSupplierFactory;
import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;
import com.caldanor.icity.base.util.LogProxy;

/**
 * 通过移动安全联盟（MSA）设备标识 SDK 获取 oaid，结果经 AppIdsUpdater 回调；不支持或取不到时回调空字符串。
 */
public class MiitHelper implements SupplierListener {
    private static final String TAG = "MiitHelper";

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        // The logged cost covers only getting the supplier and registering, not the wait for
        // OnSupport.
        long timeb = System.currentTimeMillis();
        InnerIdSupplier supplier = IdSupplierFactory.getSupplier(cxt);
        // 注册监听，SDK 准备好后回调 OnSupport
        supplier.a(this);
        LogProxy.d(TAG, "getDeviceIds cost " + (System.currentTimeMillis() - timeb) + "ms");
    }

    @Override
    public void OnSupport(boolean isSupport, InnerIdSupplier supplier) {
        String oaid = "";
        if (isSupport && supplier != null) {
            oaid = supplier.getOAID();
            // Shut down only after the id has been read.
            supplier.shutDown();
        }
        if (_listener != null) {
            // A null id becomes an empty string, keeping to the non-null contract of the callback.
            _listener.OnIdsAvalid(oaid == null ? "" : oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
