/*
 * Keeps the in-memory catalog of lock screen skins, grouped by configured type and also flattened
 * into one list. reload parses every type in a background task, plus the custom skin paths saved
 * in shared preferences, and posts SkinLoadedEvent when the last outstanding load ends. A type is
 * read from its downloaded XML file when that type's success flag is set, and from the bundled
 * asset otherwise. Readers and writers synchronize on the class object, and a failed parse of a
 * downloaded file can ask SkinUpdater to download that type again.
 */
package app.skin2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.android.ijoysoftlib.entity.SkinInfo;

import config.AppConfig;
import app.skin.db.FavoriteSkinDao;
import download.DownloadManager;
import lockscreen.LockScreenSettings;
import app.notify.SkinLoadedEvent;

import app.task.TaskCallback;
import app.task.TaskHandle;
import app.task.TaskRunner;
import app.task.TaskWork;

import app.util.AppContextHolder;
import app.util.FileUtil;
import app.util.IoUtil;
import app.util.ListUtils;
import app.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

public class SkinManager {
    private static volatile SkinManager instance;

    /**
     * Raised at the start of each reload's background work and lowered in its result callback;
     * getSkins and getRandomSkin refuse real results while it is nonzero.
     */
    private final AtomicInteger loadingCount = new AtomicInteger();
    /**
     * Every skin of every type plus the custom skins; it is the pool for random picks, and
     * refreshSkinType swaps one type's entries in place.
     */
    private final List<SkinInfo> skinList;
    /**
     * Skins per configured type key; after a reload, only types that yielded at least one skin
     * have an entry.
     */
    private final HashMap<String, List<SkinInfo>> skinMap;
    private List<SkinInfo> customSkins;

    /**
     * The root_url attribute of the skin element parsed most recently; it is shared by
     * parseSkinXml and resolveUrl.
     */
    private String rootUrl = null;
    /**
     * Prefixes the root to relative values. Empty values, and values already containing
     * android_asset or http, are returned unchanged, as is every value when no root was read. For
     * example, root r/ and a.jpg give r/a.jpg.
     */
    private String resolveUrl(String original) {
        final String root = rootUrl;
        if (TextUtils.isEmpty(root)) {
            return original;
        }
        if (TextUtils.isEmpty(original)
                || original.contains("android_asset")
                || original.contains("http")
                || original.contains("https")) {
            return original;
        }
        return root + original;
    }

