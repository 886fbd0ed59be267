/*
 * Exposes one style resource id as a constant assigned in a static block.
 */
package reader2;

public final class ReaderStyle {
	public static final int styleId;

	static {
		styleId = 2131886838;
	}
}
