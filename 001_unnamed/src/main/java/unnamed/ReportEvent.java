/*
 * Class without fields that has only a public no-argument constructor.
 */
package unnamed;

public class ReportEvent {
    public ReportEvent() {
    }
}
