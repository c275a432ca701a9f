/*
 * Builds framework RemoteInput objects from RemoteInputSpec descriptions, one per element, copying
 * each spec's result key, label, choices, free-form flag and extras.
 */
package unnamed;

import android.app.RemoteInput;

/**
 * Converts {@link RemoteInputCompat.RemoteInputSpec} arrays to framework {@link RemoteInput}
 * arrays.
 */
class RemoteInputConverter {

  static RemoteInput[] toRemoteInputs(RemoteInputCompat.RemoteInputSpec[] remoteInputs) {
    // A null array yields null rather than an empty array, while an empty array yields a
    // zero-length result.
    if (remoteInputs == null) {
      return null;
    } else {
      RemoteInput[] frameworkInputs = new RemoteInput[remoteInputs.length];

      for (int i = 0; i < remoteInputs.length; i++) {
        // Each element must be non-null because its result key is read at once. Outputs keep the
        // same index as their inputs.
        RemoteInputCompat.RemoteInputSpec remoteInput = remoteInputs[i];
        frameworkInputs[i] =
            new RemoteInput.Builder(remoteInput.getResultKey())
                .setLabel(remoteInput.getLabel())
                .setChoices(remoteInput.getChoices())
                .setAllowFreeFormInput(remoteInput.getAllowFreeFormInput())
                .addExtras(remoteInput.getExtras())
                .build();
      }

      return frameworkInputs;
    }
  }
}
