/*
 * Pairs a label string with a boolean flag; both are set once in the constructor and only read
 * afterwards.
 */
package unnamed;

public class NamedFlag {
    private String label;
    private boolean enabled;

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public NamedFlag(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }
}
