/*
 * Keeps activities in a map under the id that AppUtil.timeStamp() returns, and hands that id back.
 * finishAll then calls finish() on every activity still in the map. A repeated id replaces the
 * earlier activity.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class ActivityRegistry {
    String logTag = "*>FunActivityList";
    HashMap<Integer, Activity> activities = new HashMap<>();

    public int registerActivity(Activity activity) {
        int uniqueId = AppUtil.timeStamp();

        Log.d(logTag, "no:" + uniqueId);
        activities.put(uniqueId, activity);

        return uniqueId;
    }

    public void finishAll() {
        if (activities.size() > 0) {
            for (Activity activity : activities.values()) {
                activity.finish();
            }
        }
    }
}
