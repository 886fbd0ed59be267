package com.ralsavia.reader.util;

import android.content.Context;

import androidx.webkit.WebViewAssetLoader;

import java.io.File;

public class PublicStorageAssetResolver implements WebAssetResolver {
    private Context context;
    private WebViewAssetLoader assetLoader;

    public PublicStorageAssetResolver(Context context) {
        this.context = context;

        File dir = new File(String.valueOf(this.context.getFilesDir()));
        // A request for /public/x is answered from x under the files directory.
        assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/public/", new WebViewAssetLoader.InternalStoragePathHandler(this.context, dir))
                .build();
    }

    @Override
    public String rewriteUrl(String url) {
        String localPath = "file://" + new File(String.valueOf(this.context.getFilesDir())).getAbsoluteFile().toString();
        return url.replace(localPath, "https://appassets.androidplatform.net/public");
    }

    @Override
    public WebViewAssetLoader getAssetLoader() {
        return assetLoader;
    }
}
