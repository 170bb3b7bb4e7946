// Stand-in for the JPush SDK (not served by any registry): the service the app's PushService
// extends. Without a push server it has nothing to run and offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
