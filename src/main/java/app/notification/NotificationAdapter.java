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

/**
 * Each AppInformation is one row, and its notification count picks the view type. After
 * collapseGroup, a package occupies several adjacent rows: an empty header row followed by one row
 * per notification.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final View emptyView;
    private final List<AppInformation> items;

    public NotificationAdapter(Context context, View emptyView) {
        this.context = context;
        this.emptyView = emptyView;
        items = new ArrayList<>();
    }

    /**
     * Merges every row of package str into one row at the first match's index. The merged row
     * carries all their notifications in list order and the first row's app name. Row i is
     * reported changed and the rows after it removed: 3 matching rows give a removal of 2 at
     * i + 1. Any exception is swallowed.
     */
    private void expandGroup(String str) {
        try {
            List arrayList = new ArrayList();
            int i = -1;
            for (int i2 = 0; i2 < items.size(); i2++) {
                AppInformation appInformation = items.get(i2);
                if (appInformation.getPackageName().equals(str)) {
                    if (i == -1) {
                        i = i2;
                    }
                    arrayList.add(appInformation);
                }
            }
            if (i != -1 && !arrayList.isEmpty()) {
                List arrayList2 = new ArrayList();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.addAll(((AppInformation) it.next()).getNotifications());
                }
                AppInformation appInformation2 = new AppInformation();
                appInformation2.setPackageName(str);
                appInformation2.setAppName(((AppInformation) arrayList.get(0)).getAppName());
                appInformation2.getNotifications().addAll(arrayList2);
                items.removeAll(arrayList);
                items.add(i, appInformation2);
                notifyItemChanged(i);
                notifyItemRangeRemoved(i + 1, Math.max(0, arrayList.size() - 1));
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Replaces the first row of package str with an empty header row and inserts one
     * single-notification row per notification right after it. For example, 3 notifications at
     * index 2 insert rows 3 to 5. A row with no notifications is left as it is.
     */
    private void collapseGroup(String str) {
        int i = 0;
        try {
            while (true) {
                if (i >= items.size()) {
                    i = -1;
                    break;
                } else if (items.get(i).getPackageName().equals(str)) {
                    break;
                } else {
                    i++;
                }
            }
            if (i != -1) {
                AppInformation appInformation = items.get(i);
                List<NotificationInfo> notifications = appInformation.getNotifications();
                ArrayList arrayList = new ArrayList();
                if (!notifications.isEmpty()) {
                    AppInformation appInformation2 = new AppInformation();
                    appInformation2.setPackageName(appInformation.getPackageName());
                    appInformation2.setAppName(appInformation.getAppName());
                    items.set(i, appInformation2);
                    notifyItemChanged(i);
                    for (NotificationInfo notificationInfo : notifications) {
                        AppInformation appInformation3 = new AppInformation();
                        appInformation3.setPackageName(appInformation.getPackageName());
                        appInformation3.setAppName(appInformation.getAppName());
                        appInformation3.getNotifications().add(notificationInfo);
                        arrayList.add(appInformation3);
                    }
                    items.addAll(i + 1, arrayList);
                    notifyItemRangeInserted(i + 1, arrayList.size());
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Every row of the package is scanned. A notification whose id is already present replaces
     * that entry in place; otherwise it is appended to a row of the package. A new row is created
     * only when no row has the package.
     */
    public void addNotification(String str, NotificationInfo notificationInfo) {
        AppInformation appInformation = null;
        try {
            NotificationInfo notificationInfo2 = null;
            for (AppInformation appInformation2 : items) {
                if (appInformation2.getPackageName().equals(str)) {
                    Iterator<NotificationInfo> it = appInformation2.getNotifications().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            appInformation = appInformation2;
                            break;
                        }
                        NotificationInfo next = it.next();
                        if (next.getNotificationId() == notificationInfo.getNotificationId()) {
                            appInformation = appInformation2;
                            notificationInfo2 = next;
                            break;
                        }
                    }
                    if (notificationInfo2 != null) {
                        break;
                    }
                }
            }
            if (appInformation != null) {
                int indexOf = items.indexOf(appInformation);
                if (notificationInfo2 != null) {
                    appInformation.getNotifications().set(appInformation.getNotifications().indexOf(notificationInfo2), notificationInfo);
                } else {
                    appInformation.getNotifications().add(notificationInfo);
                }
                notifyItemChanged(indexOf);
                return;
            }
            AppInformation appInformation3 = new AppInformation();
            appInformation3.setPackageName(str);
            appInformation3.setAppName(AppUtils.getAppLabel(context, str));
            appInformation3.getNotifications().add(notificationInfo);
            // New packages go to the top, at position 0.
            items.add(0, appInformation3);
            notifyItemInserted(0);
            emptyView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception unused) {
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns 0 for a row without notifications (header), 1 for two or more (group) and 2 for
     * exactly one (single). onCreateViewHolder maps these same numbers to layouts, so the two must
     * change together.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        int size = items.get(i).getNotifications().size();
        if (size == 0) {
            return 0;
        }
        return size <= 1 ? 2 : 1;
    }

    /**
     * Drops all rows of the package and reports one range starting at the first match. That single
     * range assumes the package's rows are adjacent, as collapseGroup inserts them.
     */
    public void removePackage(String str) {
        try {
            ArrayList arrayList = new ArrayList();
            int i = -1;
            for (int i2 = 0; i2 < items.size(); i2++) {
                AppInformation appInformation = items.get(i2);
                if (appInformation.getPackageName().equals(str)) {
                    if (i < 0) {
                        i = i2;
                    }
                    arrayList.add(appInformation);
                }
            }
            if (i != -1 && !arrayList.isEmpty()) {
                items.removeAll(arrayList);
                notifyItemRangeRemoved(i, arrayList.size());
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * A row holding only this notification is removed as a whole. In a row with several
     * notifications, just the entry is dropped and the row rebinds. Rows with no notifications
     * never match.
     */
    public void removeNotification(String packageName, int notificationId) {
        AppInformation appInformation = null;
        NotificationInfo notificationInfo = null;
        try {
            for (AppInformation next : items) {
                if (next.getPackageName().equals(packageName)) {
                    List<NotificationInfo> notifications = next.getNotifications();
                    if (notifications.size() == 1 && notifications.get(0).getNotificationId() == notificationId) {
                        appInformation = next;
                        break;
                    } else if (notifications.size() > 1) {
                        Iterator<NotificationInfo> it2 = notifications.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                NotificationInfo next2 = it2.next();
                                if (next2.getNotificationId() == notificationId) {
                                    notificationInfo = next2;
                                    appInformation = next;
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
                // If the package is left with exactly one row and that row has no notifications,
                // the header is removed too. This is reported as two rows ending at the removed
                // position: a removed row at 4 reports 3 to 4, which assumes the header sat
                // directly above it.
                int indexOf = items.indexOf(appInformation);
                items.remove(appInformation);
                int i = 0;
                AppInformation appInformation2 = null;
                for (AppInformation appInformation3 : items) {
                    if (appInformation3.getPackageName().equals(packageName)) {
                        i++;
                        appInformation2 = appInformation3;
                    }
                }
                if (i == 1 && appInformation2.getNotifications().size() == 0) {
                    items.remove(appInformation2);
                    notifyItemRangeRemoved(indexOf - 1, 2);
                } else {
                    notifyItemRemoved(indexOf);
                }
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * The entries are copied into this adapter's own list, so later changes to the caller's list
     * are not seen. Null gives an empty adapter.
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
     * their row through getAdapterPosition rather than i.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder b0Var, int i) {
        if (b0Var instanceof HeaderViewHolder) {
            ((HeaderViewHolder) b0Var).title.setText(items.get(i).getAppName());
        } else if (b0Var instanceof GroupViewHolder) {
            ((GroupViewHolder) b0Var).bindGroup();
        } else if (b0Var instanceof SingleViewHolder) {
            ((SingleViewHolder) b0Var).bindSingle();
        }
    }

    /**
     * Any type other than 0 and 1 gets the single layout.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notificationg_group_header, viewGroup, false));
        } else if (i == 1) {
            return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notificationg_group, viewGroup, false));
        } else {
            return new SingleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification_single, viewGroup, false));
        }
    }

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

        /**
         * Shows only the first notification, and "more" counts the rest: 4 notifications show 3.
         * Type 1 guarantees at least two entries.
         */
        void bindGroup() {
            AppInformation appInformation = items.get(getAdapterPosition());
            NotificationInfo notificationInfo = appInformation.getNotifications().get(0);
            icon.setImageDrawable(AppUtils.getAppIcon(context, appInformation.getPackageName()));
            appName.setText(appInformation.getAppName());
            // The title shows getContent and the second line shows getTicker. When notification
            // content is disabled in settings, the ticker is replaced by a generic string, but the
            // line is still shown.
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
            more.setText(context.getResources().getString(R.string.more_notifications, appInformation.getNotifications().size() - 1));
        }

        @Override
        public void onClick(View view) {
            AppInformation event;
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while the list is changing, so the index
            // is checked before use.
            if (items.size() != 0 && adapterPosition >= 0 && adapterPosition < items.size()) {
                event = items.get(adapterPosition);
                int id = view.getId();
                if (id == R.id.notification_open) {
                    LockWindowManager.getInstance().showNotification(event);
                } else if (id == R.id.group_content) {
                    collapseGroup(event.getPackageName());
                } else if (id == R.id.group_setting) {
                    LockWindowManager.getInstance().setPendingPackage(event.getPackageName());
                } else if (id == R.id.group_clear) {
                    // The group clear sends message 2 with the package only, while the single-row
                    // clear sends 1 together with that row's notification.
                    EventBus.getDefault().post(new NotifyMessage(2, event.getPackageName()));
                }
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;

        HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.expand_app_name);
            view.findViewById(R.id.expand_layout).setOnClickListener(this);
            view.findViewById(R.id.expand_group_clear).setOnClickListener(this);
        }

        /**
         * The position is not checked here. An out-of-range index throws inside the try and is
         * swallowed.
         */
        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();
                if (id == R.id.expand_layout) {
                    expandGroup(items.get(getAdapterPosition()).getPackageName());
                } else if (id == R.id.expand_group_clear) {
                    EventBus.getDefault().post(new NotifyMessage(2, items.get(getAdapterPosition()).getPackageName()));
                }
            } catch (Exception unused) {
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
