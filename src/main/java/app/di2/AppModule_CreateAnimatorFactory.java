/*
 * Static entry point only: provideAnimator calls AppModule.createAnimator and passes the result
 * through Preconditions.checkNotNull.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreateAnimatorFactory {
  public static app.animation.Animator provideAnimator(AppModule instance) {
    return Preconditions.checkNotNull(instance.createAnimator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
