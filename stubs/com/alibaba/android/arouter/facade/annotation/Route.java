// Stand-in for ARouter (com.alibaba.android.arouter): the served arouter-api finds its routes only
// by scanning the APK's dex files or through a Gradle plugin, and neither exists under Robolectric.
// The path under which an activity is opened.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
