/*
 * Produces page bitmaps. Raster pages are decoded from image files with subsampling, and other
 * content types are rendered through IssueFiles. getPageBitmap first tries an existing bitmap:
 * from the OverlayConfig store for raster pages, or a disk decode when a cache PNG named after the
 * filename's hash exists. It renders and stores again only when nothing usable is found or the
 * size differs from the request. Page and region decoding go through BitmapRetryLoader with a
 * starting quality value, and all public methods synchronize on the loader.
 */
package com.ralsavia.folioreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import app.viewer.OverlayConfig;

import com.ralsavia.folioreader.FolioTypes.ContentType;
import com.ralsavia.reader.util.BitmapRetryLoader;
import com.ralsavia.reader.util.BitmapRetryLoader.BitmapDecoder;
import com.ralsavia.reader.util.ImageSize;

import java.io.File;
import java.io.IOException;

import app.pdfcache.IssueFiles;
import app.reader4.ReaderApplication;

public class PageBitmapLoader {

	private final OverlayConfig store;
	final String cacheDir;
	private final IssueFiles renderer;

	/**
	 * Uses the smaller of the two rounded ratios, then multiplies by quality; for example, a
	 * 4000x3000 image with a 1000x1000 limit gives min(4, 3) = 3, and with quality 3 the sample
	 * size is 9.
	 */
	private int computeSampleSize(Options options, ImageSize maxSize, int quality) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		final int reqHeight = maxSize.getHeight();
		final int reqWidth = maxSize.getWidth();
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize * quality;
	}

	/**
	 * Acts only when the limit is positive and a side exceeds 2048. It caps both targets at 2048
	 * and scales uniformly; for example, 3000x1500 with a 2500x2000 limit gives min(2000/1500,
	 * 2048/3000) ≈ 0.683, producing 2048x1024.
	 */
	private Bitmap scaleToLimit(final ImageSize maxSize, Bitmap bitmap2) {

		if (maxSize == null || bitmap2 == null)
			return bitmap2;

		int maxH = maxSize.getWidth();
		int maxV = maxSize.getHeight();
		int h = bitmap2.getWidth();
		int v = bitmap2.getHeight();

		final int maxBMPDimension = 2048;

		if (maxH > 0 && maxV > 0 && (h > maxBMPDimension || v > maxBMPDimension)) {
			if (maxV > maxBMPDimension) {
				maxV = maxBMPDimension;
			}

			if (maxH > maxBMPDimension) {
				maxH = maxBMPDimension;
			}

			float scale = Math.min((float) maxV / (float) v, (float) maxH / (float) h);

			final Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);

			bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, h, v, matrix, true);
		}

		return bitmap2;
	}

	/**
	 * Alignment 0 fits the whole image, and 1 fits the width and keeps the top region; the default
	 * decodes the whole file. For 1 and the default the final size stays at maxSize, so the result
	 * is stretched to exactly that size.
	 */
	private Bitmap decodeScaled(String filename, ImageSize maxSize, int quality, int alignment) {

		// Do the decoding job
		Bitmap bitmap = null;
		final int max_width = maxSize.getWidth();
		final int max_height = maxSize.getHeight();
		BitmapFactory.Options bmpOpt = createDecodeOptions(filename, maxSize, quality);

		int final_width = max_width;
		int final_height = max_height;

		// These come from the bounds pass, so they are the full image size, not the subsampled
		// one.
		int width = bmpOpt.outWidth;
		int height = bmpOpt.outHeight;

		switch (alignment) {
		case 0:
			// fit the whole image inside the requested size
			float ratio = Math.min((float) max_width / width, (float) max_height / height);
			// For example, a 2000x1000 image in an 800x800 box gives ratio min(0.4, 0.8) = 0.4,
			// producing 800x400.
			final_width = (int) (width * ratio);
			final_height = (int) (height * ratio);
			bitmap = BitmapFactory.decodeFile(filename, bmpOpt);
			break;
		case 1:
			// The image height after scaling to the full width, for example 1000 × 800/2000 = 400.
			int target_height = (int) (((float) max_width / (float) width) * height);
			try {
				// The rectangle is in the scaled coordinates; decodeRegion2 maps it back to source
				// pixels.
				bitmap = decodeRegion2(filename, new ImageSize(max_width, target_height), new Rect(0, 0, max_width, max_height), bmpOpt);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		default:
			bitmap = BitmapFactory.decodeFile(filename, bmpOpt);
			break;
		}

		if (bitmap != null) {
			bitmap = Bitmap.createScaledBitmap(bitmap, final_width, final_height, true);
		}

		return bitmap;
	}

	private Bitmap decodeRegion2(String imagePath, ImageSize size, Rect region, Options options) throws IOException {

		// Maps coordinates from the scaled size back to source pixels; for example, outWidth 2000
		// with width 800 gives 2.5, so rect 0,0,800,800 becomes 0,0,2000,2000, still subsampled by
		// the options.
		float scale = (float) options.outWidth / (float) size.getWidth();

		Rect finalRegion = new Rect();
		finalRegion.left = (int) ((float) region.left * scale);
		finalRegion.top = (int) ((float) region.top * scale);
		finalRegion.right = (int) ((float) region.right * scale);
		finalRegion.bottom = (int) ((float) region.bottom * scale);

		BitmapRegionDecoder creator = BitmapRegionDecoder.newInstance(imagePath, false);
		return creator.decodeRegion(finalRegion, options);
	}

	@NonNull
	private Options readBounds(String filename) {
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		// With this flag set, decodeFile only fills outWidth and outHeight and allocates no
		// pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opt);
		return opt;
	}

	private Bitmap loadFromDisk(String filename, final ContentType type, final ImageSize maxSize, final int quality) {
		Bitmap bitmap = null;
		if (type == ContentType.RASTER) {
			bitmap = store.getBitmap(filename);
		} else {
			boolean cacheFile;
			// Only the existence of this file decides whether the page is decoded from disk here.
			String cacheUrl = cacheDir + "/" + filename.hashCode() + ".png";
			File testCache = new File(cacheUrl);
			cacheFile = testCache.exists();

			if (cacheFile) {
				BitmapFactory.Options opt = createDecodeOptions(filename, maxSize, quality);

				bitmap = BitmapFactory.decodeFile(filename, opt);
			}
		}
		return bitmap;
	}

	/**
	 * Any difference of one pixel or more in either dimension counts as changed.
	 */
	private boolean sizeChanged(final ImageSize maxSize, final ImageSize size) {
		final int widthDiff = maxSize.getWidth() - size.getWidth();
		final int heightDiff = maxSize.getHeight() - size.getHeight();
		return widthDiff != 0 || heightDiff != 0;
	}

	@NonNull
	private Options createDecodeOptions(String filename, final ImageSize maxSize, final int quality) {
		// Bounds are read first so the sample size can be computed, then the flag is cleared so
		// the same options decode real pixels.
		final BitmapFactory.Options opt = readBounds(filename);
		opt.inSampleSize = computeSampleSize(opt, maxSize, quality);
		opt.inJustDecodeBounds = false;
		opt.inDither = false;
		opt.inPurgeable = true;
		return opt;
	}

	private void storeBitmap(String filename, final Bitmap bitmap) {
		if (bitmap != null) {
			store.putBitmap(filename, bitmap);
		}
	}

	public PageBitmapLoader(final OverlayConfig s) {
		this.cacheDir = ((Context) ReaderApplication.getApp()).getCacheDir().getAbsolutePath();

		this.store = s;
		this.renderer = IssueFiles.getInstance();
	}

	/**
	 * Returns the page bitmap for the given width and height.
	 */
	public synchronized Bitmap getPage(String filename, final ContentType type, final int width, final int height, final boolean ignoreOutline, boolean highQuality) {
		return getPageBitmap(filename, type, new ImageSize(width, height), ignoreOutline, highQuality, 0);
	}

	/**
	 * Returns the stored bitmap when its size matches the given one, otherwise
	 * decodes or renders it again and stores the result.
	 */
	public synchronized Bitmap getPageBitmap(String filename, final ContentType type, final ImageSize maxSize, final boolean ignoreOutline, boolean highQuality, final int alignment) {
		// 3 for high quality and 1 otherwise, used both for subsampling the disk decode and as the
		// retry loader's starting value.
		final int quality = highQuality ? 3 : 1;

		Bitmap bitmap = loadFromDisk(filename, type, maxSize, quality);

		// A missing, recycled or wrongly sized bitmap is rendered again and stored again.
		if (bitmap == null || bitmap.isRecycled() || sizeChanged(maxSize, new ImageSize(bitmap.getWidth(), bitmap.getHeight()))) {
			bitmap = renderPage(filename, type, maxSize, ignoreOutline, quality, alignment);
			storeBitmap(filename, bitmap);
		}

		return bitmap;
	}

	/**
	 * Decodes or renders only the given region of the page, without storing
	 * it.
	 */
	public synchronized Bitmap getRegionBitmap(String filename, final ContentType type, final ImageSize maxSize, final Rect region, final boolean ignoreOutline) {

		// Built with quality 1, so the retry loader starts from the plain sample size computed for
		// maxSize.
		final Options baseOptions = createDecodeOptions(filename, maxSize, 1);

		BitmapDecoder bitmapDecoder = new BitmapDecoder() {

			@Override
			public Bitmap decode(int quality) {
				Bitmap bitmap = null;
				try {
					if (type == ContentType.RASTER) {
						// This is the same object as baseOptions, so each attempt overwrites its
						// sample size.
						Options opts = baseOptions;
						opts.inSampleSize = quality;
						Bitmap decoded = decodeRegion2(filename, maxSize, region, opts);
						if (decoded != null) {
							// Scaled to exactly the region size without filtering.
							bitmap = Bitmap.createScaledBitmap(decoded, region.width(), region.height(), false);
						}
					} else {
						bitmap = IssueFiles.getInstance().renderRegion(filename, maxSize, region, ignoreOutline);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			};

		};
		BitmapRetryLoader loader = new BitmapRetryLoader(bitmapDecoder, baseOptions.inSampleSize);
		Bitmap bitmap = loader.load();

		return bitmap;
	}

	public synchronized Bitmap renderPage(final String filename, final ContentType type, final ImageSize maxSize, final boolean ignoreOutline, final int quality, final int alignment) {

		BitmapDecoder decoder = new BitmapDecoder() {
			@Override
			public Bitmap decode(int quality) {
				Bitmap bitmap = null;
				if (type == ContentType.RASTER) {
					// Anything from "#" on is dropped before reading the raster file, while other
					// types pass the full filename to the renderer.
					String sanitizedFilename = filename.split("#")[0];
					bitmap = decodeScaled(sanitizedFilename, maxSize, quality, alignment);
				} else {
					bitmap = IssueFiles.getInstance().renderPage(filename, maxSize.getScale(), ignoreOutline);
				}

				if (bitmap != null) {
					// Applied to both decoded and rendered bitmaps to keep them within the 2048
					// cap.
					bitmap = scaleToLimit(maxSize, bitmap);
				}
				return bitmap;
			}
		};
		BitmapRetryLoader loader = new BitmapRetryLoader(decoder, quality);
		Bitmap bitmap = loader.load();

		return bitmap;
	}

}
