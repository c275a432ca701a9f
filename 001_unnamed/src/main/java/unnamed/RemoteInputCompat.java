package unnamed;

import android.os.Bundle;

import java.util.Set;

@Deprecated
class RemoteInputCompat {

  /**
   * Describes a remote input: its result key, label, choices, allowed data types and extras.
   */
  public abstract static class RemoteInputSpec {

    /**
     * Empty marker interface with no members.
     */
    public interface RemoteInputSpecMarker {
    }

    /**
     * Read by no code here; RemoteInputConverter does not pass these types on to the framework
     * builder.
     */
    protected abstract Set<String> getAllowedDataTypes();

    protected abstract boolean getAllowFreeFormInput();

    protected abstract CharSequence[] getChoices();

    protected abstract Bundle getExtras();

    protected abstract CharSequence getLabel();

    protected abstract String getResultKey();
  }
}
