/*
 * Gives the screens one entry point for the locally stored profile and its counters, the
 * categories and leagues, cities, drawings, chats, friends, visits and notifications. The class
 * holds no data of its own. Each method looks up BoomDatabase.getInstance() on every call and
 * passes its arguments and result through unchanged, so a read returns whatever the database holds
 * at that moment. Calls therefore need no order among themselves here; any ordering or defaults
 * are decided in BoomDatabase. Several getters reach the same database call under different names.
 */
package unnamed;

import ir.talbetro.boom.model.db.AppInfo;
import ir.talbetro.boom.model.db.BoughtItem;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.ChatModel;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.model.db.CityModel;
import ir.talbetro.boom.model.db.DrawingModel;
import ir.talbetro.boom.model.db.Friend;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.db.RecentPlayers;
import ir.talbetro.boom.model.db.VisitProfileModel;

import java.util.List;

/**
 * The session and data facade the screens use: the stored profile and its counters, the
 * catalogue, chats, friends and notifications. Every call hands on to BoomDatabase.
 */
public class AppSession {

    /**
     * Created lazily by getInstance; since the object carries no other fields, any instance
     * behaves the same.
     */
    private static AppSession instance;

    /**
     * Private so that getInstance is the only way to get an object.
     */
    private AppSession() {
    }

    public static AppSession getInstance() {
        // Creates the object on the first call and returns that same one afterwards.
        return instance == null ? (instance = new AppSession()) : instance;
    }

    /**
     * Reads the same value as getCoin2; both names hand on to BoomDatabase.getCoin2.
     */
    public int getCoin() {
        return BoomDatabase.getInstance().getCoin2();
    }

    /**
     * Same database call as getImageHelpCount2 and getFreeHelpImageCount, so all three always
     * return the same value.
     */
    public int getImageHelpCount() {
        return BoomDatabase.getInstance().getImageHelpCount2();
    }

    /**
     * The image helps the profile holds, which are spent before any coins.
     */
    public int getFreeHelpImageCount() {
        return BoomDatabase.getInstance().getImageHelpCount2();
    }

    /**
     * Passes both the profile object and the id it should take; how the stored row is rekeyed is
     * up to BoomDatabase.
     */
    public void changeProfileId(Profile profile, int newId) {
        BoomDatabase.getInstance().changeProfileId(profile, newId);
    }

    /**
     * Takes a raw Class that names which table BoomDatabase empties.
     */
    public void clearTable(Class cls) {
        BoomDatabase.getInstance().clearTable(cls);
    }

    public int countFriends() {
        return BoomDatabase.getInstance().countFriends();
    }

    public int countNotifications() {
        return BoomDatabase.getInstance().countNotifications();
    }

    public int countPendingFriendRequests() {
        return BoomDatabase.getInstance().countPendingFriendRequests();
    }

    /**
     * Unlike the other counters this one is a long, as BoomDatabase returns it.
     */
    public long countUnviewedChats() {
        return BoomDatabase.getInstance().countUnviewedChats();
    }

    public int countUnviewedNotifications() {
        return BoomDatabase.getInstance().countUnviewedNotifications();
    }

    public void deleteChatUser(int userId) {
        BoomDatabase.getInstance().deleteChatUser(userId);
    }

    public void deleteFriend(int userId) {
        BoomDatabase.getInstance().deleteFriend(userId);
    }

    public void deleteNotification(int notificationId) {
        BoomDatabase.getInstance().deleteNotification(notificationId);
    }

    /**
     * deleteVisitsByUser and deleteVisitsByUserId take the same int yet call two different
     * database methods, so callers pick one by name.
     */
    public void deleteVisitsByUser(int userId) {
        BoomDatabase.getInstance().deleteVisitsByUser(userId);
    }

    public void deleteVisitsByUserId(int userId) {
        BoomDatabase.getInstance().deleteVisitsByUserId(userId);
    }

    /**
     * getAllCategories and getCategories are two separate database queries; which rows each
     * includes is decided there.
     */
    public List<Category> getAllCategories() {
        return BoomDatabase.getInstance().getAllCategories();
    }

    public List<RecentPlayers> getAllRecentPlayers() {
        return BoomDatabase.getInstance().getAllRecentPlayers();
    }

