// Stand-in for JShare (cn.jiguang.share), which no registry serves. A share goes straight to the
// platform's app, on the main thread: error 40009 when that app is not installed, otherwise an
// ACTION_SEND to it with the title, the text and url, and the image, then onComplete.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class JShareInterface {
    public static final int ACTION_SHARE = 9;
    public static final int ERROR_APP_NOT_INSTALLED = 40009;
    private static final Map<String, String> APPS = new HashMap<>();
    private static Context context;

    static {
        APPS.put("Wechat", "com.tencent.mm");
        APPS.put("WechatMoments", "com.tencent.mm");
        APPS.put("QQ", "com.tencent.mobileqq");
        APPS.put("QZone", "com.tencent.mobileqq");
        APPS.put("SinaWeibo", "com.sina.weibo");
    }

    /**
     * Does nothing here, while the JShare SDK's setDebugMode turns its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * The config is ignored here, while the JShare SDK reads each platform's app keys from it at
     * init.
     */
    public static void init(Context appContext, PlatformConfig config) {
        context = appContext.getApplicationContext();
    }

    public static void share(String name, ShareParams params, PlatActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Platform platform = new Platform(name);
            String app = APPS.get(name);
            try {
                context.getPackageManager().getPackageInfo(app == null ? "" : app, 0);
            } catch (PackageManager.NameNotFoundException e) {
                listener.onError(platform, ACTION_SHARE, ERROR_APP_NOT_INSTALLED, e);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(app)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
            String text = params.getText() == null ? params.getUrl()
                    : params.getUrl() == null ? params.getText() : params.getText() + "\n" + params.getUrl();
            intent.putExtra(Intent.EXTRA_TEXT, text);
            Uri image = params.getImagePath() != null ? Uri.fromFile(new File(params.getImagePath()))
                    : params.getImageUrl() != null ? Uri.parse(params.getImageUrl()) : null;
            intent.setType(image == null ? "text/plain" : "image/*");
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
            }
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                listener.onError(platform, ACTION_SHARE, -1, e);
                return;
            }
            listener.onComplete(platform, ACTION_SHARE, new HashMap<>());
        });
    }
}
