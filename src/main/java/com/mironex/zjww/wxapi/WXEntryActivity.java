package com.mironex.zjww.wxapi;

/**
 * 微信分享的回调入口
 *
 */
public class WXEntryActivity extends cn.bidaround.ytcore.wxapi.WXEntryActivity{

}
