/*
 * Screen that sets its toolbar title and loads an app description page into a MyWebView. It has no
 * other behaviour.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.view.MyWebView;

public class MeSetOneActivity extends BaseShowActivity
{
	@BindView(R.id.top_toolbar)
	Toolbar topToolbar;
	@BindView(R.id.top_title)
	TextView topTitle;
	@BindView(R.id.set_one_web)
	MyWebView setOneWeb;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_me_set_one;
	}

	@Override
	protected boolean isDarkMode() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView()
	{
		setSupportActionBar(topToolbar);
		topTitle.setText(R.string.me_set_one);

		// The page is loaded in every onCreate, including when the activity is recreated.
		setOneWeb.loadUrl("http://docs.example/appdoc/appdesc.html");
	}

}
