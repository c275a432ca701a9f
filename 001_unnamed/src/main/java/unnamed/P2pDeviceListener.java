package unnamed;

/**
 * Listener the game screen keeps for a device met peer to peer; it is dropped when the screen goes
 * away.
 */
public interface P2pDeviceListener {
}
