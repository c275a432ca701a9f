/*
 * Runnable that defers a call to the static KeyContainer$1$1.refresh, passing the owner captured
 * at create time, until something invokes run.
 */
package unnamed;

import ir.talbetro.boom.ui.customui.KeyContainer$1$1;

public final class KeyContainerRefreshTask implements Runnable
{
	private final KeyContainer$1$1 owner;

	private KeyContainerRefreshTask(KeyContainer$1$1 owner)
	{
		this.owner = owner;
	}

	public static Runnable create(KeyContainer$1$1 owner)
	{
		return new KeyContainerRefreshTask(owner);
	}

	@Override
	public void run()
	{
		KeyContainer$1$1.refresh(owner);
	}
}
