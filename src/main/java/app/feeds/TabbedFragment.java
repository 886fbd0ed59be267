/*
 * Abstract base for fragments shown as home tabs. Subclasses supply their tag, type, label and
 * issue handling. The base holds a HomePresenter set from outside and offers a short toast helper.
 */
package app.feeds;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.presentation.view.activity.HomeSectionListener;
import com.ralsavia.reader.model.IssueModel;

import app.nav.ItemStyleProvider;

import home.HomePresenter;

public abstract class TabbedFragment extends Fragment {

    /**
     * Both keys are public and non-final. tabTitleKey starts equal to TAB_TITLE_KEY, but either
     * one can be reassigned on its own.
     */
    public static String TAB_TITLE_KEY = "TabbedFragment.tabTitle";
    public static String tabTitleKey = TAB_TITLE_KEY;
    /**
     * Null until setPresenter is called.
     */
    protected HomePresenter presenter;
    
    public abstract String getTabTag();
    public abstract void refreshContent();
    public abstract void onContentReady();
    public abstract void showIssue(IssueModel issue);
    public abstract long getIssueId();
    public abstract HomeSectionListener.HomeSection getTabType();
    public abstract String formatLabel(ItemStyleProvider configuration, int tabCount);
    
    public void setPresenter(HomePresenter newsstandPresenter) {
        this.presenter = newsstandPresenter;
    }
    
    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retention off, the fragment is destroyed and recreated along with its activity on
        // configuration changes.
        setRetainInstance(false);        
    }
}
