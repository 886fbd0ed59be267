/*
 * Provides a Toolbar that tints the icons added to its action menu views. setIconTint stores the
 * color and installs a listener on each ActionMenuView present at the time; the listener applies
 * the tint to every ImageView added afterwards and remembers the last one. applyIconTint reapplies
 * the stored tint to that remembered icon. Integer.MAX_VALUE as a color means no tint.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar that tints the icon added to its action menu views.
 *
 */
public class PPToolbar extends Toolbar {

	/**
	 * The most recent ImageView added to a watched menu view, replaced on each addition.
	 */
	private ImageView navIcon;
    private int navIconTint;
	
	public PPToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setIconTint(int color) {
    	this.navIconTint = color;
    	
        final int childCount = getChildCount();
        // Only ActionMenuViews present now get a listener, and icons already added are not tinted.
        // Setting a listener replaces the previous one, so the latest color wins.
        for(int idx=0; idx<childCount; idx++) {
            View child = getChildAt(idx);
            if (child instanceof ActionMenuView) {
                ((ActionMenuView) child).setOnHierarchyChangeListener(new IconTintListener(color));
            } 
        }
    }

    public void applyIconTint() {
    	if(this.navIcon != null && this.navIconTint != Integer.MAX_VALUE) {
        	// SRC_IN paints the tint over the icon's shape and keeps its transparency.
        	this.navIcon.getDrawable().setColorFilter(this.navIconTint, PorterDuff.Mode.SRC_IN);
    	}
    }
    
    /** Tints the icons of the menu with the colour (setIconTint). */
    public void update(int color) {
        setIconTint(color);
    }

    /** Tints the last menu icon again (applyIconTint). */
    public void refresh() {
        applyIconTint();
    }

    private class IconTintListener implements ViewGroup.OnHierarchyChangeListener {
    	
    	private final int tint;
    	
    	public IconTintListener(int tintColor) {
    		this.tint = tintColor;
    	}
    	
		@Override
		public void onChildViewAdded(View parent, View child) {
            if (child instanceof ImageView) {
                // Remembered even when the tint is Integer.MAX_VALUE, so applyIconTint can use it
                // later.
                PPToolbar.this.navIcon = (ImageView)child;
                Drawable drawable = PPToolbar.this.navIcon.getDrawable();
                if(this.tint != Integer.MAX_VALUE) {
                    drawable.setColorFilter(this.tint, PorterDuff.Mode.SRC_IN);
                }
            }
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			/* nothing to do */
		}
    }
}
