/*
 * Stores the view passed to its constructor and returns it from getView; it has no other
 * behaviour.
 */
package presenter;

/**
 * The delegate a PresenterView starts with: it only holds its view.
 */
public class DefaultPresenterDelegate implements PresenterDelegate {

    private final PresenterView view;

    public DefaultPresenterDelegate(PresenterView view) {
        this.view = view;
    }

    @Override
    public PresenterView getView() {
        return view;
    }
}
