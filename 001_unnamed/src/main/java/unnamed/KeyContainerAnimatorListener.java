/*
 * Adapts a ValueAnimator to KeyContainer$1: on each animation frame it calls the static
 * KeyContainer$1.updatePositions with the captured owner, the positions array and the animator.
 * The array is stored by reference, so later changes to it show up in later frames.
 */
package unnamed;

import android.animation.ValueAnimator;

import ir.talbetro.boom.ui.customui.KeyContainer$1;

public final class KeyContainerAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{
	private final KeyContainer$1 owner;
	private final int[] positions;

	private KeyContainerAnimatorListener(KeyContainer$1 owner, int[] positions)
	{
		this.owner = owner;
		this.positions = positions;
	}

	public static ValueAnimator.AnimatorUpdateListener create(KeyContainer$1 owner, int[] positions)
	{
		return new KeyContainerAnimatorListener(owner, positions);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		KeyContainer$1.updatePositions(owner, positions, animation);
	}
}
