// Stand-in for JShare (cn.jiguang.share), which no registry serves. The platform that a share went to.
package cn.jiguang.share.android.api;

public class Platform {
    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
