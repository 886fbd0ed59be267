/*
 * Sizes and styles the base dialog according to the R.bool.is_phone resource. Phones get a
 * frameless, title-less dialog, and larger screens get a framed dialog with a rounded background
 * drawable. The style is set in onCreate, before the dialog is built. The window is adjusted in
 * onCreateDialog, and the animation is set in onActivityCreated, once the dialog exists. Touching
 * outside the dialog does not cancel it, and helper methods tint icons and attach click handlers.
 */
package app.feeds;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.ViewUtils;

public abstract class BaseStyledDialogFragment extends BaseDialogFragment {

    /**
     * setStyle only affects a dialog that has not yet been created, because onCreateDialog reads
     * getTheme(). This is why onCreate calls it.
     */
    private void configureStyle() {
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        setStyle(isPhone ? STYLE_NO_FRAME : STYLE_NORMAL, R.style.modalSizeVariableFragmentStyle);
    }

    protected void applyWindowAnimation() {
        // Assumes that getDialog() and its window are both non-null, as they are when
        // onActivityCreated calls it.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    protected void tintIcon(ImageView view, int colorId) {
        // The colorId is resolved to a color through ViewUtils.getColor, and that color is applied
        // to the whole icon as a color filter.
        view.setColorFilter(ViewUtils.getColor(getContext(), colorId));
    }

    protected void bindTintedIcon(ImageView view, int colorId, View.OnClickListener listener) {
        tintIcon(view, colorId);
        view.setOnClickListener(listener);
    }

    @Override
    public Dialog getDialog() {
        Dialog dialog = super.getDialog();

        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        // This runs on every getDialog() call on a phone. Once the window has a decor view,
        // peekDecorView is non-null and the request is skipped.
        if (isPhone && dialog != null && dialog.getWindow().peekDecorView() == null) {
            // Requests no-title on phones while the dialog has no content yet; a window feature
            // cannot be requested once the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        applyWindowAnimation();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base onCreate has registered the dismiss receiver, and still before
        // onCreateDialog uses the theme.
        configureStyle();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        boolean isPhone = getResources().getBoolean(R.bool.is_phone);

        // Only non-phone dialogs get the rounded background; phones keep the frameless look set in
        // configureStyle.
        if (!isPhone) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded);
            }
        }

        // Taps outside the dialog are ignored, so it closes through the back key, the dismiss
        // broadcast or explicit dismiss calls.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
