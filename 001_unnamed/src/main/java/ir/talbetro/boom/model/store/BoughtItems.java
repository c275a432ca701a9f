/*
 * Holds a single public long, invisibleVisit, with no accessors or other members.
 */
package ir.talbetro.boom.model.store;

public class BoughtItems {
    public long invisibleVisit;
}
