// Stand-in for a model of the Tapsell ad SDK (decompiled into this package; not served): the crash
// report TapsellRequest sends. No caller fills it.
package unnamed;

public class CrashReport {
}
