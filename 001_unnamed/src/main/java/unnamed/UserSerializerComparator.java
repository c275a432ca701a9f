/*
 * A raw Comparator whose compare casts both arguments to UserSerializer, so sorting a collection
 * with any other element type throws ClassCastException. Because it holds no state, getInstance
 * hands one instance to every caller.
 */
package unnamed;

import ir.talbetro.boom.model.rest.UserSerializer;
import java.util.Comparator;

/**
 * Shared comparator that orders UserSerializer objects through RankingFragment2Callback.compareByRank.
 */
final class UserSerializerComparator implements Comparator {
    private static final UserSerializerComparator INSTANCE = new UserSerializerComparator();

    private UserSerializerComparator() {}

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object obj0, Object obj1) {
        return RankingFragment2Callback.compareByRank((UserSerializer) obj0, (UserSerializer) obj1);
    }
}
