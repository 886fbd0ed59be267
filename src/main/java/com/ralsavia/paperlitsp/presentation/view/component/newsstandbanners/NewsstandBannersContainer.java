/*
 * A frame layout that adds a banner pager on the first load that has an advertising URL and gives
 * it a one-item list with that URL. A load with advertising off or an empty URL hides the whole
 * container. A later load with a URL shows it again and reuses the pager already added.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.config2.AppConfiguration;
import app.text.StringUtils;
import banner.view.BannerPager;

import java.util.ArrayList;

/**
 * The banner strip above the issues of newsstand templates 4 and 5: a BannerPager with the
 * advertising banner of the configuration, hidden when advertising is off or has no banner.
 */
public class NewsstandBannersContainer extends FrameLayout {
    private BannerPager pager;

    public NewsstandBannersContainer(Context context) {
        super(context);
    }

    public NewsstandBannersContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(AppConfiguration configuration) {
        // Advertising that is off counts as having no URL, so both cases hide the container below.
        String url = configuration.isAdvertisingEnabled() ? configuration.getAdvertisingUrl() : null;
        if (StringUtils.isEmpty(url)) {
            setVisibility(GONE);
            return;
        }
        if (pager == null) {
            pager = new BannerPager(getContext());
            // The height is 90 dp converted to pixels: at a density of 2.0 that is 180 pixels,
            // with any fraction truncated by the cast.
            addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (getResources().getDisplayMetrics().density * 90)));
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        pager.setItems(urls);
        setVisibility(VISIBLE);
    }
}
