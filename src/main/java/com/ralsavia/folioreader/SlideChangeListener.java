/*
 * Callback that receives the source URL and size of the slide to show next.
 */
package com.ralsavia.folioreader;

import common.Size;

/**
 * Told by a slideshow overlay's data when another slide is to be shown.
 */
public interface SlideChangeListener {

    void onSlideChanged(String sourceUrl, Size size);
}
