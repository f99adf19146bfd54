/*
 * Shows one fixed web page on a dark-themed screen, in the same way as MeSetThreeActivity but with
 * its own layout, title string and page. onCreate sets the toolbar as action bar, sets the title
 * and then loads the page into the bound MyWebView.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.view.MyWebView;

public class MeSetTwoActivity extends BaseShowActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_set_two;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.set_two_web)
    MyWebView setTwoWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Must follow super.onCreate, because it uses the bound toolbar, title and web view fields.
     */
    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.me_set_two);
          // The address is a constant, unlike PrivacyPolicyActivity, which reads its address from
          // the Intent.
          setTwoWeb.loadUrl("http://app.vendor.example/appdoc/yydesc.html");
    }
}
