/*
 * Bottom bar that turns the enabled newsstand commands of an AppConfiguration into buttons and
 * runs each button's command URL when it is clicked. setup must run first: it stores the activity
 * used to run URLs and the ColorApplier through which every button registers tint and background
 * listeners, so button colors follow configuration changes. Buttons are kept only as weak
 * references, and on detach each button and the bar itself are removed from the ColorApplier.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;

import app.nav.ItemStyleProvider;

import app.article2.AnalyticsTracker;

import app.binding.impl.ViewTarget;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;

import app.bootstrap.Injector;

import app.links.RalsaviaUriParser;

import app.navigation.IssueListener;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NewsstandBottomBar extends LinearLayout implements View.OnClickListener {

    AnalyticsTracker analyticsTracker;
    IssueListener issueOpenListener;
    ItemStyleProvider issueList;
    AppConfiguration toolbarConfig;

    private List<WeakReference<PPButton>> buttons = new ArrayList<>();
    private PPNativeHomeActivity activity;
    private ColorApplier liveListeners;

    public NewsstandBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Disabled commands add nothing. The bar becomes visible as soon as one enabled command exists
     * and is never hidden here, so with no enabled command it keeps its previous visibility.
     */
    private void addCommandButtons(AppConfiguration config, LayoutInflater li) {
        PPButton b;

        for (ToolbarCommand command : config.getNewsstandCommands()) {
            if (command.isEnabled()) {
                this.setVisibility(View.VISIBLE);

                // Two command URLs map to SsoButton and BillingButton, which are added directly to
                // the bar; only the BillingButton gets the command title. Any other command
                // inflates the shared layout and adds the whole inflated view, while b points at
                // the button inside it.
                if (command.getUrl().equalsIgnoreCase("ralsavia://opensso")) {
                    b = new SsoButton(this.getContext());
                    this.addView(b);
                } else if (command.getUrl().equalsIgnoreCase("ralsavia://opensubscriptions")) {
                    b = new BillingButton(this.getContext());
                    b.setText(command.getTitle());
                    this.addView(b);
                } else {
                    View v = li.inflate(R.layout.bottom_command_view, null, false);
                    b = (PPButton)v.findViewById(R.id.bottom_command);
                    b.setText(command.getTitle());
                    this.addView(v);
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();
                // Horizontal margins are 8 raw pixels, while vertical margins are 8 dp converted
                // to pixels. At density 3 that gives 8 px left and right and 24 px top and bottom.
                params.setMargins(8, FileUtils.dpToPx(this.getContext(), 8), 8, FileUtils.dpToPx(this.getContext(), 8));

                b.setTag(command.getUrl());
                b.setOnClickListener(this);

                setupButtonLiveListeners(b);
            }
        }
    }

    /**
     * Applies the padding that issueList gives for issueId to the bar through the ColorApplier.
     * Nothing happens when issueList is null.
     */
    private void registerCommands(ColorApplier liveListeners, int issueId) {
        if (issueList != null) {
            liveListeners.apply(issueList.getPadding(issueId), this);
        }
    }

    private void clearCommands() {
        removeAllViews();
    }

    private void setupButtonLiveListeners(final PPButton button) {
        // The tint listener colors the button text and a 2 px background stroke, and a value that
        // does not parse as a color falls back to the resource color. The button background must
        // be a GradientDrawable, or the cast throws.
        liveListeners.register(R.string.key_accent_tint_color_1, new ViewTarget(button) {

            @Override
            public void onValueChanged(Object value) {
                int defaultValue = ViewUtils.getColor(NewsstandBottomBar.this.getContext(), R.color.accent_tint_color_1);
                int c = FileUtils.parseColor(value.toString(), defaultValue);

                button.setTextColor(c);
                GradientDrawable drawable = (GradientDrawable) button.getBackground();
                drawable.setStroke(2, c);
            }
        });

        liveListeners.register(R.string.key_accent_background_color_1, new ViewTarget(button) {

            @Override
            public void onValueChanged(Object value) {
                int defaultValue = ViewUtils.getColor(NewsstandBottomBar.this.getContext(), R.color.accent_background_color_1);
                int c = FileUtils.parseColor(value.toString(), defaultValue);

                GradientDrawable drawable = (GradientDrawable) button.getBackground();
                drawable.setColor(c);
            }
        });

        buttons.add(new WeakReference<>(button));
    }

    public void init() {
        if (!isInEditMode()) {
            Injector.injectNewsstandBottomBar(this);
        }
    }

    /**
     * The order matters: padding is registered, old buttons are cleared, and then new buttons are
     * built. liveListeners is stored before that because setupButtonLiveListeners reads the field.
     */
    public void setup(PPNativeHomeActivity activity, AppConfiguration config, ColorApplier liveListeners, int issueId) {
        this.activity = activity;
        this.liveListeners = liveListeners;

        registerCommands(liveListeners, issueId);
        clearCommands();
        addCommandButtons(config, LayoutInflater.from(activity.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag must be the String set in addCommandButtons. A malformed URL is printed, and
            // the click is otherwise ignored.
            RalsaviaUriParser.create(this.activity, (String) v.getTag())
                .resolve()
                .execute2();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //notify the provider the view is going down.
        if (liveListeners != null) {

            // Each button's listeners are removed first, then the bar's own padding registration.
            // A button that has already been collected yields null from get().
            for (WeakReference<PPButton> button : buttons) {
                liveListeners.remove(button.get());
            }

            liveListeners.remove(this);
        }
    }
}
