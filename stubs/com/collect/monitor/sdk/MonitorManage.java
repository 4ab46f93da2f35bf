// Stand-in for the analytics SDK (com.collect.monitor.sdk): logs each role event it is given.
package com.collect.monitor.sdk;

import android.app.Activity;
import android.util.Log;

public class MonitorManage {
    private static final MonitorManage INSTANCE = new MonitorManage();

    public static MonitorManage getInstance() {
        return INSTANCE;
    }

    public void collectLeval(Activity activity, int type, String roleId, String roleName, String serverId,
                             String serverName, int level, long createTime) {
        Log.i("MonitorManage", "collect type=" + type + " roleId=" + roleId + " roleName=" + roleName
                + " serverId=" + serverId + " serverName=" + serverName + " level=" + level
                + " createTime=" + createTime);
    }
}
