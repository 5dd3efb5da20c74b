// Stand-in for JShare (cn.jiguang.share), which no registry serves.
package cn.jiguang.share.wechat;

public final class WechatMoments {
    public static final String Name = "WechatMoments";
}
