package app.di.scoped;

/**
 * Preconditions for the injector framework.
 */
public final class Preconditions {
  /**
   * Checks that {@code dep} was set.
   *
   * @throws IllegalStateException If {@code dep} is {@code null}.
   */
  public static <T> void checkSet(
      T dep, Class<T> tClass) {
    // The message uses the canonical name, which is null for anonymous or local classes.
    if (dep == null) {
      throw new IllegalStateException(
          tClass.getCanonicalName() + " must be set");
    }
  }

  /**
   * {@code T checkNotNull(obj)} method accepts any Java objects and throws a {@link
   * NullPointerException} if the object is {@code null}; otherwise it returns the object.
   *
   * @param <T> the type of the checked object.
   * @param obj the object reference to check for nullity.
   * @return {@code obj} if not {@code null}.
   * @throws NullPointerException if {@code obj} is {@code null}.
   */
  public static <T> T checkNotNull(
      T obj) {
    if (obj == null) {
      throw new NullPointerException();
    }
    return obj;
  }

  /**
   * {@code T checkNotNull(obj, msg)} method accepts any Java objects and throws a {@link
   * NullPointerException} if the object is {@code null}; otherwise it returns the object. <br>
   * When the object is {@code null}, it throws a NPE with the given message.
   *
   * @param <T> the type of the checked object.
   * @param obj the object reference to check for nullity.
   * @param message the message to include in the exception object.
   * @return the non-{@code null} reference that was validated.
   * @throws NullPointerException if {@code obj} is {@code null}.
   */
  public static <T> T checkNotNullWithMessage(
      T obj, String message) {
    // The message is passed as is and not built on success, so callers should hand over a fixed
    // string.
    if (obj == null) {
      throw new NullPointerException(message);
    }
    return obj;
  }

  /**
   * Same as {@link #checkNotNullWithMessage}; the form the generated components call.
   */
  public static <T> T checkNotNull(T obj, String message) {
    return checkNotNullWithMessage(obj, message);
  }

  /**
   * Checks that a builder was given the module or component of type {@code clazz}.
   *
   * @throws IllegalStateException If {@code requirement} is {@code null}.
   */
  public static <T> void checkBuilderRequirement(T requirement, Class<T> clazz) {
    checkSet(requirement, clazz);
  }

  /**
   * @throws NullPointerException with {@code message} if {@code obj} is {@code null}.
   */
  public static <T> T requireNotNull(String message, T obj) {
    return checkNotNullWithMessage(obj, message);
  }

  /**
   * @throws IllegalArgumentException with {@code message} if {@code condition} is false.
   */
  public static void checkArgument(String message, boolean condition) {
    if (!condition) {
      throw new IllegalArgumentException(message);
    }
  }

  /**
   * @throws IllegalStateException with {@code message} if {@code obj} is {@code null}.
   */
  public static <T> T checkStateWithMessage(String message, T obj) {
    if (obj == null) {
      throw new IllegalStateException(message);
    }
    return obj;
  }
}
