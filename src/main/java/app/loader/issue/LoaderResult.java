/*
 * Container that carries either loaded data or the exception that stopped loading; IssueLoader
 * sets exactly one of them.
 */
package app.loader.issue;

public class LoaderResult<T> {

    private T data;
    private Exception error;

    public Exception getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public void setData(T data) {
        this.data = data;
    }
}
