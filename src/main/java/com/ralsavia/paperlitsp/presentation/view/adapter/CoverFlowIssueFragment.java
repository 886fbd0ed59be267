/*
 * Shows one issue cover inside a fragment, together with an optional preview label. newInstance
 * packs the layout id, cover URL, issue and previewable flag into the arguments; onCreate reads
 * them back, and onCreateView inflates the given layout, binds the views and fills them. Both
 * views are optional, so a layout that lacks either one still works and that part is skipped.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.reader.model.IssueModel;

public class CoverFlowIssueFragment extends Fragment {

    @Nullable
    @BindView(R.id.issue_list_element_cover_image)
    CachedApiUrlImageView imageView;

    @Nullable
    @BindView(R.id.issue_list_element_preview_label_button)
    IssuePreviewLabelTextView previewLabelTextView;

    private int layoutId;
    private String links;
    private IssueModel issue;
    private boolean previewable = false;
    private Unbinder unbinder;

    /**
     * Values go into the arguments bundle rather than fields, so they survive the system
     * recreating the fragment.
     */
    public static CoverFlowIssueFragment newInstance(
            int layout, String links, IssueModel issue, boolean isPreviewable) {

        CoverFlowIssueFragment fragment = new CoverFlowIssueFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_LAYOUT", layout);
        args.putString("EXTRA_LINKS", links);
        args.putParcelable("EXTRA_ISSUEMODEL", issue);
        args.putBoolean("EXTRA_ISPREVIEWABLE", isPreviewable);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadCover(){
        if(imageView != null){
            imageView.setImageURI(Uri.parse(links));
        }
    }

    private void bindPreviewLabel(){
        if(previewLabelTextView != null){
            previewLabelTextView.setActivity(getActivity());
            // A non-previewable issue hides the label as GONE, so it takes no layout space;
            // setActivity runs first in both cases.
            if(previewable){
                previewLabelTextView.bindIssue(issue);
            }else{
                previewLabelTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Without arguments the fields keep their defaults: layout 0, null links and issue, and
        // previewable false.
        if (b != null) {
            layoutId = b.getInt("EXTRA_LAYOUT");
            links = b.getString("EXTRA_LINKS");
            issue = (IssueModel) b.getParcelable("EXTRA_ISSUEMODEL");
            previewable = b.getBoolean("EXTRA_ISPREVIEWABLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        // Binding must come before loadCover and bindPreviewLabel, which read the bound fields;
        // the unbinder is kept so onDestroy can release them.
        unbinder = ButterKnife.bind(this, view);
        loadCover();
        bindPreviewLabel();
        return view;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
