/*
 * Stand-in for ShareSDK's OnekeyShare, written for this project.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * One share: show(Context) hands it on to Android's ACTION_SEND chooser, with the title as
 * subject and the text as text. The chooser has no use for the other settings (links, site,
 * silent mode, SSO): their setters do nothing.
 */
public class OnekeyShare {

    private String title = null;
    private String text = null;

    /**
     * 关闭SSO授权（系统分享没有授权步骤）
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
    }

    /**
     * 打开系统分享选择界面
     */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, null));
    }
}
