/*
 * On startup the application stores itself as the shared instance and runs init. init refreshes
 * NetReceiver's flag and starts the NotifyService polling when MyProfile.isAlarm allows it, then
 * clears the file cache. Activities registered through addActivity are finished together by
 * closeActivity or exit.
 */
package com.lorsanor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lorsanor.task.NotifyService;
import com.lorsanor.utils.AlarmUtils;
import com.lorsanor.utils.FileUtils;
import com.lorsanor.utils.Logger;

import java.util.LinkedList;
import java.util.List;

public class RoseApp  extends Application {

    private static final String TAG = "RoseApp";
    
    private static RoseApp instance ;
    
    private List<Activity> activityList = new LinkedList<Activity>();
    
    /**
     * This normally returns the object assigned in onCreate.
     */
    public static RoseApp getInstance() {
        if (instance == null) {
            instance = new RoseApp();
        }
        
        return instance;
    }
    
    /**
     * References stay in the list until closeActivity clears it; nothing here removes a single
     * activity.
     */
    public void addActivity(Activity activity) {
        if (activityList == null) {
            activityList = new LinkedList<Activity>();
        }
        
        activityList.add(activity);
    }
    
    /**
     * Only the avatar flag is reset; the rest of MyProfile's cached user data stays in memory.
     */
    public void exit(Context context){
        closeActivity(context);
        MyProfile.checkedAvatar = false;
    }
    
    public void closeActivity (Context context) {
        if (activityList != null) {
            for (Activity activity : activityList) {
                activity.finish();
            }
            activityList.clear();
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned before init, so getInstance called during init returns this
        // object.
        instance = this;
        init();
    }
    
    public void init(){   
        // An exception in any step is logged and swallowed, so startup continues, but the steps
        // after the failing one are skipped.
        try {
            NetReceiver.getNetStatus(this);
            // Because lastAlarm starts at 1, the first check in a process passes and sets the
            // timestamp, so isAlarm calls within the next five seconds return false.
            if (MyProfile.isAlarm()) {
                AlarmUtils.startPollingService(this, NotifyService.class, "com.lorsanor.task.NotifyService");
            }
            
            // 清除缓存
            FileUtils.clearCache(this);
        } catch (Exception e) {
            Logger.e(TAG, "init application info fail.", e);
        }
    }
}
