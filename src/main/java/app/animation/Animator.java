package app.animation;

/**
 * The animator the graph offers (AppModule.createAnimator, AppModule_CreateAnimatorFactory).
 * Nothing in the app asks it for anything yet, so it carries no members.
 */
public class Animator {
}
