// Stand-in for JShare (cn.jiguang.share), which no registry serves.
package cn.jiguang.share.weibo;

public final class SinaWeibo {
    public static final String Name = "SinaWeibo";
}
