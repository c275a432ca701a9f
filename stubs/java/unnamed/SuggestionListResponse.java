// Stand-in for a model of the Tapsell ad SDK (decompiled into this package; not served): the type
// TapsellApi parses one of the SDK server's answers into. No caller reads its fields.
package unnamed;

public class SuggestionListResponse {
}
