/*
 * Callback interface for a start hook and a received game invite with its details.
 */
package unnamed;

public interface InviteCallback {
    void onStart();
    void onInvite(String roomId, String fromName, int gameId, String fromAvatar,
                  String leagueId, String text);
}
