/*
 * Shows a web page whose address comes from the caller. onCreate lets the base class set up the
 * dark layout and bound views, makes the toolbar the action bar, reads the string extra
 * "policyUrl" from the launching Intent and loads it into the bound MyWebView.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.view.MyWebView;

public class PrivacyPolicyActivity extends BaseShowActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.privacy_policy_web_view)
    MyWebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        // Whoever starts this screen must put the address into the Intent under the key
        // "policyUrl". The key has to match that caller exactly.
        String policyUrl = getIntent().getStringExtra("policyUrl");
        wv.loadUrl(policyUrl);
    }
}
