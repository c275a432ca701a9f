package unnamed;

/**
 * Posted after a setting was changed in a choose dialog; only its type carries meaning. It is the
 * settings page's notification-count refresh, so its subscribers take it too.
 */
public class SettingsChangedEvent extends NotificationCountUpdateEvent {
}
