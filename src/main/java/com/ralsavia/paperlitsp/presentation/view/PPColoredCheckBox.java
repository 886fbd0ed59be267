/*
 * Check box whose box is a base drawable with a checked or unchecked drawable layered on top,
 * tinted with one colour and rebuilt whenever the checked state changes. It also takes its
 * typeface from the app's ReaderHost, follows the textAllCaps attribute, and strips Greek accents
 * from any text set. setCheckedSafe changes the state without notifying the listener, using the
 * copy that setOnCheckedChangeListener keeps.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.text.AllCapsTransformationMethod;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;
import com.ralsavia.android.weinmagazinde.R;

import com.ralsavia.reader.util.GreekAccentStripper;
import com.ralsavia.reader.util.ViewUtils;

public class PPColoredCheckBox extends AppCompatCheckBox {

	private int baseDrawableId;
	private int checkedDrawableId;
	private int uncheckedDrawableId;
	private int tintColor;
	/**
	 * Set from textAllCaps in applyAllCaps and passed to the accent stripper; it is false until
	 * then.
	 */
	private boolean allCaps;
	private ReaderHost fontManager;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;

	public PPColoredCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void applyAllCaps(Context context, AttributeSet attrs) {
		TypedArray valuesArray;
		// With no attrs, only the theme can supply textAllCaps; the default is false.
		int [] textAttrs = new int[] { android.R.attr.textAllCaps };
		if (attrs != null) {
			valuesArray = context.obtainStyledAttributes(attrs, textAttrs);
		} else {
			valuesArray = context.obtainStyledAttributes(textAttrs);
		}
		allCaps = valuesArray.getBoolean(0, false);
		valuesArray.recycle();
		setAllCaps(allCaps);
	}

	private void init(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			fontManager = ReaderApplication.getApp();
			applyAllCaps(context, attrs);
			setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
			// Re-applies the current typeface so that the overridden setTypeface swaps in the
			// host's NORMAL typeface.
			setTypeface(getTypeface(), Typeface.NORMAL);
			TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.coloredCheckBoxAttrs);
			try {
				// Indexes follow R.styleable.coloredCheckBoxAttrs: 0 is the base, 1 the tint
				// colour, 2 the unchecked and 3 the checked drawable. Missing ones read as -1, and
				// a missing tint leaves tintColor at 0.
				int tintColorId = styledAttrs.getResourceId(1, -1);
				if (tintColorId != -1) {
					tintColor = ViewUtils.getColor(getContext(), tintColorId);
				}
				baseDrawableId = styledAttrs.getResourceId(0, -1);
				uncheckedDrawableId = styledAttrs.getResourceId(2, -1);
				checkedDrawableId = styledAttrs.getResourceId(3, -1);

			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				styledAttrs.recycle();
			}
			refreshDrawable();
		}
	}

	private void refreshDrawable() {
		updateButtonDrawable(isChecked());
	}

	private void updateButtonDrawable(boolean isChecked) {
		// All three IDs must be set. While they are still 0 (before init) or -1 (attribute
		// missing), the button drawable is left unchanged. Example: when checked with all IDs set,
		// the box becomes a LayerDrawable with the base below the tinted checked layer.
		if (baseDrawableId > 0 && uncheckedDrawableId > 0 && checkedDrawableId > 0) {
			Drawable baseDrawable = ResourcesCompat.getDrawable(getResources(), baseDrawableId, null);
			Drawable uncheckedDrawable = ResourcesCompat.getDrawable(getResources(), uncheckedDrawableId, null);
			Drawable checkedDrawable = ResourcesCompat.getDrawable(getResources(), checkedDrawableId, null);
			Drawable tintedButtonDrawable = isChecked ? checkedDrawable : uncheckedDrawable;
			if (tintedButtonDrawable != null) {
				tintedButtonDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
				Drawable finalButtonDrawable = new LayerDrawable(new Drawable[] { baseDrawable, tintedButtonDrawable });
				setButtonDrawable(finalButtonDrawable);
			}
		}
	}

	@Override
	public boolean isAllCaps() {
		// Checks the transformation method, not the allCaps field.
		return getTransformationMethod() instanceof AllCapsTransformationMethod;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateButtonDrawable(checked);
	}

	public void setCheckedSafe(boolean checked) {
		// Detaches the listener so this change fires no callback, then puts the stored one back.
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(checkedChangeListener);
	}

	@Override
	public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		if (text != null) {
			GreekAccentStripper greekAccentStripper = new GreekAccentStripper();
			// Text set while the superclass constructor runs is stripped with allCaps still false.
			text = greekAccentStripper.stripAccents(text.toString(), allCaps);
		}
		super.setText(text, type);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// fontManager is null while the superclass constructor runs, because init only runs after
		// super returns, so init is run with no attributes to fill it first. The style argument
		// picks the host typeface, and the typeface passed in is ignored.
		if (fontManager == null) {
			init(getContext(), null);
		}
		Typeface typeface = fontManager.getTypeface(style);
		super.setTypeface(typeface, style);
	}
}
