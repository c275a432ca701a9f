/*
 * Adapts the PageListAdapter's name-and-count callback to FriendsTabFragment.navigate, passing the
 * entry name as the tag and the count as the category id.
 */
package unnamed;

final class FriendsTabSelectionListener implements NameCountListener {
    private final FriendsTabFragment fragment;

    private FriendsTabSelectionListener(final FriendsTabFragment fragment) {
        this.fragment = fragment;
    }

    public static NameCountListener create(final FriendsTabFragment fragment) {
        return new FriendsTabSelectionListener(fragment);
    }

    @Override
    public void onNameCount(final String name, final int count) {
        this.fragment.navigate(name, count);
    }
}
