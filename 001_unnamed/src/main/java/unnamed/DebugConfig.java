/*
 * Holds one process-wide flag in a static field; it reads false until setEnabled changes it.
 */
package unnamed;

/**
 * Whether the app writes its debug log (AppLogger). The base activities turn it on when their
 * class loads.
 */
public class DebugConfig {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        DebugConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
