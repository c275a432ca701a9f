package unnamed;

/**
 * Posted after a setting was changed in a choose dialog; only its type carries meaning.
 */
public class SettingsChangedEvent {
}
