// Stand-in for the remote update check: the update server can't be had, so every check reports
// that there is no new version. The hide-reminder choice is kept in preferences.
package update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContextHolder;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    private final List<UpdateListener> listeners = new ArrayList<>();

    public interface UpdateListener {
        void onUpdate(UpdateInfo info);
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Bundle savedInstanceState) {
    }

    public void addListener(Activity activity, UpdateListener listener) {
        listeners.add(listener);
    }

    public void checkUpdate(Activity activity) {
        UpdateInfo info = new UpdateInfo(false);
        for (UpdateListener listener : listeners) {
            listener.onUpdate(info);
        }
    }

    public boolean isHideReminder() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("update", Context.MODE_PRIVATE)
                .getBoolean("hide_reminder", false);
    }

    public void setHideReminder(boolean hide) {
        AppContextHolder.getInstance().getContext().getSharedPreferences("update", Context.MODE_PRIVATE)
                .edit().putBoolean("hide_reminder", hide).apply();
    }
}
