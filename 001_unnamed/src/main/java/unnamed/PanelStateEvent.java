package unnamed;

/**
 * Posted when the drawing tools panel slides or a tool is tapped; only its type carries meaning.
 */
public class PanelStateEvent {
}
