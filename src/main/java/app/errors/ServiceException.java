/*
 * Exception holding only a message, which it passes to its base type.
 */
package app.errors;

import androidx.annotation.NonNull;

import exceptions.BaseException;

public class ServiceException extends BaseException {
  public ServiceException(@NonNull final String message) {
    super(message);
  }
}
