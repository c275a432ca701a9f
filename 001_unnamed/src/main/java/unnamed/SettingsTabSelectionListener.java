/*
 * Adapts the PageListAdapter's name-and-count callback to SettingsTabFragment.navigate, which
 * guards against repeated taps and ignores the count.
 */
package unnamed;

final class SettingsTabSelectionListener implements NameCountListener {
    private final SettingsTabFragment fragment;

    private SettingsTabSelectionListener(final SettingsTabFragment fragment) {
        this.fragment = fragment;
    }

    public static NameCountListener create(final SettingsTabFragment fragment) {
        return new SettingsTabSelectionListener(fragment);
    }

    @Override
    public void onNameCount(final String name, final int count) {
        this.fragment.navigate(name, count);
    }
}
