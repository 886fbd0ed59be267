/*
 * Supplies one ArticleAnnotationsFragment per article URL to a view pager, keeping created
 * fragments in a map keyed by position. instantiateItem first looks in the FragmentManager for a
 * fragment tagged with the item id and reattaches it. Otherwise it asks getItem, which returns the
 * cached fragment or makes a new one through createFragment. getArticleAt reads the article back
 * out of that cache, so it only answers for positions whose fragment has already been created.
 */
package annotations;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.config.Article;
import app.text.EventBus;

import java.util.HashMap;

public class AnnotationsPagerAdapter extends FragmentPagerAdapter {
    private final HashMap<Integer, ArticleAnnotationsFragment> fragmentCache = new HashMap<>();
    private final String[] articleUrls;
    private FragmentManager fragmentManager;

    public AnnotationsPagerAdapter(FragmentManager fm, String[] articleUrls) {
        super(fm);
        this.fragmentManager = fm;
        this.articleUrls = articleUrls;
    }

    @NonNull
    @Override
    public int getCount() {
        return articleUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment;
        // getItemId is not overridden, so FragmentPagerAdapter's default makes the id equal the
        // position, and page 3 gets the tag "android:switcher:3".
        long itemId = getItemId(position);
        String tag = makeFragmentTag(itemId);
        fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // An existing fragment is attached synchronously, while a new one is added with a
            // deferred commit; both ignore saved-state loss.
            transaction.attach(fragment).commitNowAllowingStateLoss();
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, makeFragmentTag(itemId)).commitAllowingStateLoss();
        }
        return fragment;
    }

    private static String makeFragmentTag(long itemId) {
        return "android:switcher:" + itemId;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed so that it gets recreated
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragmentCache.containsKey(position)) {
            ArticleAnnotationsFragment a = fragmentCache.get(position);
            if (a != null) return a;
        }
        return createFragment(position);
    }

    public Article getArticleAt(int position) {
        ArticleAnnotationsFragment a = fragmentCache.get(position);
        if (a == null) return null;
        return a.getArticle();
    }

    private Fragment createFragment(int position) {
        // A null or empty URL still produces a fragment, after its URL and position are posted on
        // a fresh EventBus.
        String url = articleUrls[position];
        if (url == null || url.isEmpty()) {
            ArticleUrlPositionProperties properties = new ArticleUrlPositionProperties(url, position);
            EventBus bus = new EventBus();
            bus.post(properties);
        }
        ArticleAnnotationsFragment articleAnnotationsFragment = ArticleAnnotationsFragment.newInstance(url);
        fragmentCache.put(position, articleAnnotationsFragment);
        return articleAnnotationsFragment;
    }
}
