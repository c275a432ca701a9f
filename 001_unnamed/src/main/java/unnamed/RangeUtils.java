/*
 * Clamps n into lo..hi; for example, clamp(12, 0, 10) gives 10.
 */
package unnamed;

public class RangeUtils {
   public static int clamp(int n, int lo, int hi)
   {
      return (n < lo) ? lo :
             (n > hi) ? hi
                      : n;
   }
}
