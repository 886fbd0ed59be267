package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.view.View;

import app.reader4.ReaderApplication;

/**
 * Small helper class to use an AlertDialog
 *
 */
public class AlertDialogHelper {

    private Builder dialogBuilder;
    private Context context;
    private Object title;
    private Object message;
    private boolean cancelable;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private OnClickListener neutralListener;
    private OnCancelListener cancelListener;
    private AlertDialog dialog;

    /**
     * title and message may each be a String or a View. null is treated as a View, so no title or
     * content is set.
     */
    public AlertDialogHelper(Context context, Object title, Object message, 
            boolean cancelable, String positiveText, String negativeText, String neutralText) {

        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;

        // Each listener passes the helper's stored dialog, not the DialogInterface argument, to
        // the override hooks. That field is only set once show2() has created the dialog.
        this.positiveListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                onPositiveClick(dialog);
            }
        };

        this.negativeListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegativeClick(AlertDialogHelper.this.dialog);
            }
        };

        this.neutralListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                onNeutralClick(dialog);
            }
        };

        this.cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                onDialogCancelled(dialog);
            }
        };
    }

    /**
     * Basic show method used to display the dialog
     * 
     * @return whether the dialog could be shown
     */
    public final boolean show() {
        // Every call builds a new dialog and replaces the stored reference.
        if (canShow()) {
            // Instantiate a new dialog builder and use it to build up the dialog
            dialogBuilder = new Builder(context);

            // Title
            if (title == null || title instanceof View) {
                // A null title goes through setCustomTitle, so no title area is shown.
                dialogBuilder.setCustomTitle((View) title);
            }
            else if (title instanceof String) {
                dialogBuilder.setTitle((String) title);
            }

            // Message
            if (message == null || message instanceof View) {
                // A null message goes through setView, so the dialog shows no body.
                dialogBuilder.setView((View) message);
            }
            else if (message instanceof String) {
                dialogBuilder.setMessage((String) message);
            }
            
            // Behaviour
            dialogBuilder.setCancelable(cancelable);

            // positive button text and action
            dialogBuilder.setPositiveButton(positiveText, positiveListener);
            // negative button text and action
            dialogBuilder.setNegativeButton(negativeText, negativeListener);
            // neutral button text and action
            dialogBuilder.setNeutralButton(neutralText, neutralListener);

            // Cancel by back press or outside touch reports to onDialogCancelled, not to the
            // negative hook.
            dialogBuilder.setOnCancelListener(cancelListener);

            // Create and show the dialog
            dialog = dialogBuilder.create();
            dialog.show();

            return true;
        }

        return false;
    }

    // This can be called at the start of the show method to make sure
    // that the current activity can allow the creation of the dialog
    private boolean canShow() {
        boolean ret = true;

        ret &= context != null && ReaderApplication.getCurrentActivity() != null;
        
        if (context instanceof Activity) {
            // isDestroyed() is checked only on newer API levels, so older ones rely on
            // isFinishing() alone.
            if (Build.VERSION.SDK_INT > 16) {
                ret &= !((Activity)context).isFinishing() && !((Activity)context).isDestroyed();
            } else {
                ret &= !((Activity)context).isFinishing();
            }
        }
        return ret;
    }

    /**
     * Opportunity to handle a positive button click
     * 
     */
    public void onPositiveClick(AlertDialog dialog) {
    	// nothing to do
    }

    /**
     * Opportunity to handle a negative button click
     * 
     */
    public void onNegativeClick(AlertDialog dialog) {
        // nothing to do
    }

    /**
     * Opportunity to handle a neutral button click
     * 
     */
    public void onNeutralClick(AlertDialog dialog) {
        // nothing to do
    }

    /**
     * Opportunity to handle events when the dialog is cancelled
     * 
     */
    public void onDialogCancelled(AlertDialog dialog) {
        // nothing to do
    }
}
