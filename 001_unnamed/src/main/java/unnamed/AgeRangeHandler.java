/*
 * Passes RangeSeekBar range changes to AdvanceSearchFragment.onAgeRangeChanged and casts both
 * bounds to Integer.
 */
package unnamed;

import ir.talbetro.boom.ui.customui.RangeSeekBar;

final class AgeRangeHandler implements RangeSeekBar.OnRangeChangeListener {
    private final AdvanceSearchFragment fragment;

    private AgeRangeHandler(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static RangeSeekBar.OnRangeChangeListener create(AdvanceSearchFragment fragment) {
        return new AgeRangeHandler(fragment);
    }

    @Override
    public void onRangeChanged(RangeSeekBar seekBar, Number minValue, Number maxValue) {
        // The casts throw ClassCastException if the seek bar reports bounds that are not Integer.
        fragment.onAgeRangeChanged(seekBar, (Integer) minValue, (Integer) maxValue);
    }
}
