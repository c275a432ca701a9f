/*
 * Adapts the PageListAdapter's name-and-count callback to RankingTabFragment.navigate, where the
 * count reaches the league branch as a category id.
 */
package unnamed;

final class RankingTabSelectionListener implements NameCountListener {
    private final RankingTabFragment fragment;

    private RankingTabSelectionListener(final RankingTabFragment fragment) {
        this.fragment = fragment;
    }

    public static NameCountListener create(final RankingTabFragment fragment) {
        return new RankingTabSelectionListener(fragment);
    }

    @Override
    public void onNameCount(final String name, final int count) {
        this.fragment.navigate(name, count);
    }
}