    public AppInfo getAppInfo() {
        return BoomDatabase.getInstance().getAppInfo();
    }

    public List<Category> getCategories() {
        return BoomDatabase.getInstance().getCategories();
    }

    public Category getCategoryById(int id) {
        return BoomDatabase.getInstance().getCategoryById(id);
    }

    public Category getCategoryByName(String name) {
        return BoomDatabase.getInstance().getCategoryByName(name);
    }

    public ChatModel getChatModelById(long id) {
        return BoomDatabase.getInstance().getChatModelById(id);
    }

    public ChatUser getChatUser(int userId) {
        return BoomDatabase.getInstance().getChatUser(userId);
    }

    /**
     * Both the state and the search text are handed on as given; any filtering is done by
     * BoomDatabase.
     */
    public List<String> getCities(String state, String search) {
        return BoomDatabase.getInstance().getCities(state, search);
    }

    public int getCityCount() {
        return BoomDatabase.getInstance().getCityCount();
    }

    public int getCoin2() {
        return BoomDatabase.getInstance().getCoin2();
    }

    public List<DrawingModel> getDrawings() {
        return BoomDatabase.getInstance().getDrawings();
    }

    /**
     * Returns one page of friends per call; a list built on BaseListAdapter can append each page
     * with addItems.
     */
    public List<Friend> getFriendsPage(int page) {
        return BoomDatabase.getInstance().getFriendsPage(page);
    }

    public int getImageHelpCount2() {
        return BoomDatabase.getInstance().getImageHelpCount2();
    }

    public ChatModel getLastChatModel(int userId) {
        return BoomDatabase.getInstance().getLastChatModel(userId);
    }

    public List<NotificationModel> getLeagueNotifications() {
        return BoomDatabase.getInstance().getLeagueNotifications();
    }

    public List<Category> getLeagues() {
        return BoomDatabase.getInstance().getLeagues();
    }

    public int getLevel2() {
        return BoomDatabase.getInstance().getLevel2();
    }

    public List<NotificationModel> getNotifications() {
        return BoomDatabase.getInstance().getNotifications();
    }

    public List<ChatModel> getPendingChats(int userId) {
        return BoomDatabase.getInstance().getPendingChats(userId);
    }

    public Profile getProfile() {
        return BoomDatabase.getInstance().getProfile();
    }

    /**
     * Each entry is a String array whose layout is set by BoomDatabase, not by this class.
     */
    public List<String[]> getUnreadChatCounts() {
        return BoomDatabase.getInstance().getUnreadChatCounts();
    }

    public boolean hasChatUser(int userId) {
        return BoomDatabase.getInstance().hasChatUser(userId);
    }

    public boolean hasState(String state) {
        return BoomDatabase.getInstance().hasState(state);
    }

    public void markChatsViewed(int userId) {
        BoomDatabase.getInstance().markChatsViewed(userId);
    }

    public void saveAppInfo(AppInfo appInfo) {
        BoomDatabase.getInstance().saveAppInfo(appInfo);
    }

    public void saveBoughtItem(BoughtItem item) {
        BoomDatabase.getInstance().saveBoughtItem(item);
    }

    /**
     * List form of saveBoughtItem; the whole list goes to the database in one call.
     */
    public void saveBoughtItems(List<BoughtItem> items) {
        BoomDatabase.getInstance().saveBoughtItems(items);
    }

    /**
     * Saves the list as given; sortAndSaveCategories hands the same kind of list to a separate
     * database method.
     */
    public void saveCategories(List<Category> categories) {
        BoomDatabase.getInstance().saveCategories(categories);
    }

    public void saveChat(ChatModel chatModel) {
        BoomDatabase.getInstance().saveChat(chatModel);
    }

    public void saveChatUser(ChatUser chatUser) {
        BoomDatabase.getInstance().saveChatUser(chatUser);
    }

    public void saveCities(List<CityModel> cities) {
        BoomDatabase.getInstance().saveCities(cities);
    }

    /**
     * Each competition or league notification kind has its own save method, while saveNotification
     * takes the general case.
     */
    public void saveDrawCompetitionNotification(NotificationModel notify) {
        BoomDatabase.getInstance().saveDrawCompetitionNotification(notify);
    }

