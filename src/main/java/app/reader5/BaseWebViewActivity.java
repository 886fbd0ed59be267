package app.reader5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.Injector;

import java.io.File;

import app.config.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader4.ReaderApplication;

public class BaseWebViewActivity extends HeaderWebActivity {

    /**
     * One receiver instance lives as long as the activity, and its onReceive only forwards to
     * resumeWebView.
     */
    private final ReloadReceiver receiver = new ReloadReceiver();

    public BaseWebViewActivity() {
        this.showHeader = false;
        this.showNavigation = false;
        this.showLogo = false;
        this.showCloseButton = false;
        // Falls back to black when the configuration has no ui-application-background-color entry.
        this.defaultColor = AppConfiguration.getInstance().getColorWithDefault("ui-application-background-color", Color.BLACK);
        this.useLocalFiles = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected android.view.WindowManager.LayoutParams applyTopGravity(android.view.WindowManager.LayoutParams params) {
        // Replaces the superclass placement so the window fills the screen and is centred rather
        // than pinned.
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Injector.registerPaymentListener(this);
        Intent intent = getIntent();

        // With both null, a Bundle is built so the superclass still finds its web data key.
        if (savedInstanceState == null && intent == null) {
            String value1 = "";
            String recoveredWebData = "PPWebActivity.data";
            File file = new FileHelper(ReaderApplication.getApp()).getDirFile("Home", "infoHome.json");
            if (file.exists()) {
                String jsonString = FileUtils.readFile(file.getAbsolutePath());
                try {
                    JSONObject json = new JSONObject(jsonString);
                    // getString throws when the key is missing, which leaves value1 as the empty
                    // string.
                    value1 = json.getString(recoveredWebData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // In this branch the key is always put, holding an empty string when the file is
            // absent or unreadable.
            savedInstanceState = new Bundle();
            savedInstanceState.putString(recoveredWebData, value1);
        }

        super.onCreate(savedInstanceState);

        String publicationId = "";
        String issueId = "";
        // -1 marks "no page". A JSONException on any key leaves that value and all later ones at
        // their defaults, and a missing file leaves all of them at their defaults.
        int pageNumber = -1;

        File file = new FileHelper(ReaderApplication.getApp()).getDirFile("Reader", "infoReader.json");
        if (file.exists()) {
            String jsonString = FileUtils.readFile(file.getAbsolutePath());
            try {
                JSONObject json = new JSONObject(jsonString);
                publicationId = json.getString("READER_INTENT_PUBLICATION_ID");
                issueId = json.getString("READER_INTENT_ISSUE_ID");
                pageNumber = json.getInt("READER_INTENT_PAGE_NUMBER");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!publicationId.isEmpty() && !issueId.isEmpty() && pageNumber != -1) {
            ReaderApplication.openUrlSimple(this, "ralsavia://read/" + publicationId + "/" + issueId);
        }
    }

    private void resumeWebView() {
        try {
            // The JavaScript wraps its own call in try/catch, so pages without
            // Ralsavia.resumeActivity do not raise a script error.
            getWebView().loadUrl("javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
        } catch (NullPointerException e) {
            // Catches the case where getWebView returns null, so a broadcast arriving without a
            // web view only logs.
            Log.e("Bookshelf", "PPHomeWebViewActivity.refresh", e);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("Bookshelf", "onDestroy PPHomeWebViewActivity");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            resumeWebView();
        }
    }
}
