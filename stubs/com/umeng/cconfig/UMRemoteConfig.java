// Stand-in for Umeng's remote config (com.umeng.cconfig), which no registry serves and whose
// server can't be had here. The server's part is played by a local JSON object file, named by the
// system property "umeng.remote.config.file": once the app has set its listener, the values are
// fetched from it on the main thread and onFetchComplete is called (a missing or bad file is a
// failed fetch, which calls nothing). activeFetchConfig makes the fetched values active, and
// getConfigValue reads the active ones.
package com.umeng.cconfig;

import android.os.Handler;
import android.os.Looper;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class UMRemoteConfig {
    public static final String FILE_PROPERTY = "umeng.remote.config.file";
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();
    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();
    private OnConfigStatusChangedListener listener;
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(this::fetch);
    }

    private void fetch() {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(
                    new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            fetched = values;
        } catch (Exception e) {
            return;
        }
        if (listener != null) {
            listener.onFetchComplete();
        }
        if (settings.autoUpdateModeEnabled) {
            activeFetchConfig();
        }
    }

    public void activeFetchConfig() {
        if (fetched == null) {
            return;
        }
        active = fetched;
        fetched = null;
        if (listener != null) {
            listener.onActiveComplete();
        }
    }

    public String getConfigValue(String key) {
        return active.get(key);
    }
}
