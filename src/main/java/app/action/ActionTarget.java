package app.action;

/**
 * What the overlay views of a page hand their actions to (the reader screen that shows the
 * page); OverlayData passes it on to each view it creates.
 */
public interface ActionTarget {
}
