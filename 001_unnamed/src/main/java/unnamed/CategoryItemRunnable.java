/*
 * Binds one RankingRowHolder to its adapter, so running this Runnable later calls fadeInRow on
 * exactly that row. The holder is fixed when create builds the object and cannot be swapped
 * afterwards.
 */
package unnamed;
final class CategoryItemRunnable implements Runnable {
    private final RankingFragment2.RankingAdapter adapter;
    private final RankingFragment2.RankingAdapter.RankingRowHolder item;

    private CategoryItemRunnable(RankingFragment2.RankingAdapter adapter, RankingFragment2.RankingAdapter.RankingRowHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static Runnable create(RankingFragment2.RankingAdapter adapter, RankingFragment2.RankingAdapter.RankingRowHolder item) {
        return new CategoryItemRunnable(adapter, item);
    }

    @Override
    public void run() {
        adapter.fadeInRow(item);
    }
}
