/*
 * Checked exception that carries a message and an optional underlying cause, which getCause
 * returns instead of the superclass cause.
 */
package jdbc;

public class RestoreException extends Exception {

    private Throwable ex = null;

    public RestoreException(String message) {
        super(message);
    }

    public RestoreException(String message, Throwable ex) {
        super(message);
        this.ex = ex;
    }

    @Override
    public Throwable getCause() {
        return ex;
    }
}
