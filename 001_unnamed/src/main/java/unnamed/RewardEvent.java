/*
 * Pairs a checked flag with a text string, both set in the constructor and only read afterwards.
 */
package unnamed;

public class RewardEvent {
    private boolean checked;
    private String text;

    public boolean isChecked() {
        return checked;
    }

    public String getText() {
        return text;
    }

    public RewardEvent(boolean checked, String text) {
        this.checked = checked;
        this.text = text;
    }
}
