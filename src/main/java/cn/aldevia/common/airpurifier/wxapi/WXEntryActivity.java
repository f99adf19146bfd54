package cn.aldevia.common.airpurifier.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信callback
 */
public class WXEntryActivity extends WXCallbackActivity {

}
