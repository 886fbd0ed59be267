/*
 * Holds a single static final int constant, resId, and nothing else.
 */
package tracking;

public final class ResourceIds {

  public static final int resId = 2131820784;
}
