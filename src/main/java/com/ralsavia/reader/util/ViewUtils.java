/*
 * Static helpers that read colors and drawables using the context's theme where the platform
 * supports it, and fall back to the older theme-less calls on earlier versions. setBackground
 * picks between setBackground and setBackgroundDrawable in the same way.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public class ViewUtils {
	@SuppressWarnings("deprecation")
	public static int getColor(Context context, @ColorRes int id) {
		// -1 stands for no color and returns white without looking up any resource.
		if (id == -1) return Color.WHITE;

		final Resources resources = context.getResources();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return resources.getColor(id, context.getTheme());
		} else {
			return resources.getColor(id);
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, @DrawableRes int id) {
		final Resources resources = context.getResources();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return resources.getDrawable(id, context.getTheme());
		} else {
			return resources.getDrawable(id);
		}
	}

	public static void setBackgroundResource(View view, @DrawableRes int id) {
		// The drawable is resolved with the view's own context, so that context's theme applies.
		setBackground(view, getDrawable(view.getContext(), id));
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

}
