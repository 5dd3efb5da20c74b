// Stand-in for JShare (cn.jiguang.share), which no registry serves.
package cn.jiguang.share.qqmodel;

public final class QZone {
    public static final String Name = "QZone";
}
