/*
 * Lays out a row of Bullet child views, one per expected item, with only the first enabled.
 * setBullets rebuilds the whole row each time from the screen width and the count.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.viewer.Bullet;

/**
 * Layout bullets indicator
 * 
 */
public class PPBulletsIndicatorLayout extends LinearLayout {

	private int bullets = 0;
	private int bulletSize = 8;
	private int bulletMargin = 2;
	
	private ArrayList<Bullet> arBullet = new ArrayList<Bullet>();

    public PPBulletsIndicatorLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
    public void setBulletMargin(int value) {
    	this.bulletMargin = value;
    	invalidate();
    }
	
    public void setBulletSize(int value) {
    	this.bulletSize = value;
    	invalidate();
    }
	
    /**
     * Set the number of bullets to draw.
     * 
     * @param count The number of expected bullets.
     */
    public void setBullets(int count) {
		// A negative count is ignored and keeps the current bullets; zero clears the row.
		if (count >= 0) {
			this.bullets = count;

			// The list and the bullets already added as children are replaced.
			removeAllViews();
			arBullet = new ArrayList<Bullet>();
			
			int width = getContext().getResources().getDisplayMetrics().widthPixels;
			
			// A single LayoutParams object, computed from the count and the screen width in
			// pixels, is shared by every bullet.
			LinearLayout.LayoutParams bulletParams = Bullet.createLayoutParams(getContext(), count, width);
			int length = this.bullets;
			
			for(int idx=0; idx<length ; idx++) {
				Bullet bullet = new Bullet(getContext());
				bullet.setLayoutParams(bulletParams);
				
				// Only the first bullet starts enabled.
				if(idx == 0) {
					bullet.setEnabled(true);
				} else {
					bullet.setEnabled(false);
				}

				arBullet.add(bullet);
				addView(arBullet.get(idx));
			}
			
			invalidate();
		}
    }  
}
