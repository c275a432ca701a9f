package unnamed;

/**
 * Callback that receives a single string value.
 */
public interface StringCallback2 {
    public abstract void onValue(String value);
}
