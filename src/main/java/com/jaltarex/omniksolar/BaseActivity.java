/*
 * Base activity for the app's screens; its onCreate only defers to AppCompatActivity and adds
 * nothing.
 */
package com.jaltarex.omniksolar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

  /**
 *功能 基类
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
