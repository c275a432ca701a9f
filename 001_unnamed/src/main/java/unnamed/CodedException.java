/*
 * Checked exception carrying an AuthResult, whose getMessage() becomes the exception message, so
 * the result must be non-null; the code-and-text constructors first wrap their values in a new
 * AuthResult.
 */
package unnamed;

public class CodedException extends Exception {
    AuthResult error;

    public CodedException(AuthResult error) {
        this(error, null);
    }

    public CodedException(int errorCode, String errorText) {
        this(new AuthResult(errorCode, errorText));
    }

    public CodedException(AuthResult error, Exception innerException) {
        super(error.getMessage(), innerException);
        this.error = error;
    }

    public CodedException(int errorCode, String errorText, Exception innerException) {
        this(new AuthResult(errorCode, errorText), innerException);
    }

    public AuthResult getError() {
        return error;
    }
}
