// Stand-in for ARouter (com.alibaba.android.arouter): the served arouter-api finds its routes only
// by scanning the APK's dex files or through a Gradle plugin, and neither exists under Robolectric.
// A route with its extras; navigation starts its activity for result on the main thread.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class Postcard {
    private final Class<?> destination;
    private final Bundle extras = new Bundle();

    public Postcard(Class<?> destination) {
        this.destination = destination;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /** Starts nothing when no activity declares this path. */
    public void navigation(Activity activity, int requestCode) {
        if (destination == null) {
            return;
        }
        Intent intent = new Intent(activity, destination).putExtras(extras);
        Runnable start = () -> activity.startActivityForResult(intent, requestCode);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }
}
