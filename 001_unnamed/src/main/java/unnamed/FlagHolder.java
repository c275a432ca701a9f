/*
 * Mutable boolean box whose public enabled field starts out false.
 */
package unnamed;

public class FlagHolder {

    public boolean enabled = false;
}
