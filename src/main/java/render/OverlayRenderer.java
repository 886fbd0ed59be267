/*
 * Declares the calls an overlay view answers. Show also takes the orientation and setZoom the zoom
 * factor, and every call takes the callback through which it reports its result.
 */
package render;

import app.config.ResultCallback;

/**
 * The view of an overlay as its data (overlay.OverlayData) drives it: each call reports back
 * through the callback when done.
 */
public interface OverlayRenderer {

    void show(ResultCallback resultCallback, boolean isHorizontal);

    void hide(ResultCallback resultCallback);

    void pause(ResultCallback resultCallback);

    void resume(ResultCallback resultCallback);

    void setZoom(float zoom, ResultCallback resultCallback);
}