    public void saveDrawing(DrawingModel drawingModel) {
        BoomDatabase.getInstance().saveDrawing(drawingModel);
    }

    public void saveFriend(Friend friend) {
        BoomDatabase.getInstance().saveFriend(friend);
    }

    public void saveLeagueNotification(NotificationModel notify) {
        BoomDatabase.getInstance().saveLeagueNotification(notify);
    }

    public void saveNotification(NotificationModel notify) {
        BoomDatabase.getInstance().saveNotification(notify);
    }

    public void savePaintingCompetitionNotification(NotificationModel notify) {
        BoomDatabase.getInstance().savePaintingCompetitionNotification(notify);
    }

    public void saveProfile(Profile profile) {
        BoomDatabase.getInstance().saveProfile(profile);
    }

    public void saveTopicCompetitionNotification(NotificationModel notify) {
        BoomDatabase.getInstance().saveTopicCompetitionNotification(notify);
    }

    public void saveVisitProfile(VisitProfileModel visitProfileModel) {
        BoomDatabase.getInstance().saveVisitProfile(visitProfileModel);
    }

    public void setAppInfoExtra(String extra) {
        BoomDatabase.getInstance().setAppInfoExtra(extra);
    }

    /**
     * Setters like this one change a single profile counter; setProfileCounters writes coins,
     * timed coins, chats and keys in one call.
     */
    public void setChatCount(int count) {
        BoomDatabase.getInstance().setChatCount(count);
    }

    public void setChatUserBlocked(int userId, boolean isBlocked) {
        BoomDatabase.getInstance().setChatUserBlocked(userId, isBlocked);
    }

    /**
     * Coins and timed coins are passed together as two separate values.
     */
    public void setCoinAndTimedCoin(int coin, int timedCoin) {
        BoomDatabase.getInstance().setCoinAndTimedCoin(coin, timedCoin);
    }

    public void setHasEnergy(boolean hasEnergy) {
        BoomDatabase.getInstance().setHasEnergy(hasEnergy);
    }

    public void setImageHelpCount(int count) {
        BoomDatabase.getInstance().setImageHelpCount(count);
    }

    public void setKeyCount(int count) {
        BoomDatabase.getInstance().setKeyCount(count);
    }

    public void setLeagueNotificationsViewed(boolean isViewed) {
        BoomDatabase.getInstance().setLeagueNotificationsViewed(isViewed);
    }

    /**
     * Argument order is coins, timed coins, chats, keys; swapping two ints compiles but hands the
     * wrong counters on.
     */
    public void setProfileCounters(int coins, int timedCoins, int chats, int keys) {
        BoomDatabase.getInstance().setProfileCounters(coins, timedCoins, chats, keys);
    }

    public void sortAndSaveCategories(List<Category> categories) {
        BoomDatabase.getInstance().sortAndSaveCategories(categories);
    }

    public void updateAppInfo(AppInfo appInfo) {
        BoomDatabase.getInstance().updateAppInfo(appInfo);
    }

    /**
     * messageBodyId picks the chat row by its long id, and messageId is the String handed on with
     * it.
     */
    public void updateChatMessageId(long messageBodyId, String messageId) {
        BoomDatabase.getInstance().updateChatMessageId(messageBodyId, messageId);
    }

    /**
     * updateChatState passes only the state, while updateChatStateAndDate also passes a new date
     * for the same message.
     */
    public void updateChatState(long messageBodyId, int state) {
        BoomDatabase.getInstance().updateChatState(messageBodyId, state);
    }

    public void updateChatStateAndDate(long messageBodyId, int state, long date) {
        BoomDatabase.getInstance().updateChatStateAndDate(messageBodyId, state, date);
    }

    public void updateChatUser(ChatUser chatUser) {
        BoomDatabase.getInstance().updateChatUser(chatUser);
    }

    public void updateNotification(NotificationModel notificationModel) {
        BoomDatabase.getInstance().updateNotification(notificationModel);
    }

    public void updateProfile(Profile profile) {
        BoomDatabase.getInstance().updateProfile(profile);
    }

    /**
     * The visit is picked by user id and visit type together; newState is handed on as the value
     * to store.
     */
    public void updateVisitState(int userId, int visitType, int newState) {
        BoomDatabase.getInstance().updateVisitState(userId, visitType, newState);
    }
}
