/*
 * Shared single comparator that orders UserSerializer objects by ascending rank through
 * RankingResponseCallback.compareByRank. Objects of any other type throw ClassCastException.
 */
package unnamed;

import ir.talbetro.boom.model.rest.UserSerializer;

import java.util.Comparator;

final class UserRankComparator implements Comparator {
    private static final UserRankComparator INSTANCE = new UserRankComparator();

    private UserRankComparator()
    {

    }

    static public Comparator getInstance() {
        return INSTANCE;
    }

    public int compare(Object lhs, Object rhs) {
        return RankingResponseCallback.compareByRank((UserSerializer) lhs, (UserSerializer) rhs);
    }
}
