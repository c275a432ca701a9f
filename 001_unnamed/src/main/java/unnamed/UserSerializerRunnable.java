/*
 * Captures a fragment, a name string and a UserSerializer so that running it later calls
 * showRankToast(name, serializer) on that fragment. The three references are final fields, set
 * once when create builds the Runnable.
 */
package unnamed;

import ir.talbetro.boom.model.rest.UserSerializer;
final class UserSerializerRunnable implements Runnable {
    private final RankingFragment2 owner;
    private final String name;
    private final UserSerializer serializer;

    private UserSerializerRunnable(RankingFragment2 owner, String name, UserSerializer serializer) {
        this.owner = owner;
        this.name = name;
        this.serializer = serializer;
    }

    public static Runnable create(RankingFragment2 owner, String name, UserSerializer serializer) {
        return new UserSerializerRunnable(owner, name, serializer);
    }

    @Override
    public void run() {
        owner.showRankToast(name, serializer);
    }
}
