/*
 * Shows one fixed web page on a dark-themed screen. The base class supplies the layout from
 * getLayoutId and the @BindView fields; onCreate then sets the toolbar as action bar, fills the
 * title from a string resource and loads the page into the bound MyWebView.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.view.MyWebView;

public class MeSetThreeActivity extends BaseShowActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_set_three;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.set_three_web)
    MyWebView setThreeWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Called only after super.onCreate, so that the layout and the bound fields used here are
     * already in place.
     */
    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.me_set_three);
          // The page address is fixed in code rather than taken from the launching Intent, so
          // every launch shows the same page.
          setThreeWeb.loadUrl("http://app.vendor.example/appdoc/lwdesc.html");
    }
}
