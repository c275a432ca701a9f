/*
 * A holder for the removed positions; @ConstructorProperties names the constructor argument so a
 * JSON reader that honours the annotation can build the object through the constructor.
 */
package ir.talbetro.boom.model.websocket;

import java.beans.ConstructorProperties;
import java.util.List;

/**
 * Body of a clearAllEnemyGuessChar room event: the word positions whose guessed characters the
 * opponent removed.
 */
public class EnemyRemovedGuessedChar {
    public List<Integer> removedIndex;

    @ConstructorProperties({"removedIndex"})
    public EnemyRemovedGuessedChar(List<Integer> removedIndex) {
        this.removedIndex = removedIndex;
    }

    public List<Integer> getRemovedIndex() {
        return removedIndex;
    }
}
