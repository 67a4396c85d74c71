// Stand-in for AutoLayout (com.zhy.autolayout.AutoLayoutActivity): behaves as its plain AppCompatActivity base.
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
