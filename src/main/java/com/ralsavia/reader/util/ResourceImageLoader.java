/*
 * Sets a drawable resource on an ImageView, downscaling it so neither side exceeds 2048 pixels.
 * When decoding runs out of memory, it collects garbage and retries once.
 */
package com.ralsavia.reader.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ResourceImageLoader {
	
	private final Resources resources;
    
    public ResourceImageLoader(Resources resources) {
        this.resources = resources;
    }
	
	private void decodeScaled(ImageView imageView, int resId) {
        Bitmap image = BitmapFactory.decodeResource(resources, resId);

        int MAX_WIDTH = 2048;
        int MAX_HEIGHT = 2048;

        int rawWidth = image.getWidth();
        int rawHeight = image.getHeight();

        if (rawWidth > MAX_WIDTH || rawHeight > MAX_HEIGHT) {
			int x = MAX_HEIGHT;
			int y = MAX_WIDTH;
			// The longer side becomes 2048 with the aspect ratio kept. 4096x3072 gives 2048x1536,
			// 1000x3000 gives 682x2048, and a 3000x3000 square falls to the else branch as
			// 2048x2048.
			if (rawWidth > rawHeight)
				y = (int) (x * ((float) rawHeight / rawWidth));
			else
				x = (int) (y * ((float) rawWidth / rawHeight));
			Bitmap b = Bitmap.createScaledBitmap(image, x, y, true);
			// The full-size bitmap is recycled once the scaled copy exists, so both are not held
			// at once.
			image.recycle();
			image = b;
		}

		imageView.setImageBitmap(image);
    }
	
	public void loadImage(int resId, ImageView mImageView) {
		try {
			decodeScaled(mImageView, resId);
		} catch (OutOfMemoryError ofme) {
            System.gc();
            try {
            	decodeScaled(mImageView, resId);
            } catch (OutOfMemoryError ofme2) {
            	ofme2.printStackTrace();
            }
        }
    }
	
}
