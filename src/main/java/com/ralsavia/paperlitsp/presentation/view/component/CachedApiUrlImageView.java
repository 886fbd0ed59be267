/*
 * Loads images like its parent but signs each image request with a bearer token. The view sets
 * itself as the parent's requestListener, and that listener is passed to the bitmap loader as its
 * connection factory. Every connection then comes through openConnection, which adds an
 * Authorization header whenever the injected AuthInfo holds a non-empty token. In edit mode
 * nothing is injected or created, so openConnection must not be reached there.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import app.bootstrap.Injector;
import app.log.Logger;
import app.model.AuthInfo;
import app.cache.ConnectionFactory;
import app.text.StringUtils;

import com.ralsavia.reader.util.HttpConnectionFactory;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.inject.Inject;

public class CachedApiUrlImageView extends CachedUrlImageView implements ConnectionFactory
{

    @Inject
    AuthInfo tokenProvider;

    private HttpConnectionFactory connectionFactory;

    public CachedApiUrlImageView(Context context)
    {
        super(context);
        initialize();
    }

    @Override
    public HttpURLConnection openConnection(String url) throws IOException
    {
        HttpURLConnection httpURLConnection = connectionFactory.openConnection2(url);
        // Requests still go out without a header when the token is empty, so public images load
        // the same way.
        if (!StringUtils.isEmpty(tokenProvider.getAuthToken()))
        {
            Logger.debug("Api request image: " + url);
            httpURLConnection.setRequestProperty("Authorization",
                    "Bearer " + tokenProvider.getAuthToken());
        }
        return httpURLConnection;
    }

    protected void initialize()
    {
        if (!isInEditMode())
        {
            // Must be set before any load starts, because loadImage reads requestListener when it
            // builds the request.
            requestListener = this;
            Injector.injectCachedApiUrlImageView(this);
            connectionFactory = new HttpConnectionFactory();
        }
    }

    public CachedApiUrlImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }
}
