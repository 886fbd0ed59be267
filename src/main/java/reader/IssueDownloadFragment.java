/*
 * Shows an issue's cover and a progress bar while the issue file downloads, then tells the host
 * activity when the download is done. newInstance packs the identifiers, the cover URL, the
 * download URL and the issue's cache directory into the arguments. onCreate restores these,
 * preferring saved state. onCreateView builds the views, loads the cover through imageLoader and
 * starts the download. issuePresenter and imageLoader must be assigned (IssueFragmentWiring has a
 * setter for each) before onCreateView, since both are used there. Cancelling stops the task and,
 * on a new thread, opens the issue at a page found for the download URL.
 */
package reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cache.ImageCache;
import app.executor.MainExecutor;
import app.config.DownloadListener;
import app.config.DownloadManager;
import app.config.DownloadTask;

import com.ralsavia.android.weinmagazinde.R;
import app.webview.WebViewSetup;
import app.reader4.ReaderApplication;
import app.text.StringUtils;
import app.view.IssuePresenter;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;

public class IssueDownloadFragment extends BaseReaderFragment {

    public static final String TAG3 = IssueDownloadFragment.class.getSimpleName();

    protected Listener listener;

    /**
     * Package-private so IssueFragmentWiring can assign it; startDownload and
     * markDownloadCancelled both rely on it.
     */
    IssuePresenter issuePresenter;

    /**
     * Runs the cover load; the resulting bitmap is posted to the main thread separately.
     */
    MainExecutor imageLoader;

    private ImageView coverView;
    private TextView subtitleView;
    private TextView cancelButton;
    private ProgressBar progressBar;

    private String coverUrl;
    private String downloadUrl;

    private DownloadTask downloadTask;

    public static IssueDownloadFragment newInstance(IssueModel model, String downloadUrl) {
        IssueDownloadFragment fragment = new IssueDownloadFragment();

        Bundle args = new Bundle();
        args.putString("READER_INTENT_PUBLICATION_ID", model.getPublicationId());
        args.putString("READER_INTENT_ISSUE_ID", model.getIssueNumber());
        // getThumbnailUri must return a non-null value, or toString throws here.
        args.putString("arg_cover_url", model.getThumbnailUri().toString());
        args.putString("arg_download_url", downloadUrl);
        // The model's cache directory becomes issueDir, which is passed to the download and saved
        // with the instance state.
        args.putString("READER_INTENT_ISSUE_DIR", app.cache.ImageCache.getInstance().getModelDirectory(model));
        fragment.setArguments(args);

        return fragment;
    }

    public interface Listener {
        void onDownloadComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement both ReaderHost, checked in super.onAttach, and Listener.
            this.listener = (Listener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteraction");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already read the identifiers, page and issueDir; this method reads
        // the identifiers again and adds the two URLs.
        super.onCreate(savedInstanceState);

        WebViewSetup.injectInto(this);

        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("READER_INTENT_PUBLICATION_ID");
            issueId = savedInstanceState.getString("READER_INTENT_ISSUE_ID");
            coverUrl = savedInstanceState.getString("arg_cover_url");
            downloadUrl = savedInstanceState.getString("arg_download_url");
        } else if (getArguments() != null) {
            publicationId = getArguments().getString("READER_INTENT_PUBLICATION_ID");
            issueId = getArguments().getString("READER_INTENT_ISSUE_ID");
            coverUrl = getArguments().getString("arg_cover_url");
            downloadUrl = getArguments().getString("arg_download_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ISSUE_DOWNLOAD, container, false);
        coverView = (ImageView)view.findViewById(R.id.COVER_VIEW);
        subtitleView = (TextView)view.findViewById(R.id.SUBTITLE_VIEW);
        cancelButton = (TextView)view.findViewById(R.id.CANCEL_BUTTON);
        progressBar = (ProgressBar)view.findViewById(R.id.PROGRESS_BAR);

        // Cancel stops the download, runs the cancelled path, and then acts like pressing Back.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDownload();
                getActivity().onBackPressed();
            }
        });

        if (!StringUtils.isEmpty(coverUrl)) {
            // The bitmap is loaded through the executor, and setImageBitmap is posted to the main
            // thread because views may only be changed there.
            imageLoader.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ReaderApplication.getApp().loadBitmap(coverUrl);
                    ReaderApplication.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            coverView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }

        // Each onCreateView starts a new download, and onDestroyView cancels the running one, so
        // recreating the view cancels the current task and starts another.
        startDownload();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (downloadTask != null) {
            // Cancelling with interruption and then clearing the reference makes a later
            // cancelDownload do nothing for this task.
            downloadTask.cancel(true);
            downloadTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that onCreate reads, so a recreated fragment gets the same
        // identifiers and URLs back.
        outState.putString("READER_INTENT_PUBLICATION_ID", publicationId);
        outState.putString("READER_INTENT_ISSUE_ID", issueId);
        outState.putString("READER_INTENT_ISSUE_DIR", issueDir);
        outState.putString("arg_cover_url", coverUrl);
        outState.putString("arg_download_url", downloadUrl);
    }

    private void startDownload() {
        // refresh issue first
        issuePresenter.refreshIssue(new PPIssue(publicationId, issueId));

        final DownloadManager downloadManager = new DownloadManager();
        // downloadUrl is given as both source and destination, as the inline labels mark, so it
        // must be non-null for Uri.parse.
        downloadTask = downloadManager.createDownload(
                Uri.parse(downloadUrl), // source
                Uri.parse(downloadUrl), // destination
                issueDir,
                new DownloadListener() {
                    @Override
                    public void onTaskFinished(DownloadTask task) {
                        Log.d(TAG3, "downloadJobCompleted");
                        // Completion is reported to the host activity captured in onAttach.
                        listener.onDownloadComplete();
                    }

                    @Override
                    public void onProgress(int progress, int bytesReceived) {
                        Log.d(TAG3, "downloadJobProgressChanged: " + progress + ", bytes=" + bytesReceived);
                        // progress is passed straight to the bar, so it must be on the bar's scale
                        // from 0 to its max.
                        progressBar.setProgress(progress);
                    }
                }
        );
        // downloadTask was assigned before start, so the cancel paths can reach the task as soon
        // as it runs.
        downloadManager.start(downloadTask);
    }

    public void cancelDownload() {
        // Nothing happens when there is no task, for example after onDestroyView has cleared it.
        if (downloadTask != null) {
            downloadTask.cancel(true);

            // After cancelling, the issue is still opened, through markDownloadCancelled.
            markDownloadCancelled();
        }
    }
    private void markDownloadCancelled() {

        Runnable open = new Runnable() {
            @Override
            public void run() {
                final String appVersion = ReaderApplication.getApp().getAppVersion();

                // The page index looked up for the download URL in the image cache becomes the
                // starting page passed to openIssueWithAction.
                int firstPage = FileUtils.getPageIndex(ImageCache.getInstance(), downloadUrl);
                issuePresenter.openIssueWithAction(new PPIssue(publicationId, issueId), firstPage, appVersion);
            }
        };

        // The lookup and the open call run on a plain new thread, not on the executor or the main
        // thread.
        new Thread(open).start();
    }

}
