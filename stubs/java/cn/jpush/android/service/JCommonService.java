// Stand-in for the JPush SDK's JCommonService, written for this project (no push service here).
// A Service that does nothing and cannot be bound; the app's MyJGService subclasses it.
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
