package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.bootstrap.Injector;
import app.binding.impl.ViewTarget;
import app.feeds.BaseStyledDialogFragment;
import app.viewmodel.CreditsViewModel;

public class CreditsDialogFragment
        extends BaseStyledDialogFragment
{
    @BindView(R.id.fragment_credits_text_version)
    PPTextView tvVersion;
    @BindView(R.id.fragment_credits_text_copyright)
    PPTextView tvCopyright;
    @BindView(R.id.fragment_credits_image_logo)
    CachedUrlImageView ivLogo;
    @BindView(R.id.fragment_credits_device_id)
    PPTextView tvDeviceId;
    @BindView(R.id.fragment_credits_privacy_policy_open_button)
    PPButton buttonPrivacyPolicy;
    @BindView(R.id.fragment_credits_privacy_policy_container)
    View privacyPolicyContainer;
    @BindView(R.id.credits_separator)
    View separator;
    @BindView(R.id.close)
    ImageView close;
    /**
     * Neither field is assigned in this class; onCreate calls the Injector before onCreateView
     * reads them.
     */
    ColorApplier styler;
    AppConfiguration settings;
    private CreditsViewModel viewModel;

    public static CreditsDialogFragment newInstance() {
        return new CreditsDialogFragment();
    }

    private void initViewModel() {
        // Scoping to this fragment keeps the same CreditsViewModel across configuration changes.
        viewModel = ViewModelProviders.of(this)
                .get(CreditsViewModel.class);
    }

    /**
     * Case-sensitive suffix test: "terms.pdf" gives true, "terms.PDF" gives false, and a null key
     * throws NullPointerException.
     */
    private boolean isPdf(String support) {
        return support.endsWith("pdf");
    }


    private void onCloseClicked(View view) {
        dismiss();
    }

    private void loadLogo() {
        ivLogo.setImageDrawable(
                viewModel.getHeaderLogo());
    }

    private void observeVersion() {
        // The fragment is the lifecycle owner, so the text is delivered only while the fragment is
        // at least started, and it may arrive after onCreateView has returned.
        viewModel.versionText.observe(
                this,
                new Observer<String>()
                {
                    @Override
                    public void onChanged(@Nullable String version) {
                        tvVersion.setText(
                                version);
                    }
                });
    }

    private void showCopyright() {
        tvCopyright.setText(
                viewModel.getCopyright());
    }

    private void showDeviceId() {
        final String deviceId = viewModel.getDeviceId();
        tvDeviceId.setText(
                deviceId);
        // Returning true consumes the long press so no ordinary click follows it; the id captured
        // here is the one shown, even if the view model changes later.
        tvDeviceId.setOnLongClickListener(
                new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v) {
                        copyDeviceId(
                                deviceId);
                        return true;
                    }
                });
    }

    /**
     * container is the inflated root, which receives the background color; the privacy button is
     * tinted the same way as the contact form's inputs, with its background filtered through
     * SRC_IN and its text set to the same color.
     */
    private void applyTintColors(View container) {

        styler.applyTextColor(
                R.string.key_primary_tint_color_1,
                tvVersion);
        styler.applyTextColor(
                R.string.key_primary_tint_color_1,
                tvCopyright);
        styler.applyBackgroundColor(
                R.string.key_primary_tint_color_1,
                separator);
        styler.observeColor(
                R.string.key_primary_tint_color_1,
                new ViewTarget(buttonPrivacyPolicy)
                {
                    @Override
                    public void apply(Object color) {
                        Drawable background = buttonPrivacyPolicy.getBackground();
                        int c = FileUtils.parseColor(
                                color.toString(),
                                Color.BLACK);

                        background.setColorFilter(
                                c,
                                PorterDuff.Mode.SRC_IN);
                        ViewUtils.setBackground(
                                buttonPrivacyPolicy,
                                background);
                        buttonPrivacyPolicy.setTextColor(
                                c);
                    }
                });
        styler.applyBackgroundColor(
                R.string.key_primary_background_color_1,
                container);
    }

    private void updatePrivacyPolicy() {
        // When support is disabled nothing is changed, so the container keeps whatever visibility
        // the layout gives it.
        if (settings.isSupportEnabled()) {
            privacyPolicyContainer.setVisibility(
                    View.VISIBLE);
            buttonPrivacyPolicy.setText(
                    viewModel.getLegalLinks());
        }
    }

    @OnClick(R.id.fragment_credits_privacy_policy_open_button)
    public void openPrivacyPolicy() {
        String supportKey = settings.getSupportKey();
        // PDFs are shown through the Google Docs viewer
        if (isPdf(
                supportKey)) {
            // The key is appended as is, without URL encoding, after the viewer's url= parameter.
            supportKey = "http://docs.google.com/gview?embedded=true&url=" + supportKey;
        }

        Intent i = new Intent(
                "PPNativeHomeActivity.openWebContent");
        i.putExtra(
                "PPNativeHomeActivity.webContentUrl",
                supportKey);
        // getActivity must be non-null, so this works only while the fragment is attached; the
        // dialog closes right after the broadcast is sent.
        LocalBroadcastManager.getInstance(
                getActivity())
                .sendBroadcast(
                        i);
        dismiss();
    }

    /**
     * Needs both a Context and a view, because the Snackbar is anchored to getView; it is reached
     * from the long-press listener while the view exists. "Device ID" is the clip's label.
     */
    public void copyDeviceId(String deviceId) {
        Context context = getContext();
        ClipData clip = ClipData.newPlainText(
                "Device ID",
                deviceId);
        ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipBoard.setPrimaryClip(
                clip);
        Snackbar.make(
                getView(),
                context.getResources()
                        .getString(R.string.sp_device_id_copied),
                Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(
                savedInstanceState);
        Injector.injectCreditsDialogFragment(
                this);
        initViewModel();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Transparent background
        Dialog dialog = super.onCreateDialog(
                savedInstanceState);
        // Color value 0 is fully transparent, so only the inflated layout's own background shows.
        ColorDrawable back = new ColorDrawable(
                0);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(
                    back);
            // requestFeature has to come before the dialog's content is set, which is why it is
            // done here before the fragment's view is attached.
            window.requestFeature(
                    Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            final ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_credits,
                container,
                false);
        ButterKnife.bind(
                this,
                view);
        bindTintedIcon(
                close,
                R.color.primary_tint_color_1,
                (view1) -> {
                    onCloseClicked(
                            view1);
                });
        // The helpers run after binding because each one writes to a bound field; tinting comes
        // last.
        loadLogo();
        observeVersion();
        showCopyright();
        showDeviceId();
        updatePrivacyPolicy();
        applyTintColors(
                view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Done before super.onDestroyView so getView still returns the root that applyTintColors
        // received as its container.
        styler.remove(
                ivLogo);
        styler.remove(
                getView());
        styler.remove(
                tvVersion);
        styler.remove(
                tvCopyright);
        styler.remove(
                separator);
        styler.remove(
                buttonPrivacyPolicy);
        super.onDestroyView();
    }
}
