// Stand-in for Umeng's common SDK (com.umeng.umsdk:common). The served one is an analytics service
// whose obfuscated classes fail the JVM's bytecode verifier under Robolectric, so it can't run
// here; this one takes the app's start calls and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static void preInit(Context context, String appkey, String channel) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
