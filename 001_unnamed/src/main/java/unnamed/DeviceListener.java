package unnamed;

/**
 * Listener the game screen keeps for the device it plays on; it is dropped when the screen goes
 * away.
 */
public interface DeviceListener {
}
