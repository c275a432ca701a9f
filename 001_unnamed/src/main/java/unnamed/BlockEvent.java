/*
 * Carries one int blocker id, fixed at construction and read back through getBlockerId.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class BlockEvent {
    private int blockerId;

    @ConstructorProperties({ "blockerId" })
    public BlockEvent(int blockerId) {
        this.blockerId = blockerId;
    }

    public int getBlockerId() {
        return blockerId;
    }
}
