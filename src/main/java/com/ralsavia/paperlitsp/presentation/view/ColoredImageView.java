/*
 * Image view that tints its drawable, once and at construction, with a colour resource named in
 * its XML attributes.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralsavia.android.weinmagazinde.R;

import com.ralsavia.reader.util.ViewUtils;

/**
 * A class that takes care of applying a tint to the image view from a custom attribute
 */
public class ColoredImageView extends AppCompatImageView {
	public ColoredImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		applyTint(attrs);
	}

	private void applyTint(@Nullable AttributeSet attrs) {
		// Nothing is tinted in layout preview, without XML attributes, or when no drawable is set
		// yet. A drawable set later is never tinted, since only the constructor calls this.
		if (isInEditMode() || attrs == null || getDrawable() == null) {
			return;
		}
		TypedArray styledAttr = getContext().obtainStyledAttributes(attrs, R.styleable.coloredImageViewAttrs);
		if (styledAttr != null) {
			try {
				int tintColorId = styledAttr.getResourceId(0, -1);
				int tintColor = ViewUtils.getColor(getContext(), tintColorId);
				// SRC_IN keeps the drawable's shape and alpha but replaces its colour with the
				// tint.
				getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			} finally {
				styledAttr.recycle();
			}
		}
	}
}
