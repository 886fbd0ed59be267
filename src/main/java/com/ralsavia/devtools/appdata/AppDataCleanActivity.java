/*
 * Shows the proxy layout and passes the activity to BaseActivity.setup; nothing else happens here.
 */
package com.ralsavia.devtools.appdata;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.android.weinmagazinde.R;

public class AppDataCleanActivity extends AppCompatActivity {

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_proxy);
        BaseActivity.setup (this);
    }
}
