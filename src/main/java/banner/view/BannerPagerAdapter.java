/*
 * Supplies one BannerWebView per url to a LoopingPagerAdapter, which works with the real count and
 * real positions. Each page view is added to the container when it is created and removed when it
 * is destroyed, and the view itself serves as the page key.
 */
package banner.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.component.LoopingPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter for newsstand banners, one web view per url.
 */
class BannerPagerAdapter extends LoopingPagerAdapter {

	private ArrayList<String> urls;
	private Context context;

	BannerPagerAdapter(Context ctx, ArrayList<String> list) {
        context = ctx;
		urls = list;
	}

	@Override
	public void destroyRealItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	protected int getRealCount() {
		return urls.size();
	}

	@Override
	public Object instantiateRealItem(ViewGroup container, int position) {
		// The position becomes the web view's index, which keys its cached-url record.
		BannerWebView webView = new BannerWebView(context, urls.get(position), position);

        container.addView(webView);

		return webView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
