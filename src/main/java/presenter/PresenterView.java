/*
 * Its single method replaces the delegate the view uses.
 */
package presenter;

/**
 * A view whose behaviour is handed to a replaceable PresenterDelegate.
 */
public interface PresenterView {

    void setDelegate(PresenterDelegate delegate);
}
