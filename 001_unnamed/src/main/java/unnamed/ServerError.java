/*
 * A Throwable that carries the status, message, coin count and error code set by
 * RetrofitErrorHandler.handleError; only the status and the error code have getters, so only those
 * are read back.
 */
package unnamed;

public class ServerError extends Throwable {

    private int status;
    private String message;
    private int coin;
    private String errorCode;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