    private SkinManager() {
        skinList = new ArrayList<>();
        skinMap = new HashMap<>();

        for (String type : AppConfig.getInstance().getConfig().skinKeys) {
            skinMap.put(type, new ArrayList<SkinInfo>());
        }
        customSkins = new ArrayList<>();
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    private Application getApplication() {
        return AppContextHolder.getInstance().getApplication();
    }

    /**
     * Only non-asset skins that are not already present go to the front of the list, and only then
     * is the list persisted; presence is tested with SkinInfo.equals.
     */
    public void addCustomSkin(SkinInfo info) {
        synchronized (SkinManager.class) {
            if (info == null) return;
            if (info.type != 0 && !customSkins.contains(info)) {
                customSkins.add(0, info);
                saveCustomSkins(customSkins);
            }
        }
    }

    /**
     * The custom key reads saved paths. Any other key parses that type's XML with reload true, so
     * a broken downloaded file triggers a new download.
     */
    private List<SkinInfo> loadSkinsByType(String type) {
        if (TextUtils.equals(type, "skin_custom")) {
            return loadCustomSkins();
        }
        return loadSkins(type, true);
    }

    /**
     * Rebuilds custom skins from the string that saveCustomSkins joins with &&. Only entries
     * starting with / become skins, each marked as type 1 (sdcard).
     */
    private List<SkinInfo> loadCustomSkins() {
        List<SkinInfo> skins = new ArrayList<>();
        SharedPreferences preferences = getApplication().getSharedPreferences("skinconfig", Context.MODE_PRIVATE);

        String skinUris = preferences.getString("skin_uris", "");
        if (skinUris != null && !TextUtils.isEmpty(skinUris)) {
            String[] uris = skinUris.split("&&");
            for (String st : uris) {
                if (!TextUtils.isEmpty(st) && st.startsWith("/")) {
                    SkinInfo info = new SkinInfo();
                    info.type = 1;
                    info.path = st;
                    skins.add(info);
                }
            }
        }
        return skins;
    }


    /**
     * Returns the default skin while a reload runs. Otherwise net skins (type 2) qualify only at
     * download status 3 while other types always qualify, one candidate is picked uniformly, and
     * an empty pool also yields the default.
     */
    public SkinInfo getRandomSkin() {
        synchronized (SkinManager.class) {
            if (loadingCount.get() == 0) {
                SkinInfo random = null;
                if (skinList.size() != 0) {
                    List<SkinInfo> list = new ArrayList<>();
                    for (SkinInfo item : skinList) {
                        if (item.type == 2) {
                            // 网络壁纸仅在下载状态为3时参与随机
                            if (DownloadManager.getStatus(item.description, item) == 3) {
                                list.add(item);
                            }
                        } else {
                            list.add(item);
                        }
                    }
                    if (!list.isEmpty()) {
                        random = list.get(new Random().nextInt(list.size()));
                    }
                }
                return (skinList.size() == 0 || random == null) ? SkinInfo.createDefault() : random;
            }
            return SkinInfo.createDefault();
        }
    }

    /**
     * Returns the internal lists themselves, not copies. Returns null while loading, and also for
     * a type that had no map entry after a reload. This, getRandomSkin, addCustomSkin and
     * refreshSkinType hold the same lock as the reload's work.
     */
    public List<SkinInfo> getSkins(String type) {
        synchronized (SkinManager.class) {
            if (loadingCount.get() == 0) {
                if (TextUtils.equals(type, "skin_custom")) {
                    return customSkins;
                }
                return skinMap.size() == 0 ? null : skinMap.get(type);
            }
            return null;
        }
    }

    private void parseRootUrl(XmlPullParser parser) {
        rootUrl = parser.getAttributeValue(null, "root_url");
    }

    /**
     * Builds one SkinInfo from an item element. The resolved thumb attribute goes to name, the url
     * attribute to path, and the resolved download_url to description, and net items get the
     * download directory prepended to path. With replacement on, replaceFrom becomes replaceTo in
     * name and description, and both revert to their unreplaced values on any exception.
     */
    private void parseItem(XmlPullParser parser, List<SkinInfo> list) {
        String name = resolveUrl(parser.getAttributeValue(null, "thumb"));
        String thumb = parser.getAttributeValue(null, "url");
        String from = parser.getAttributeValue(null, "from");
        String downloadUrl = resolveUrl(parser.getAttributeValue(null, "download_url"));
        SkinInfo info = new SkinInfo();
        // 0assets，1sdcard，2net
        info.type = TextUtils.equals(from, "net") ? 2 : 0;
        info.path = info.type == 2 ? AppConfig.getInstance().getConfig().downloadDir + thumb : thumb;
        info.name = name;//替换图片域名用到，原始地址
        info.description = downloadUrl;
        if(AppConfig.getInstance().getConfig().replaceEnabled){//替换域名
            try{
                info.name = info.name.replace(AppConfig.getInstance().getConfig().replaceFrom,AppConfig.getInstance().getConfig().replaceTo);
                info.description = info.description.replace(AppConfig.getInstance().getConfig().replaceFrom,AppConfig.getInstance().getConfig().replaceTo);
            }catch (Exception e){
                info.name = name;
                info.description = downloadUrl;
            }
        }
        if (info.type == 0) {
            // 只加载真实存在的asset资源
            try {
                String path = info.path;
                String[] segment = path.replace("file:///android_asset/", "").split("/");
                String[] assets = getApplication().getAssets().list(segment[0] + "/" + segment[1]);
                if (assets != null && assets.length > 0) {
                    for (String asset : assets) {
                        if (segment[2].equals(asset)) {
                            list.add(info);
                            break;
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        } else {
            list.add(info);
        }
    }

    /**
     * Runs the whole rebuild as one background task under the class lock, so synchronized readers
     * wait until it ends; an exception stops the rebuild and keeps whatever had been loaded up to
     * that point.
     */
    public void reload() {
        TaskRunner.with(this)
                .work(new TaskWork<SkinManager, Void, Void, Void>() {
                    @Override
                    public Void doInBackground(SkinManager user, TaskHandle<Void> handle, Void... params) {
                        synchronized (SkinManager.class) {
                            if (user == null) return null;

                            try {
                                loadingCount.incrementAndGet();

                                skinList.clear();
                                skinMap.clear();
                                customSkins.clear();

                                for (String type : AppConfig.getInstance().getConfig().skinKeys) {
                                    List<SkinInfo> loadedList = loadSkinsByType(type);
                                    if (ListUtils.size(loadedList) > 0) {
                                        skinMap.put(type, loadedList);
                                        skinList.addAll(loadedList);
                                    }
                                }
                                customSkins = loadSkinsByType("skin_custom");
                                skinList.addAll(customSkins);
                            } catch (Exception ignore) {
                            }
                        }
                        return null;
                    }
                })
                .onResult(new TaskCallback<SkinManager, Void>() {
                    @Override
                    public void onPostExecute(SkinManager user, Void result) {
                        if (user == null) return;
                        // Posts only when this was the last outstanding reload, so overlapping
                        // reloads announce completion once.
                        if (user.loadingCount.decrementAndGet() == 0) {
                            EventBus.getDefault().post(new SkinLoadedEvent());
                        }
                    }
                })
                .execute();
    }

    public boolean isLoaded() {
        return loadingCount.get() == 0;
    }

    /**
     * Replaces one type's skins after a download: the old entries are removed from the flat list
     * by equality and the new ones are appended. If the new parse yields nothing, the previous
     * skins stay.
     */
    public void refreshSkinType(String skinType, boolean reload) {
        synchronized (SkinManager.class) {
            List<SkinInfo> loadedList = loadSkins(skinType, reload);
            if (ListUtils.size(loadedList) > 0) {
                List<SkinInfo> list = skinMap.get(skinType);
                if (list != null && list.size() > 0) {
                    skinList.removeAll(list);
                }
                skinMap.put(skinType, loadedList);
                skinList.addAll(loadedList);
            }
        }
    }

    /**
     * The per-type success flag, set after a downloaded file is renamed into place, selects the
     * downloaded file over the bundled asset.
     */
    public List<SkinInfo> loadSkins(String type, final boolean reload) {
        boolean downloadSuccess = LockScreenSettings.getInstance().getFlag(type + "_download_success", false);
        return parseSkinXml(type, reload, downloadSuccess);
    }

    /**
     * Reads xml/<type>.xml with a pull parser, where the skin element sets the root and each item
     * element adds a skin. Any failure, including a missing file, returns the items parsed before
     * it.
     */
    public List<SkinInfo> parseSkinXml(String type, final boolean reload, boolean downloadSuccess) {
        // Cleared so that a root read while parsing an earlier type does not carry over into this
        // one.
        rootUrl = null;
        String path = "xml/" + type + ".xml";
        List<SkinInfo> list = new ArrayList<>();
        InputStream is = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            if (downloadSuccess) {
                is = new FileInputStream(new File(SkinUpdater.skinDir, path));
            } else {
                is = getApplication().getAssets().open(path);
            }
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("skin".equals(parser.getName())) {
                            parseRootUrl(parser);
                        } else if ("item".equals(parser.getName())) {
                            parseItem(parser, list);
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Only a parse of a downloaded file with reload set re-enables the download and
            // restarts it. downloadSkinXml(type, false) then refreshes with reload false, so a
            // second failure does not loop.
            if (reload) {// 防止死循环
                if (downloadSuccess) {// 本地文件不存在或损坏时重新下载，这样才能及时保证有新的内容
                    LogUtils.log("SkinLog","壁纸解析错误 重新下载一次 type = "+type);
                    LockScreenSettings.getInstance().setFlag(type + "_download_enable", true);
                    SkinUpdater.getInstance().downloadSkinXml(type, false);
                }
            }
        } finally {
            IoUtil.close(is);
        }
        return list;
    }

    /**
     * Asset skins cannot be removed. For any other skin, the file or directory at its path is
     * deleted, its favorite entry is dropped and the remaining list is saved.
     */
    public void removeCustomSkin(SkinInfo info) {
        if (info == null) return;
        if (info.type == 0) return;
        customSkins.remove(info);
        FileUtil.deleteRecursive(new File(info.path));
        FavoriteSkinDao.getInstance().removeFavorite(info);
        saveCustomSkins(customSkins);
    }

    /**
     * Filters a copy with a type-1 predicate, leaving customSkins itself untouched, then joins the
     * remaining paths with &&. For example, /a.jpg and /b.jpg give /a.jpg&&/b.jpg, and an empty
     * list stores an empty string.
     */
    private void saveCustomSkins(List<SkinInfo> skins) {
        List<SkinInfo> list = new LinkedList<>(skins);
        ListUtils.filter(list, new ListUtils.FilterPredicate<SkinInfo>() {
            @Override
            public boolean test(SkinInfo e) {
                return e.type != 1;
            }
        });
        StringBuilder skinUris = new StringBuilder();
        if (!list.isEmpty()) {
            for (int i = 0, size = list.size(); i < size; i++) {
                skinUris.append(list.get(i).path);
                if (i != size - 1) {
                    skinUris.append("&&");
                }
            }
        }
        getApplication().getSharedPreferences("skinconfig", Context.MODE_PRIVATE).edit().putString("skin_uris", skinUris.toString()).apply();
    }

}
