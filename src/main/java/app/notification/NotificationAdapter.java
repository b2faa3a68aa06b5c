/*
 * Backs a RecyclerView of notification rows, each an AppInformation holding a package, an app name
 * and a notification list. The number of notifications picks the row type: none gives a header
 * (type 0), one a single row (type 2), and more a group (type 1). Tapping a group's content
 * collapses it into a header followed by one single row per notification; tapping the header
 * merges them back into one group. Every edit changes the shared items list and sends the matching
 * RecyclerView notice, so adapter positions stay equal to list indices. Clear and setting taps are
 * passed on through EventBus messages or LockWindowManager.
 */
package app.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.helpers.AppUtils;
import app.helpers.ClockFormatter;
import app.lockscreen.LockWindowManager;
import app.notify.NotifyMessage;

import com.android.ijoysoftlib.entity.AppInformation;
import com.android.ijoysoftlib.entity.NotificationInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lockscreen.LockScreenSettings;

import tool.keypad.locker.lockscreen.R;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final View emptyView;
    /**
     * The index in this list is the adapter position, so each structural change must be followed
     * by a notify call with the same positions.
     */
    private final List<AppInformation> items;

    public NotificationAdapter(Context context, View emptyView) {
        this.context = context;
        this.emptyView = emptyView;
        items = new ArrayList<>();
    }

    /**
     * Merges every row of the package into one row at the first match's index. The merged row
     * carries all their notifications in list order and the first row's app name. That row is
     * reported changed and the rows after it removed: 3 matching rows give a removal of 2 at
     * first + 1. Any exception is swallowed.
     */
    private void expandGroup(String packageName) {
        try {
            List<AppInformation> rows = new ArrayList<>();
            int first = -1;
            for (int i = 0; i < items.size(); i++) {
                AppInformation appInformation = items.get(i);
                if (appInformation.getPackageName().equals(packageName)) {
                    if (first == -1) {
                        first = i;
                    }
                    rows.add(appInformation);
                }
            }
            if (first != -1 && !rows.isEmpty()) {
                List<NotificationInfo> notifications = new ArrayList<>();
                for (AppInformation row : rows) {
                    notifications.addAll(row.getNotifications());
                }
                AppInformation merged = new AppInformation();
                merged.setPackageName(packageName);
                merged.setAppName(rows.get(0).getAppName());
                merged.getNotifications().addAll(notifications);
                // removeAll drops every matching row. No row before first is removed, so inserting
                // at first puts the merged row where the first match was.
                items.removeAll(rows);
                items.add(first, merged);
                notifyItemChanged(first);
                // When only one row matched, the removal count is 0.
                notifyItemRangeRemoved(first + 1, Math.max(0, rows.size() - 1));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the first row of the package with an empty header row and inserts one
     * single-notification row per notification right after it. For example, 3 notifications at
     * index 2 insert rows 3 to 5. A row with no notifications is left as it is.
     */
    private void collapseGroup(String packageName) {
        // Linear search for the first row of the package; i becomes -1 when no row matches.
        int i = 0;
        try {
            while (true) {
                if (i >= items.size()) {
                    i = -1;
                    break;
                } else if (items.get(i).getPackageName().equals(packageName)) {
                    break;
                } else {
                    i++;
                }
            }
            if (i != -1) {
                AppInformation appInformation = items.get(i);
                List<NotificationInfo> notifications = appInformation.getNotifications();
                List<AppInformation> rows = new ArrayList<>();
                if (!notifications.isEmpty()) {
                    AppInformation header = new AppInformation();
                    header.setPackageName(appInformation.getPackageName());
                    header.setAppName(appInformation.getAppName());
                    // The header keeps an empty notification list, so getItemViewType reports type
                    // 0 for it and it rebinds as a header.
                    items.set(i, header);
                    notifyItemChanged(i);
                    for (NotificationInfo notificationInfo : notifications) {
                        AppInformation row = new AppInformation();
                        row.setPackageName(appInformation.getPackageName());
                        row.setAppName(appInformation.getAppName());
                        row.getNotifications().add(notificationInfo);
                        rows.add(row);
                    }
                    // The new rows go directly after the header, which is what the range notice
                    // below reports.
                    items.addAll(i + 1, rows);
                    notifyItemRangeInserted(i + 1, rows.size());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * If any row of the package already holds a notification with the same id, that notification
     * is replaced in place. Otherwise the loop keeps reassigning appInformation for each matching
     * row, so the notification is appended to the last row of that package. When no row has the
     * package, a new row labelled through AppUtils is created. Any exception is swallowed.
     */
    public void addNotification(String packageName, NotificationInfo notificationInfo) {
        AppInformation appInformation = null;
        try {
            NotificationInfo existing = null;
            for (AppInformation row : items) {
                if (row.getPackageName().equals(packageName)) {
                    Iterator<NotificationInfo> it = row.getNotifications().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            appInformation = row;
                            break;
                        }
                        NotificationInfo next = it.next();
                        if (next.getNotificationId() == notificationInfo.getNotificationId()) {
                            appInformation = row;
                            existing = next;
                            break;
                        }
                    }
                    if (existing != null) {
                        break;
                    }
                }
            }
            if (appInformation != null) {
                int index = items.indexOf(appInformation);
                if (existing != null) {
                    appInformation.getNotifications().set(appInformation.getNotifications().indexOf(existing), notificationInfo);
                } else {
                    appInformation.getNotifications().add(notificationInfo);
                }
                notifyItemChanged(index);
                return;
            }
            AppInformation row = new AppInformation();
            row.setPackageName(packageName);
            row.setAppName(AppUtils.getAppLabel(context, packageName));
            row.getNotifications().add(notificationInfo);
            // A new package row goes to position 0, above the existing rows. Only this path
            // updates emptyView; the update path returns earlier.
            items.add(0, row);
            notifyItemInserted(0);
            emptyView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 covers every one-notification row, whether it came from collapseGroup or from
        // addNotification.
        int size = items.get(position).getNotifications().size();
        if (size == 0) {
            return 0;
        }
        return size <= 1 ? 2 : 1;
    }

    /**
     * Removes every row of the package and reports a single range: it starts at the first match
     * and its length is the number of rows. That range matches the removed rows when they are
     * contiguous, as collapseGroup leaves them; for example, a header at 1 with three single rows
     * removes positions 1 to 4.
     */
    public void removePackage(String packageName) {
        try {
            List<AppInformation> rows = new ArrayList<>();
            int first = -1;
            for (int i = 0; i < items.size(); i++) {
                AppInformation appInformation = items.get(i);
                if (appInformation.getPackageName().equals(packageName)) {
                    if (first < 0) {
                        first = i;
                    }
                    rows.add(appInformation);
                }
            }
            if (first != -1 && !rows.isEmpty()) {
                items.removeAll(rows);
                notifyItemRangeRemoved(first, rows.size());
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A row of the package holding exactly one notification with this id is removed whole. In a
     * row with several notifications, only that notification is removed and the row is reported
     * changed. Any exception is swallowed.
     */
    public void removeNotification(String packageName, int notificationId) {
        AppInformation appInformation = null;
        NotificationInfo notificationInfo = null;
        try {
            for (AppInformation row : items) {
                if (row.getPackageName().equals(packageName)) {
                    List<NotificationInfo> notifications = row.getNotifications();
                    if (notifications.size() == 1 && notifications.get(0).getNotificationId() == notificationId) {
                        appInformation = row;
                        break;
                    } else if (notifications.size() > 1) {
                        Iterator<NotificationInfo> it = notifications.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                NotificationInfo next = it.next();
                                if (next.getNotificationId() == notificationId) {
                                    notificationInfo = next;
                                    appInformation = row;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            if (appInformation != null) {
                if (notificationInfo != null) {
                    appInformation.getNotifications().remove(notificationInfo);
                    notifyItemChanged(items.indexOf(appInformation));
                    return;
                }
                // The index is taken before removal, so it is the position of the row being
                // dropped.
                int index = items.indexOf(appInformation);
                items.remove(appInformation);
                int count = 0;
                AppInformation header = null;
                for (AppInformation row : items) {
                    if (row.getPackageName().equals(packageName)) {
                        count++;
                        header = row;
                    }
                }
                // A count of 1 means header was set, so it is not null here. The header is assumed
                // to sit directly above the removed row: a header at 3 and a single row at 4
                // report positions 3 and 4.
                if (count == 1 && header.getNotifications().size() == 0) {
                    items.remove(header);
                    notifyItemRangeRemoved(index - 1, 2);
                } else {
                    notifyItemRemoved(index);
                }
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not reach it. A null list clears the adapter. Ends with a full refresh.
     */
    public void setData(List<AppInformation> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Dispatch follows the holder class built in onCreateViewHolder. Group and single holders read
     * their row through getAdapterPosition rather than position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText(items.get(position).getAppName());
        } else if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).bindGroup();
        } else if (holder instanceof SingleViewHolder) {
            ((SingleViewHolder) holder).bindSingle();
        }
    }

    /**
     * Any view type other than 0 and 1 builds a single row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notificationg_group_header, parent, false));
        } else if (viewType == 1) {
            return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notificationg_group, parent, false));
        } else {
            return new SingleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification_single, parent, false));
        }
    }

    /**
     * Shows the first notification of a multi-notification row, a count of the rest, and four tap
     * targets.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView appName;
        TextView title;
        TextView content;
        TextView time;
        TextView more;

        GroupViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_icon);
            appName = view.findViewById(R.id.app_name);
            title = view.findViewById(R.id.notification_title);
            content = view.findViewById(R.id.notification_content);
            time = view.findViewById(R.id.post_time);
            more = view.findViewById(R.id.notification_more);
            view.findViewById(R.id.notification_open).setOnClickListener(this);
            view.findViewById(R.id.group_content).setOnClickListener(this);
            view.findViewById(R.id.group_setting).setOnClickListener(this);
            view.findViewById(R.id.group_clear).setOnClickListener(this);
        }

        void bindGroup() {
            // The row is read from the current adapter position; get(0) exists because only rows
            // with two or more notifications are bound as groups.
            AppInformation appInformation = items.get(getAdapterPosition());
            NotificationInfo notificationInfo = appInformation.getNotifications().get(0);
            icon.setImageDrawable(AppUtils.getAppIcon(context, appInformation.getPackageName()));
            appName.setText(appInformation.getAppName());
            // The title view shows the content text and the content view shows the ticker. When
            // notification content is disabled in LockScreenSettings, a generic string replaces
            // the ticker.
            if (TextUtils.isEmpty(notificationInfo.getContent())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(notificationInfo.getContent());
            }
            if (TextUtils.isEmpty(notificationInfo.getTicker())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                if (LockScreenSettings.getInstance().isNotificationContentEnable()) {
                    content.setText(notificationInfo.getTicker());
                } else {
                    content.setText(context.getResources().getString(R.string.have_notification));
                }
            }
            time.setText(ClockFormatter.formatRelativeTime(notificationInfo.getTime()));
            // Counts the notifications beyond the one shown; 4 notifications give 3.
            more.setText(context.getResources().getString(R.string.more_notifications, appInformation.getNotifications().size() - 1));
        }

        @Override
        public void onClick(View view) {
            AppInformation appInformation;
            // A holder with no current position, such as one whose row was just removed, gets -1
            // (NO_POSITION) and the tap is ignored.
            int adapterPosition = getAdapterPosition();
            if (items.size() != 0 && adapterPosition >= 0 && adapterPosition < items.size()) {
                appInformation = items.get(adapterPosition);
                int id = view.getId();
                if (id == R.id.notification_open) {
                    LockWindowManager.getInstance().showNotification(appInformation);
                } else if (id == R.id.group_content) {
                    collapseGroup(appInformation.getPackageName());
                } else if (id == R.id.group_setting) {
                    LockWindowManager.getInstance().setPendingPackage(appInformation.getPackageName());
                } else if (id == R.id.group_clear) {
                    // Type 2 messages carry only the package name.
                    EventBus.getDefault().post(new NotifyMessage(2, appInformation.getPackageName()));
                }
            }
        }
    }

    /**
     * Header rows expand the package on tap and post a type 2 clear message for it. The try block
     * catches the exception items.get throws when the holder has no valid position.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;

        HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.expand_app_name);
            view.findViewById(R.id.expand_layout).setOnClickListener(this);
            view.findViewById(R.id.expand_group_clear).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();
                if (id == R.id.expand_layout) {
                    expandGroup(items.get(getAdapterPosition()).getPackageName());
                } else if (id == R.id.expand_group_clear) {
                    EventBus.getDefault().post(new NotifyMessage(2, items.get(getAdapterPosition()).getPackageName()));
                }
            } catch (Exception ignored) {
            }
        }
    }

    class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView appName;
        TextView title;
        TextView content;
        TextView time;

        SingleViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_icon);
            appName = view.findViewById(R.id.app_name);
            title = view.findViewById(R.id.notification_title);
            content = view.findViewById(R.id.notification_content);
            time = view.findViewById(R.id.post_time);
            view.findViewById(R.id.notification_open).setOnClickListener(this);
            view.findViewById(R.id.single_content).setOnClickListener(this);
            view.findViewById(R.id.single_setting).setOnClickListener(this);
            view.findViewById(R.id.single_clear).setOnClickListener(this);
        }

        /**
         * Binds the same fields as bindGroup except the count; a type 2 row holds exactly one
         * notification.
         */
        void bindSingle() {
            AppInformation appInformation = items.get(getAdapterPosition());
            NotificationInfo notificationInfo = appInformation.getNotifications().get(0);
            icon.setImageDrawable(AppUtils.getAppIcon(context, appInformation.getPackageName()));
            appName.setText(appInformation.getAppName());
            if (TextUtils.isEmpty(notificationInfo.getContent())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(notificationInfo.getContent());
            }
            if (TextUtils.isEmpty(notificationInfo.getTicker())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                if (LockScreenSettings.getInstance().isNotificationContentEnable()) {
                    content.setText(notificationInfo.getTicker());
                } else {
                    content.setText(context.getResources().getString(R.string.have_notification));
                }
            }
            time.setText(ClockFormatter.formatRelativeTime(notificationInfo.getTime()));
        }

        /**
         * Both the open button and the content area open the row. Clear posts a type 1 message
         * carrying the package and the row's only notification, unlike the type 2 message from
         * group and header rows, which carries only the package.
         */
        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            if (items.size() > 0 && adapterPosition >= 0) {
                int id = view.getId();
                if (id == R.id.notification_open || id == R.id.single_content) {
                    LockWindowManager.getInstance().showNotification(items.get(adapterPosition));
                } else if (id == R.id.single_setting) {
                    LockWindowManager.getInstance().setPendingPackage(items.get(adapterPosition).getPackageName());
                } else if (id == R.id.single_clear) {
                    EventBus.getDefault().post(new NotifyMessage(1, items.get(adapterPosition).getPackageName(), items.get(adapterPosition).getNotifications().get(0)));
                }
            }
        }
    }
}
