/*
 * A one-method contract: whoever implements it frees its connection when release is called.
 */
package unnamed;

/**
 * A connection the game screen holds during a match; release() closes it when the screen goes
 * away.
 */
public interface ConnectionManager {
    void release();
}
