/*
 * A pair of callbacks that the host activity calls around its own pause and resume.
 */
package fragment;

/**
 * A fragment told when its host activity pauses and resumes (BaseActivity tells its fragments).
 */
public interface ActivityAwareFragment {

    void onHostPause();

    void onHostResume();
}
