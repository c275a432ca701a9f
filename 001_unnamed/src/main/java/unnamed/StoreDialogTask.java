/*
 * Holds the arguments of a store dialog request so DialogFactory.showStorePackage can post it on a
 * Handler with a 400 ms delay. When run, it passes all six values in constructor order to
 * DialogFactory.openStorePackage; shouldForceStore becomes firstPackage and shouldDismiss becomes
 * forceCollectBundleItem. The fields are final, and the Context and FragmentManager are kept by
 * reference until the task runs.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import ir.talbetro.boom.model.store.StorePackage;

final class StoreDialogTask implements Runnable
{
	private final boolean shouldForceStore;
	private final Context context;
	private final FragmentManager fragmentManager;
	private final StorePackage storePackage;
	private final DialogCallback dismissListener;
	private final boolean shouldDismiss;

	private StoreDialogTask(boolean shouldForceStore, Context context, FragmentManager fragmentManager, StorePackage storePackage, DialogCallback dismissListener, boolean shouldDismiss)
	{
		this.shouldForceStore = shouldForceStore;
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.storePackage = storePackage;
		this.dismissListener = dismissListener;
		this.shouldDismiss = shouldDismiss;
	}

	public static Runnable create(boolean shouldForceStore, Context context, FragmentManager fragmentManager, StorePackage storePackage, DialogCallback dismissListener, boolean shouldDismiss)
	{
		return new StoreDialogTask(shouldForceStore, context, fragmentManager, storePackage, dismissListener, shouldDismiss);
	}

	@Override
	public void run()
	{
		DialogFactory.openStorePackage(shouldForceStore, context, fragmentManager, storePackage, dismissListener, shouldDismiss);
	}
}
