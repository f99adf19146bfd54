// Stand-in for zhy AutoLayout's AutoLayoutActivity: an AppCompatActivity. Layouts here use plain
// dp sizes, so nothing is rescaled.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
