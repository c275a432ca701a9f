package unnamed;

/**
 * Posted when the game's drawing panel changes size; only its type carries meaning.
 */
public class DrawPanelResizeEvent {
}
