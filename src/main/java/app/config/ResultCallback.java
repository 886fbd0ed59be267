/*
 * Callback handing one result of the declared type to its receiver.
 */
package app.config;

public interface ResultCallback<ResultType> {
	void onResult(ResultType result);
}
