package jdbc;

/**
 * A backup step failed; the message is the one the backup tool reports to the user.
 */
public class BackupException extends Exception {

    public BackupException(String message) {
        super(message);
    }

    public BackupException(String message, Throwable cause) {
        super(message, cause);
    }
}
