/*
 * Shows the registration screen as two tabbed pages on a NoScrollViewPager linked to a TabLayout,
 * with phone registration first and email registration second. The pages and their tab labels are
 * built in initTab, right after super.onCreate.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import butterknife.BindView;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseActivity;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragmentAdapter;
import cn.aldevia.common.airpurifier.ui.custom.view.NoScrollViewPager;

import java.util.ArrayList;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.register_tab)
    TabLayout registerTab;
    @BindView(R.id.register_view_pager)
    NoScrollViewPager registerViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTab();
    }

    private void initTab() {
        ArrayList<BaseFragment> fragList = new ArrayList<>();
        fragList.add(RegisterPhoneFragment.newInstance());
        fragList.add(RegisterEmailFragment.newInstance());

        // Labels are added in the same order as the fragments, so each index pairs a page with its
        // tab title.
        ArrayList<CharSequence> fragTags = new ArrayList<>();
        fragTags.add(getString(R.string.register_phone));
        fragTags.add(getString(R.string.register_email));

        BaseFragmentAdapter adapter = new BaseFragmentAdapter<>(getSupportFragmentManager(), fragList, fragTags);
        registerViewPager.setAdapter(adapter);
        // Linking after the adapter is set lets the TabLayout build one tab for each adapter page.
        registerTab.setupWithViewPager(registerViewPager);
    }

}
