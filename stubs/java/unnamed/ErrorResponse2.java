// Stand-in for a model of the Tapsell ad SDK (decompiled into this package; not served): the error
// answer of the SDK server, as TapsellApi parses it.
package unnamed;

public class ErrorResponse2 {
    private String error;

    public String getError() {
        return error;
    }
}
