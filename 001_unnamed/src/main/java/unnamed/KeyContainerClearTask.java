/*
 * Lets a KeyContainer be passed to anything that takes a Runnable; the container is captured at
 * create time and nothing happens until run is invoked.
 */
package unnamed;

import ir.talbetro.boom.ui.customui.KeyContainer;

/**
 * Runnable that calls hideViews on the captured container.
 */
public final class KeyContainerClearTask implements Runnable
{
	private final KeyContainer container;

	private KeyContainerClearTask(KeyContainer container)
	{
		this.container = container;
	}

	public static Runnable create(KeyContainer container)
	{
		return new KeyContainerClearTask(container);
	}

	@Override
	public void run()
	{
		container.hideViews();
	}
}
