package app.ui;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

/**
 * Keeps activities under a key from AppUtil.timeStamp(). Two registrations with the same stamp
 * replace each other.
 */
public class ActivityRegistry {
    String logTag = "*>FunActivityList";
    HashMap activities = new HashMap();

    public int registerActivity(Activity activity) {
        int uniqueId = AppUtil.timeStamp();

        Log.d(logTag, "no:" + uniqueId);
        activities.put(uniqueId, activity);

        return uniqueId;
    }

    /**
     * Finishes each registered activity but does not remove it, so the entries stay in the map.
     */
    public void finishAll() {
        if (activities.size() > 0) {
            for (Integer key : (Set<Integer>) activities.keySet()) {
                ((Activity) activities.get((Integer) key)).finish();
            }
        }
    }
}
