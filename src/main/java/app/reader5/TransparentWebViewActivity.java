/*
 * Overlay web activity that loads local files with no header or controls, and opens and closes
 * without transition animation. When the superclass asks for window placement, it reads the ppbw
 * fragment parameter of the launch URI to dock the window left or right. It then pushes the layout
 * down by 56 dp and tints it with a configurable darkening colour. Taps on the surrounding parent
 * close the activity.
 */
package app.reader5;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPWebViewActivityRelativeLayout;

import app.config.AppConfiguration;

import com.ralsavia.android.weinmagazinde.R;

import app.reader4.ReaderApplication;

public class TransparentWebViewActivity extends HeaderWebActivity {

    public TransparentWebViewActivity() {
        this.showHeader = false;
        this.showNavigation = false;
        this.showLogo = false;
        this.showCloseButton = false;
        this.useLocalFiles = true;
    }

    @Override
    protected android.view.WindowManager.LayoutParams applyTopGravity(android.view.WindowManager.LayoutParams params) {
        params.gravity = Gravity.LEFT;

        Uri uri = getIntent().getData();

        String value = FileUtils.getFragmentParameter(uri.getFragment(), "ppbw");

        // A negative ppbw such as "-300" docks right, while a missing, zero or positive value
        // keeps left. A non-numeric value throws NumberFormatException.
        if (value != null && Integer.parseInt(value) < 0) {
            params.gravity = Gravity.RIGHT;
        }

        PPWebViewActivityRelativeLayout parent = (PPWebViewActivityRelativeLayout) findViewById(R.id.webViewActivityLayout);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
        // Adds to the current margin rather than setting it, so each call shifts the layout
        // another 56 dp.
        frameParams.topMargin += ReaderApplication.dpToPx(56);

        // The default is black at about half opacity when ui-panels-darkening-layer is not
        // configured.
        parent.setBackgroundColor(AppConfiguration.getInstance().getColorWithDefault("ui-panels-darkening-layer", Color.parseColor("#80000000")));

        ViewGroup grandParent = (ViewGroup) parent.getParent();
        grandParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Passing 0, 0 removes the closing animation, matching the opening done in
                // onCreate.
                overridePendingTransition(0, 0);
            }
        });

        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
    }
}
