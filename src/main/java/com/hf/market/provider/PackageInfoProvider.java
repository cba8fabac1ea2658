/*
 * Keeps a map from package name to PackageInfo for installed non-system packages. init stores the
 * context and fills the map; loadPackages rebuilds it later, and lookups and the list getter read
 * it.
 */
package com.hf.market.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地安装包信息提供者
 */

public class PackageInfoProvider {
    private Context context;
    private static PackageInfoProvider instance;
    private ConcurrentHashMap<String, PackageInfo> packages;

    public static PackageInfoProvider getInstance() {
        if (instance == null) {
            instance = new PackageInfoProvider();
        }
        return instance;
    }

    private PackageInfoProvider() {
        packages = new ConcurrentHashMap<>();
    }

    public void init(Context context) {
        this.context = context;
        loadPackages();
    }

    /**
     * Needs init to have stored the context first; synchronized so two reloads cannot interleave
     * their clear and put steps.
     */
    public synchronized void loadPackages() {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        // The map is emptied before refilling, so a lookup from another thread during a reload can
        // briefly miss a package that is installed.
        packages.clear();
        for (PackageInfo pi : infos) {
            // 只保留非系统应用
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                packages.put(pi.packageName, pi);
            }
        }
    }

    public boolean isInstall(String packageName) {
        // Reflects the last load only; packages installed or removed since then show up after
        // loadPackages runs again.
        return packages.containsKey(packageName);
    }

    public PackageInfo get(String packName) {
        return packages.get(packName);
    }

    public List<PackageInfo> getPackages() {
        // Returns a new list each call, so callers can change it without affecting the map.
        return new ArrayList<PackageInfo>(packages.values());
    }
}
