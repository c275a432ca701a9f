/*
 * Invitation reply with a count plus the InvantionList entries.
 */
package ir.talbetro.boom.model.rest;

import java.util.List;

public class InvantionSerializer {
    public int count;
    public List<InvantionList> list;

}
