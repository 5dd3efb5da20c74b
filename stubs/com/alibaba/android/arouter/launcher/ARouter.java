// Stand-in for ARouter (com.alibaba.android.arouter): the served arouter-api finds its routes only
// by scanning the APK's dex files or through a Gradle plugin, and neither exists under Robolectric.
// init builds the route table from the @Route paths of the activities that the app's manifest
// declares.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private final Map<String, Class<?>> routes = new HashMap<>();

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        try {
            ActivityInfo[] activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                try {
                    Class<?> cls = Class.forName(info.name, false, application.getClassLoader());
                    Route route = cls.getAnnotation(Route.class);
                    if (route != null) {
                        INSTANCE.routes.put(route.path(), cls);
                    }
                } catch (ClassNotFoundException ignored) {
                    // a component of a library that is not on the class path
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Postcard build(String path) {
        return new Postcard(routes.get(path));
    }
}
