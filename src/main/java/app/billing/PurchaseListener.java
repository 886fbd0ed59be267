package app.billing;

/**
 * Told about purchases by the host (ReaderHost.setPurchaseListener).
 */
public interface PurchaseListener {
}
