/*
 * The only member returns the view that this delegate belongs to.
 */
package presenter;

/**
 * Behaviour handed over by a PresenterView; DefaultPresenterDelegate is the one a view starts
 * with.
 */
public interface PresenterDelegate {

    PresenterView getView();
}
