/*
 * Declares only a public no-argument constructor that sets nothing.
 */
package unnamed;

/**
 * Empty class with no state or behaviour; instances carry no data.
 */
public class ReservedStubD {

    public ReservedStubD() {
    }
}
