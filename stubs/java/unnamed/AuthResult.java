// Stand-in for the result type of the Cafe Bazaar in-app billing helper (IabResult): a response
// code and a message, handed to every billing listener.
package unnamed;

public class AuthResult {
    /** Response code of a successful call (BILLING_RESPONSE_RESULT_OK). */
    public static final int OK = 0;
    /** The purchase was not completed (BILLING_RESPONSE_RESULT_USER_CANCELED). */
    public static final int NOT_COMPLETED = 1;
    /** No store app to bind to (BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE). */
    public static final int UNAVAILABLE = 3;
    /** The item is not owned (BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED). */
    public static final int NOT_OWNED = 8;

    private final int response;
    private final String message;

    public AuthResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    /**
     * Unlike IabResult, no description of the response is added to the message.
     */
    public String getMessage() {
        return message;
    }
}
