// Stand-in for zhy AutoLayout's AutoLayoutActivity: an AppCompatActivity. Layouts here use plain
// dp sizes, so nothing is rescaled; the activity only reads the design size for AutoUtils.
package com.zhy.autolayout;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoLayoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AutoUtils.init(this);
        super.onCreate(savedInstanceState);
    }
}
