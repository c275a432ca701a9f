/*
 * Checked exception with no members beyond the implicit no-argument constructor.
 */
package unnamed;

public class AppException extends Exception {


}
