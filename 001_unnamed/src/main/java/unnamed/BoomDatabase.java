/*
 * Keeps the app's local SQLite data through ORMLite: chat messages and chat partners, friends, the
 * single user profile, cities grouped by state, app info, categories and leagues, notifications,
 * profile visits, drawings, bought items and recent players. Callers reach one lazily created
 * instance through getInstance. Every helper goes through a per-entity getter that builds its
 * RuntimeExceptionDao on first use and caches it in a field. onCreate builds the tables and seeds
 * a guest profile, and onUpgrade walks schema changes forward from the version stored on the
 * device. Many query helpers catch SQLException, print it and return an empty list, zero, false or
 * a new object, while the thin wrappers over RuntimeExceptionDao let its runtime exceptions reach
 * the caller.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ir.talbetro.boom.core.BoomApp;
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

public class BoomDatabase extends OrmLiteSqliteOpenHelper {

    /**
     * File name handed to the SQLiteOpenHelper base, so it names the database file on the device.
     */
    private static final String DATABASE_NAME = "boom";
    /**
     * Android compares this with the stored version and calls onUpgrade when the stored one is
     * lower; onUpgrade has cases for stored versions 1 through 13, and case 13 is the step that
     * reaches this version.
     */
    private static final int DATABASE_VERSION = 14;
    /**
     * The one shared helper, created on the first getInstance call and reused afterwards.
     */
    private static BoomDatabase instance;
    /**
     * Each DAO field starts null and is filled by its getter on first use; the batch callbacks
     * further down read these fields directly, so they rely on the getter having run just before.
     */
    private RuntimeExceptionDao<ChatModel, Long> chatModelDao;
    private RuntimeExceptionDao<ChatUser, Integer> chatUserDao;
    private RuntimeExceptionDao<Friend, Integer> friendDao;
    private RuntimeExceptionDao<Profile, Integer> profileDao;
    private RuntimeExceptionDao<CityModel, Integer> cityModelDao;
    private RuntimeExceptionDao<AppInfo, Integer> appInfoDao;
    private RuntimeExceptionDao<Category, Integer> categoryDao;
    private RuntimeExceptionDao<NotificationModel, Integer> notificationDao;
    private RuntimeExceptionDao<VisitProfileModel, Integer> visitProfileDao;
    private RuntimeExceptionDao<DrawingModel, Integer> drawingDao;
    private RuntimeExceptionDao<BoughtItem, Integer> boughtItemDao;
    private RuntimeExceptionDao<RecentPlayers, Integer> recentPlayersDao;


    /**
     * Private, so instances come only from getInstance; it takes the application context from
     * BoomApp's instance, which therefore has to exist before the first database call, and passes
     * no cursor factory.
     */
    private BoomDatabase() {
        super(BoomApp.getInstance().getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the helper on the first call and returns that same object on every later call.
     */
    public static BoomDatabase getInstance() {
        return instance == null ? (instance = new BoomDatabase()) : instance;
    }

    /**
     * Runs when the database file has no schema yet: it creates one table per entity class, twelve
     * in all, then stores a guest profile so that getProfile finds a row from the start. A
     * SQLException from any step is printed, and the steps after it in the try block do not run.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ChatModel.class);
            TableUtils.createTable(connectionSource, ChatUser.class);
            TableUtils.createTable(connectionSource, Friend.class);
            TableUtils.createTable(connectionSource, Profile.class);
            TableUtils.createTable(connectionSource, CityModel.class);
            TableUtils.createTable(connectionSource, AppInfo.class);
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, NotificationModel.class);
            TableUtils.createTable(connectionSource, VisitProfileModel.class);
            TableUtils.createTable(connectionSource, DrawingModel.class);
            TableUtils.createTable(connectionSource, BoughtItem.class);
            TableUtils.createTable(connectionSource, RecentPlayers.class);

            // createIfNotExists inserts only when no row with the guest profile's id is stored, so
            // the seeding never duplicates a profile.
            getProfileDao().createIfNotExists(Profile.createGuestProfile());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the version stored on the device. Upgrading from 11, for example, runs case 11
     * (profile.winningDraws), case 12 (nine profile columns, category.svgIcon,
     * chat_model.messageId and the recent players table) and case 13 (friend.lastVisit). The ALTER
     * statements spell the table and column names out as literal strings, so they have to match
     * the names the entity classes map to.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // each step falls through to the next one
        switch (oldVersion) {
            case 1:
                // Each group of ALTER statements runs in its own transaction;
                // setTransactionSuccessful marks it for commit and endTransaction then commits it.
                database.beginTransaction();

                database.execSQL("ALTER TABLE profile ADD COLUMN appData TEXT ");

                database.setTransactionSuccessful();
                database.endTransaction();
            case 2:
                database.beginTransaction();

                // ALTER TABLE ADD COLUMN in SQLite adds one column per statement, which is why
                // every new column gets its own execSQL call.
                database.execSQL("ALTER TABLE chat_user ADD COLUMN isMuted SMALLINT ");

                database.setTransactionSuccessful();
                database.endTransaction();

            case 3:
                database.beginTransaction();

                // A single transaction covers the columns added here to notification, profile,
                // category and visitProfile_model.
                database.execSQL("ALTER TABLE notification ADD COLUMN friendId INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN unSyncC TEXT ");
                database.execSQL("ALTER TABLE profile ADD COLUMN eWinCount TEXT ");
                database.execSQL("ALTER TABLE profile ADD COLUMN eLoseCount TEXT ");
                database.execSQL("ALTER TABLE category ADD COLUMN era TEXT ");
                database.execSQL("ALTER TABLE category ADD COLUMN unSyncS TEXT ");
                // The type, coin and categoryId columns added here are the ones the visit queries
                // below filter on, for example type in saveVisitProfile and getType1Visits.
                database.execSQL("ALTER TABLE visitProfile_model ADD COLUMN id INTEGER ");
                database.execSQL("ALTER TABLE visitProfile_model ADD COLUMN type SMALLINT ");
                database.execSQL("ALTER TABLE visitProfile_model ADD COLUMN coin INTEGER ");
                database.execSQL("ALTER TABLE visitProfile_model ADD COLUMN categoryId SMALLINT ");


                database.setTransactionSuccessful();
                database.endTransaction();

            case 4:
                database.beginTransaction();

                // Seven profile columns, nine category columns and three notification columns are
                // added in this one transaction.
                database.execSQL("ALTER TABLE profile ADD COLUMN oneSignalId TEXT ");
                database.execSQL("ALTER TABLE profile ADD COLUMN friendCount INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN friendRequestCount INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN timedCoin INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN chatCount INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN helpCount INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN helpImageCount INTEGER ");

                database.execSQL("ALTER TABLE category ADD COLUMN type INTEGER ");
                database.execSQL("ALTER TABLE category ADD COLUMN leaguePrice INTEGER ");
                database.execSQL("ALTER TABLE category ADD COLUMN categoryLeague INTEGER ");
                database.execSQL("ALTER TABLE category ADD COLUMN minLevel INTEGER ");
                database.execSQL("ALTER TABLE category ADD COLUMN leagueNumber INTEGER ");
                database.execSQL("ALTER TABLE category ADD COLUMN firstPrize INTEGER ");
                database.execSQL("ALTER TABLE category ADD COLUMN secondPrize INTEGER ");
                database.execSQL("ALTER TABLE category ADD COLUMN thirdPrize INTEGER ");
                database.execSQL("ALTER TABLE category ADD COLUMN stickOnTop SMALLINT ");

                database.execSQL("ALTER TABLE notification ADD COLUMN bigImage TEXT ");
                database.execSQL("ALTER TABLE notification ADD COLUMN extra TEXT ");
                database.execSQL("ALTER TABLE notification ADD COLUMN buttonText TEXT ");

                database.setTransactionSuccessful();
                database.endTransaction();

            case 5:
                // The friend table is created whole from the entity mapping rather than altered; a
                // failure is printed and the walk goes on to case 6.
                try {
                    TableUtils.createTable(connectionSource, Friend.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            case 6:
                database.beginTransaction();

                // A single profile column is added, in its own transaction.
                database.execSQL("ALTER TABLE profile ADD COLUMN loginToken TEXT ");

                database.setTransactionSuccessful();
                database.endTransaction();

            case 7:
                database.beginTransaction();

                // This step touches both profile and chat_user; chat_user's lastMessageDate is the
                // column getChatUsersSorted orders by.
                database.execSQL("ALTER TABLE profile ADD COLUMN username TEXT ");
                database.execSQL("ALTER TABLE profile ADD COLUMN dailyPrizeTimeLeft LONG ");

                database.execSQL("ALTER TABLE chat_user ADD COLUMN lastMessage TEXT ");
                database.execSQL("ALTER TABLE chat_user ADD COLUMN lastMessageDate LONG ");
                database.execSQL("ALTER TABLE chat_user ADD COLUMN conversationId TEXT ");

                database.setTransactionSuccessful();
                database.endTransaction();

                // The drawing table is created only after the ALTER transaction above has ended,
                // outside any transaction.
                try {
                    TableUtils.createTable(connectionSource, DrawingModel.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            case 8:
                database.beginTransaction();

                // One more profile column, in its own transaction.
                database.execSQL("ALTER TABLE profile ADD COLUMN ultimatePlayTimeLeft LONG ");

                database.setTransactionSuccessful();
                database.endTransaction();

            case 9:
                database.beginTransaction();

                database.execSQL("ALTER TABLE profile ADD COLUMN primaryAvatar TEXT ");

                database.setTransactionSuccessful();
                database.endTransaction();

                // The bought item table is created the same way as the drawing table in case 7,
                // after the transaction is closed.
                try {
                    TableUtils.createTable(connectionSource, BoughtItem.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            case 10:
                database.beginTransaction();

                // Two profile columns added together.
                database.execSQL("ALTER TABLE profile ADD COLUMN primaryAvatarLink TEXT ");
                database.execSQL("ALTER TABLE profile ADD COLUMN imageHelpCount INTEGER ");

                database.setTransactionSuccessful();
                database.endTransaction();

            case 11:
                database.beginTransaction();

                // One profile column, in its own transaction.
                database.execSQL("ALTER TABLE profile ADD COLUMN winningDraws TEXT ");

                database.setTransactionSuccessful();
                database.endTransaction();

            case 12:
                database.beginTransaction();

                // The largest profile step: nine columns, followed by single columns on category
                // and chat_model in the same transaction.
                database.execSQL("ALTER TABLE profile ADD COLUMN goldenPackageTimeLeft LONG ");
                database.execSQL("ALTER TABLE profile ADD COLUMN drawRate INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN rank INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN rate INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN level INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN keyCount INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN drawRateTotal INTEGER ");
                database.execSQL("ALTER TABLE profile ADD COLUMN wordDetail TEXT ");
                database.execSQL("ALTER TABLE profile ADD COLUMN instagramConnected SMALLINT ");

                database.execSQL("ALTER TABLE category ADD COLUMN svgIcon TEXT ");
                database.execSQL("ALTER TABLE chat_model ADD COLUMN messageId TEXT ");


                database.setTransactionSuccessful();
                database.endTransaction();

                // The recent players table appears here; saveRecentPlayer and getRecentPlayers
                // work on it.
                try {
                    TableUtils.createTable(connectionSource, RecentPlayers.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            case 13:
                database.beginTransaction();

                // Final step, bringing a database stored at version 13 up to the current version.
                database.execSQL("ALTER TABLE friend ADD COLUMN lastVisit INTEGER ");

                database.setTransactionSuccessful();
                database.endTransaction();
        }
    }

    /**
     * Closes the helper through the base class and clears the two cached chat DAOs, so the next
     * getChatModelDao or getChatUserDao call builds new ones; the other DAO fields keep their
     * objects.
     */
    @Override
    public void close() {
        super.close();
        chatModelDao = null;
        chatUserDao = null;
    }

    /**
     * Deletes every row of the table mapped to cls while keeping the table itself. It opens the
     * writable database and stores a new AndroidConnectionSource over it in the connectionSource
     * field inherited from the base helper. Any exception, including one for a class without a
     * table, is printed and swallowed.
     */
    public void clearTable(Class cls) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            connectionSource = new AndroidConnectionSource(database);
            TableUtils.clearTable(connectionSource, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same work as clearTable for several classes with one connection source; the loop sits inside
     * the try, so the first failing class stops the loop and the classes after it keep their rows.
     */
    public void clearTables(Class... clazz) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            connectionSource = new AndroidConnectionSource(database);
            for (Class cls : clazz) {
                TableUtils.clearTable(connectionSource, cls);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the chat, chat user, category, profile, friend, recent player, notification, bought
     * item and visit tables; the city, app info and drawing tables keep their rows. Because
     * profile is emptied too, getProfile finds no row until a profile is saved again.
     */
    public void clearAllTables() {
        clearTables(ChatModel.class,
                ChatUser.class,
                ChatModel.class,
                Category.class,
                Profile.class,
                Friend.class,
                RecentPlayers.class, NotificationModel.class,
                BoughtItem.class, VisitProfileModel.class);

    }

    /**
     * Lazy getter for the city DAO; the same create-once pattern is used by every DAO getter in
     * this class.
     */
    public RuntimeExceptionDao<CityModel, Integer> getCityModelDao() {
        if (cityModelDao == null)
            cityModelDao = getRuntimeExceptionDao(CityModel.class);
        return cityModelDao;
    }

    /**
     * Counts city rows with SQL COUNT; the long result is narrowed to int, and a failure leaves
     * the count at 0.
     */
    public int getCityCount() {
        int count = 0;
        try {
            count = (int) getCityModelDao().queryBuilder().countOf();

        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return count;
    }

    /**
     * Runs the inserts inside callBatchTasks, so ORMLite can carry them out as one batch rather
     * than as separate statements each committed on its own.
     */
    public void saveCities(List<CityModel> cities) {
        getCityModelDao().callBatchTasks(() -> insertCities(cities));
    }

    /**
     * Callback body for saveCities. It uses the cityModelDao field, which is filled because
     * saveCities calls getCityModelDao first. createIfNotExists skips any city whose id is already
     * stored, so existing rows keep their contents. The Category return type and the null result
     * are ignored by callBatchTasks' caller.
     */
    private Category insertCities(List cities) throws Exception {
        for (CityModel city : (List<CityModel>) cities)
            cityModelDao.createIfNotExists(city);

        return null;
    }

    /**
     * Finds the rows whose state column equals state and uses only the first row's cities array.
     * With a null or empty search the whole array comes back as a fixed-size Arrays.asList view.
     * Otherwise each name containing search as a case-sensitive substring is copied, so cities
     * {"Ab", "Cb", "Dd"} with search "b" give [Ab, Cb]. An unknown state or a query error gives an
     * empty list.
     */
    public List<String> getCities(String state, String search) {

        List<String> cityList = new ArrayList<>();

        QueryBuilder<CityModel, Integer> queryBuilder = getCityModelDao().queryBuilder();

        try {

            queryBuilder.where().eq("state", state);
            List<CityModel> result = queryBuilder.query();

            if (result != null && result.size() > 0) {

                String[] cities = result.get(0).cities;

                if (TextUtils.isEmpty(search))
                    return Arrays.asList(cities);

                for (String city : cities)
                    if (city.contains(search))
                        cityList.add(city);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            cityList = new ArrayList<>();
        }

        return cityList;

    }

    /**
     * True only when the first row for state lists a city exactly equal to search, with case
     * counted; no substring match is done here. No row for the state, or a query error, gives
     * false.
     */
    public boolean hasCity(String state, String search) {

        QueryBuilder<CityModel, Integer> queryBuilder = getCityModelDao().queryBuilder();
        boolean has = false;
        try {

            queryBuilder.where().eq("state", state);

            List<CityModel> result = queryBuilder.query();

            if (result != null && result.size() > 0) {
                ArrayList<String> cities = new ArrayList<>(Arrays.asList(result.get(0).cities));
                has = cities.contains(search);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            has = false;
        }

        return has;

    }

    /**
     * True as soon as at least one city row carries this state value; a query error leaves it
     * false.
     */
    public boolean hasState(String state) {

        QueryBuilder<CityModel, Integer> queryBuilder = getCityModelDao().queryBuilder();
        boolean has = false;
        try {

            queryBuilder.where().eq("state", state);

            List<CityModel> result = queryBuilder.query();

            if (result != null && result.size() > 0)
                has = true;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return has;

    }

    /**
     * Chat DAO keyed by a long id, unlike the other DAOs here, which use Integer keys.
     */
    public RuntimeExceptionDao<ChatModel, Long> getChatModelDao() {
        if (chatModelDao == null)
            chatModelDao = getRuntimeExceptionDao(ChatModel.class);
        return chatModelDao;
    }

    /**
     * queryForId returns null when no chat has this id.
     */
    public ChatModel getChatModelById(long id) {
        return getChatModelDao().queryForId(id);
    }

    /**
     * Reads up to five of the user's chats, newest date first, and decides from the first two. If
     * the newest row's sentOrReceived is not 7 it is returned; otherwise the second-newest row is
     * returned without a further check. Example: newest rows with values 7 and 1 give the row with
     * 1. A single row with value 7, no rows at all, or any exception each give a new empty
     * ChatModel, so this method never returns null.
     */
    public ChatModel getLastChatModel(int userId) {
        QueryBuilder<ChatModel, Long> queryBuilder = getChatModelDao().queryBuilder();
        queryBuilder.limit(5);
        ChatModel result;
        try {

            queryBuilder.where().eq("user_id", userId);
            queryBuilder.orderBy("date", false);

            List<ChatModel> chatModels = queryBuilder.query();

            // entries with sentOrReceived 7 are skipped
            if (chatModels != null && chatModels.size() > 0) {

                if (chatModels.size() == 1) {

                    if (chatModels.get(0).getSentOrReceived() == 7)
                        result = new ChatModel();
                    else
                        result = chatModels.get(0);

                } else if (chatModels.size() > 1) {

                    result = chatModels.get(0).getSentOrReceived() != 7 ? chatModels.get(0) : chatModels.get(1);

                } else
                    result = new ChatModel();
            } else
                result = new ChatModel();

        } catch (Exception e) {
            e.printStackTrace();
            result = new ChatModel();
        }

        return result;
    }

    /**
     * Every chat of the user, oldest date first; rows of any sentOrReceived value are included.
     */
    public List<ChatModel> getChatsByUser(int userId) {

        QueryBuilder<ChatModel, Long> queryBuilder = getChatModelDao().queryBuilder();
        List<ChatModel> query;
        try {

            queryBuilder.where().eq("user_id", userId);
            queryBuilder.orderBy("date", true);

            query = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            query = new ArrayList<>();
        }

        return query;
    }

    /**
     * The user's chats whose state column is 1, newest date first; an error gives an empty list.
     */
    public List<ChatModel> getPendingChats(int userId) {
        QueryBuilder<ChatModel, Long> queryBuilder = getChatModelDao().queryBuilder();
        List<ChatModel> query;
        try {

            queryBuilder.where().eq("user_id", userId).and().eq("state", 1);
            queryBuilder.orderBy("date", false);
            query = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            query = new ArrayList<>();
        }

        return query;
    }

    /**
     * Same query shape as getPendingChats, but selecting state 6.
     */
    public List<ChatModel> getFailedChats(int userId) {
        QueryBuilder<ChatModel, Long> queryBuilder = getChatModelDao().queryBuilder();
        List<ChatModel> query;
        try {

            queryBuilder.where().eq("user_id", userId).and().eq("state", 6);
            queryBuilder.orderBy("date", false);

            query = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            query = new ArrayList<>();
        }

        return query;
    }

    /**
     * Pages through a user's chats oldest date first, leaving out sentOrReceived 7. offset is the
     * number of matching rows to skip and limit caps the page size, so limit 20 with offset 40
     * returns the 41st to the 60th matching rows. notIn with a single value works as a not-equal
     * test.
     */
    public List<ChatModel> getChatsPage(int userId, long limit, long offset) {
        QueryBuilder<ChatModel, Long> queryBuilder = getChatModelDao().queryBuilder();
        List<ChatModel> query;
        try {

            queryBuilder.where().eq("user_id", userId).and().notIn("sentOrReceived", 7);
            queryBuilder.orderBy("date", true);
            queryBuilder.limit(limit);
            queryBuilder.offset(offset);

            query = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            query = new ArrayList<>();
        }

        return query;
    }

    /**
     * True when at least one of the user's chats has sentOrReceived equal to ChatModel.RECEIVED
     * and not equal to 7; the orderBy call does not change the count.
     */
    public boolean hasReceivedChats(int userId) {

        QueryBuilder<ChatModel, Long> queryBuilder = getChatModelDao().queryBuilder();
        boolean has = true;
        try {

            queryBuilder.where().eq("user_id", userId).and().notIn("sentOrReceived", 7)
                    .and().eq("sentOrReceived", ChatModel.RECEIVED);
            queryBuilder.orderBy("date", true);

            long count = queryBuilder.countOf();

            has = count > 0;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return has;

    }

    /**
     * Raw SQL join of chat_user and chat_model that counts unviewed chats per chat user. Each
     * result row is a String array {userId, chatsCount} with both values as text, so {"12", "3"}
     * means three unviewed chats from user 12. Chats whose user_id has no chat_user row are not
     * counted, and users with nothing unviewed do not appear. The two string literals join into
     * GROUP BY userId.
     */
    public List<String[]> getUnreadChatCounts() {

        List<String[]> list;
        try {
            list = getChatModelDao().queryRaw("SELECT userId,COUNT(id) AS chatsCount FROM chat_user user,chat_model chat WHERE user.userId=chat.user_id AND chat.isViewed=0 GROUP BY user" +
                            "Id"
            ).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;

    }

    /**
     * Counts unviewed chats across all users together; a query error gives 0.
     */
    public long countUnviewedChats() {
        QueryBuilder<ChatModel, Long> queryBuilder = getChatModelDao().queryBuilder();
        long count;
        try {
            queryBuilder.where().eq("isViewed", false);
            count = queryBuilder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * Per-user form of countUnviewedChats: both conditions must hold for a row to be counted.
     */
    public long countUnviewedChatsByUser(int userId) {
        QueryBuilder<ChatModel, Long> queryBuilder = getChatModelDao().queryBuilder();
        long count;
        try {

            queryBuilder.where().eq("isViewed", false).and().eq("user_id", userId);
            count = queryBuilder.countOf();

        } catch (SQLException e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * One UPDATE sets isViewed on every chat of this user, including chats already marked viewed.
     */
    public void markChatsViewed(int userId) {
        try {

            UpdateBuilder<ChatModel, Long> updateBuilder = getChatModelDao().updateBuilder();
            updateBuilder.where().eq("user_id", userId);
            updateBuilder.updateColumnValue("isViewed", true);

            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the row by its primary key column id; when no chat has that id, the update changes
     * nothing and no error is raised.
     */
    public void updateChatState(long messageBodyId, int state) {
        try {

            UpdateBuilder<ChatModel, Long> updateBuilder = getChatModelDao().updateBuilder();
            updateBuilder.where().eq("id", messageBodyId);
            updateBuilder.updateColumnValue("state", state);

            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the messageId that deleteChatByMessageId later matches on.
     */
    public void updateChatMessageId(long messageBodyId, String messageId) {
        try {

            UpdateBuilder<ChatModel, Long> updateBuilder = getChatModelDao().updateBuilder();
            updateBuilder.where().eq("id", messageBodyId);
            updateBuilder.updateColumnValue("messageId", messageId);

            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes state and date in one UPDATE statement; the new date moves the chat within the
     * date-ordered lists, such as getChatsPage and getLastChatModel.
     */
    public void updateChatStateAndDate(long messageBodyId, int state, long date) {
        try {

            UpdateBuilder<ChatModel, Long> updateBuilder = getChatModelDao().updateBuilder();
            updateBuilder.where().eq("id", messageBodyId);
            updateBuilder.updateColumnValue("state", state);
            updateBuilder.updateColumnValue("date", date);

            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a chat, but moves it to the next id when its id is already held by a stored chat with
     * a different sentOrReceived value. Example: an incoming chat with id 40, while stored row 40
     * has another sentOrReceived value, is saved as id 41, and the caller's object now carries 41.
     * In every other case createOrUpdate inserts the chat or replaces the stored row with the same
     * id.
     */
    public void saveChat(ChatModel chatModel) {
        // The int id is widened to long because this DAO's key type is Long.
        if (getChatModelDao().idExists((long) chatModel.getId()))
            if (getChatModelDao().queryForId((long) chatModel.getId()).getSentOrReceived() != chatModel.getSentOrReceived()) {
                chatModel.setId(chatModel.getId() + 1);
                getChatModelDao().createOrUpdate(chatModel);
            } else
                getChatModelDao().createOrUpdate(chatModel);
        else
            getChatModelDao().createOrUpdate(chatModel);
    }

    /**
     * Batch insert in which createIfNotExists leaves any chat whose id is already stored
     * unchanged, unlike saveChat, which replaces the stored row. The callback reads the
     * chatModelDao field, which getChatModelDao has just filled.
     */
    public void saveChats(final List<ChatModel> chatModels) {
        getChatModelDao().callBatchTasks(new Callable<ChatModel>() {
            @Override
            public ChatModel call() throws Exception {
                for (ChatModel chat : chatModels)
                    chatModelDao.createIfNotExists(chat);

                return null;
            }
        });
    }

    /**
     * Removes every chat row whose messageId equals the given value; a null messageId builds a
     * condition that matches no rows.
     */
    public void deleteChatByMessageId(String messageId) {
        try {

            DeleteBuilder<ChatModel, Long> deleteBuilder = getChatModelDao().deleteBuilder();
            deleteBuilder.where().eq("messageId", messageId);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete builder has no where clause, so every chat row is removed while the table stays.
     */
    public void deleteAllChats() {
        try {

            DeleteBuilder<ChatModel, Long> deleteBuilder = getChatModelDao().deleteBuilder();
            deleteBuilder.delete();// delete all

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all chats of one user; chat_user rows are left alone, and deleteChatUser removes
     * those separately.
     */
    public void deleteChatsByUser(int userId) {
        try {

            DeleteBuilder<ChatModel, Long> deleteBuilder = getChatModelDao().deleteBuilder();
            deleteBuilder.where().eq("user_id", userId);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chat user DAO keyed by the integer userId.
     */
    public RuntimeExceptionDao<ChatUser, Integer> getChatUserDao() {
        if (chatUserDao == null)
            chatUserDao = getRuntimeExceptionDao(ChatUser.class);
        return chatUserDao;
    }

    /**
     * Inserts the chat user, or replaces the stored row that has the same id.
     */
    public void saveChatUser(ChatUser chatUser) {
        getChatUserDao().createOrUpdate(chatUser);
    }

    /**
     * Updates only an existing row; when no row has this id, the update changes nothing.
     */
    public void updateChatUser(ChatUser chatUser) {
        getChatUserDao().update(chatUser);
    }

    /**
     * Removes the chat user row whose key is userId; the user's chats are not touched.
     */
    public void deleteChatUser(int userId) {
        getChatUserDao().deleteById(userId);
    }

    /**
     * Removes every chat user row; the chat messages themselves stay in chat_model.
     */
    public void deleteAllChatUsers() {
        try {

            DeleteBuilder<ChatUser, Integer> deleteBuilder = getChatUserDao().deleteBuilder();
            deleteBuilder.delete();// delete all

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no chat user with this id is stored.
     */
    public ChatUser getChatUser(int userId) {
        return getChatUserDao().queryForId(userId);
    }

    /**
     * Counts chat_user rows whose userId matches; a positive count makes the result true.
     */
    public boolean hasChatUser(int userId) {
        boolean has = true;
        try {
            QueryBuilder<ChatUser, Integer> queryBuilder = getChatUserDao().queryBuilder();
            queryBuilder.where().eq("userId", userId);
            long count = queryBuilder.countOf();

            has = count > 0;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return has;

    }

    /**
     * Chat users ordered by lastMessageDate descending, so the most recent conversation comes
     * first; a query error gives an empty list.
     */
    public List<ChatUser> getChatUsersSorted() {
        List<ChatUser> chatUsers = new ArrayList<>();
        try {

            QueryBuilder<ChatUser, Integer> queryBuilder = getChatUserDao().queryBuilder();
            queryBuilder.orderBy("lastMessageDate", false);

            chatUsers = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return chatUsers;
    }

    /**
     * A single UPDATE on the userId column; when no row matches, nothing changes and no error is
     * raised.
     */
    public void setChatUserBlocked(int userId, boolean isBlocked) {
        try {

            UpdateBuilder<ChatUser, Integer> updateBuilder = getChatUserDao().updateBuilder();
            updateBuilder.where().eq("userId", userId);
            updateBuilder.updateColumnValue("isBlocked", isBlocked);

            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a user with no row, queryForId returns null and reading isBlocked throws a
     * NullPointerException; the catch turns that into false, so unknown users count as not
     * blocked.
     */
    public boolean isChatUserBlocked(int userId) {
        boolean blocked;
        try {
            blocked = getChatUserDao().queryForId(userId).isBlocked;
        } catch (Exception e) {
            e.printStackTrace();
            blocked = false;
        }
        return blocked;
    }

    /**
     * Profile DAO; the getters and setters below all reach the profile row through it.
     */
    public RuntimeExceptionDao<Profile, Integer> getProfileDao() {
        if (profileDao == null)
            profileDao = getRuntimeExceptionDao(Profile.class);
        return profileDao;
    }

    /**
     * Returns the first profile row with no ordering, treating the table as holding a single row.
     * On an empty table queryForFirst returns null; only an exception leads to a new, unsaved
     * guest profile.
     */
    public Profile getProfile() {
        Profile profile;
        try {
            profile = getProfileDao().queryBuilder().queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            profile = Profile.createGuestProfile();
        }
        return profile;
    }

    /**
     * Each of the getters named with a trailing 2 reads the profile row again through getProfile,
     * so every call costs a query and nothing is cached.
     */
    public int getCoin2() {
        return getProfile().getCoin();
    }

    /**
     * Read-modify-write of the stored profile: the fields not set here are written back as they
     * were read. Passing the profile's own id to changeProfileId makes that call act as a plain
     * update of the same row.
     */
    public void setCoinAndTimedCoin(int coin, int timedCoin) {
        Profile profile = getProfile();
        profile.setCoin(coin);
        profile.setTimedCoin(timedCoin);
        changeProfileId(profile, profile.getId());
    }

    public int getKeyCount2() {
        return getProfile().getKeyCount();
    }

    /**
     * Same read-modify-write pattern as setCoinAndTimedCoin, for the key count only.
     */
    public void setKeyCount(int count) {
        Profile profile = getProfile();
        profile.setKeyCount(count);
        changeProfileId(profile, profile.getId());
    }

    public void setChatCount(int count) {
        Profile profile = getProfile();
        profile.setChatCount(count);
        changeProfileId(profile, profile.getId());
    }

    /**
     * Updates only the hasEnergy field; the rest of the row is written back as read.
     */
    public void setHasEnergy(boolean hasEnergy) {
        Profile profile = getProfile();
        profile.setHasEnergy(hasEnergy);
        changeProfileId(profile, profile.getId());
    }

    public boolean getHasEnergy2() {
        return getProfile().getHasEnergy();
    }

    public int getChatCount2() {
        return getProfile().getChatCount();
    }

    public void setImageHelpCount(int count) {
        Profile profile = getProfile();
        profile.setImageHelpCount(count);
        changeProfileId(profile, profile.getId());
    }

    /**
     * Sets four counters with one read and one write, where the separate setters would each read
     * and write the row again.
     */
    public void setProfileCounters(int coins, int timedCoins, int chats, int keys) {
        Profile profile = getProfile();
        profile.setCoin(coins);
        profile.setTimedCoin(timedCoins);
        profile.setChatCount(chats);
        profile.setKeyCount(keys);
        changeProfileId(profile, profile.getId());
    }

    public int getImageHelpCount2() {
        return getProfile().getImageHelpCount();
    }

    /**
     * Inserts the profile or replaces the stored row with the same id.
     */
    public void saveProfile(Profile profile) {
        getProfileDao().createOrUpdate(profile);
    }

    /**
     * Updates only an existing row; a profile whose id is not stored changes nothing.
     */
    public void updateProfile(Profile profile) {
        getProfileDao().update(profile);
    }

    /**
     * Writes the profile's fields to the row keyed newId, then updateId rekeys that row to the
     * profile's current id, and finally the object's id is restored. With current id 3 and newId
     * 7, row 7 receives the fields and is then rekeyed to 3. Every caller in this class passes the
     * profile's own id, so for them this is an update followed by a rekey to the same value.
     */
    public void changeProfileId(Profile profile, int newId) {
        int oldId = profile.getId();
        profile.setId(newId);
        getProfileDao().update(profile);
        getProfileDao().updateId(profile, oldId);
        profile.setId(oldId);
    }

    /**
     * App info DAO; getAppInfo treats its table as holding a single row.
     */
    public RuntimeExceptionDao<AppInfo, Integer> getAppInfoDao() {
        if (appInfoDao == null)
            appInfoDao = getRuntimeExceptionDao(AppInfo.class);
        return appInfoDao;
    }

    /**
     * Catches every exception, including the runtime ones RuntimeExceptionDao throws, so a failed
     * save is only printed.
     */
    public void saveAppInfo(AppInfo appInfo) {
        try {
            getAppInfoDao().createOrUpdate(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First app info row; an empty table gives null, and so does a query error.
     */
    public AppInfo getAppInfo() {
        AppInfo appInfo;
        try {
            appInfo = getAppInfoDao().queryBuilder().queryForFirst();
        } catch (SQLException e1) {
            e1.printStackTrace();
            appInfo = null;
        }
        return appInfo;
    }

    /**
     * Updates the stored row that has appInfo's id.
     */
    public void updateAppInfo(AppInfo appInfo) {
        getAppInfoDao().update(appInfo);
    }

    /**
     * Does nothing when no app info row exists, which is what the null check guards.
     */
    public void setAppInfoExtra(String extra) {
        AppInfo appInfo = getAppInfo();
        if (appInfo != null) {
            appInfo.setExtra(extra);
            updateAppInfo(appInfo);
        }
    }

    /**
     * Category DAO, shared by the category and league queries.
     */
    public RuntimeExceptionDao<Category, Integer> getCategoryDao() {
        if (categoryDao == null)
            categoryDao = getRuntimeExceptionDao(Category.class);
        return categoryDao;
    }

    /**
     * Batch insert through createIfNotExists, so categories whose id is already stored keep their
     * stored values. The callback reads the categoryDao field that getCategoryDao has just filled.
     */
    public void saveCategories(final List<Category> categories) {


        getCategoryDao().callBatchTasks(new Callable<Category>() {
            @Override
            public Category call() throws Exception {
                for (Category category : categories)
                    categoryDao.createIfNotExists(category);

                return null;
            }
        });
    }

    /**
     * Every category row of any type, with no ordering applied.
     */
    public List<Category> getAllCategories() {
        return getCategoryDao().queryForAll();
    }

    /**
     * Rows whose type column equals the text Category, ordered by sort descending, so the highest
     * sort value comes first.
     */
    public List<Category> getCategories() {
        List<Category> categories;
        try {

            QueryBuilder<Category, Integer> queryBuilder = getCategoryDao().queryBuilder();
            queryBuilder.where().eq("type", "Category");
            queryBuilder.orderBy("sort", false);

            categories = queryBuilder.query();

        } catch (SQLException e1) {
            e1.printStackTrace();
            categories = new ArrayList<>();
        }

        return categories;
    }

    /**
     * Same query as getCategories, but for rows whose type column equals the text League.
     */
    public List<Category> getLeagues() {
        List<Category> categories;
        try {

            QueryBuilder<Category, Integer> queryBuilder = getCategoryDao().queryBuilder();
            queryBuilder.where().eq("type", "League");
            queryBuilder.orderBy("sort", false);

            categories = queryBuilder.query();

        } catch (SQLException e1) {
            e1.printStackTrace();
            categories = new ArrayList<>();
        }

        return categories;
    }

    /**
     * Returns the first category whose name matches exactly. When none matches, get(0) throws
     * IndexOutOfBoundsException, which the catch handles like a SQL error, so the caller gets a
     * new empty Category rather than null.
     */
    public Category getCategoryByName(String name) {
        Category category, result;
        try {
            QueryBuilder<Category, Integer> queryBuilder = getCategoryDao().queryBuilder();
            queryBuilder.where().eq("name", name);
            result = queryBuilder.query().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            result = new Category();
        }
        category = result;
        return category;
    }

    /**
     * Returns null when no category has this id.
     */
    public Category getCategoryById(int id) {
        return getCategoryDao().queryForId(id);
    }

    /**
     * Tags every category with the same fixed text, gives it a sort value, and saves the list. The
     * tagging loop copies references, so the caller's objects are changed as well.
     */
    public void sortAndSaveCategories(List<Category> categories) {

        List<Category> sortedCategories = new ArrayList<>();

        for (Category category : categories) {
            category.setTag("جدید");
            sortedCategories.add(category);
        }

        // League rows get 20000 plus their list index, stick-on-top rows 10000 plus their index,
        // and the rest a random value from 0 to 99. For the list [A plain, B stick-on-top, C
        // league], A gets 0 to 99, B gets 10001 and C gets 20002. Under the descending sort order,
        // later stick-on-top rows come before earlier ones.
        Random random = new Random();
        for (int i = 0; i < sortedCategories.size(); i++)
            if (sortedCategories.get(i).isLeague())
                sortedCategories.get(i).setSort(i + 20000);
            else if (sortedCategories.get(i).isStickOnTop())
                sortedCategories.get(i).setSort(i + 10000);
            else
                sortedCategories.get(i).setSort(random.nextInt(100));

        // saveCategories uses createIfNotExists, so categories whose id is already stored keep
        // their old sort and tag.
        saveCategories(sortedCategories);
    }

    /**
     * Any exception while reading the level, including one caused by a missing profile row, gives
     * level 1.
     */
    public int getLevel2() {
        int level;
        try {
            level = getProfile().getLevel();
        } catch (Exception e) {
            e.printStackTrace();
            level = 1;
        }
        return level;
    }

    /**
     * Notification DAO used by all the notification helpers below.
     */
    public RuntimeExceptionDao<NotificationModel, Integer> getNotificationDao() {
        if (notificationDao == null)
            notificationDao = getRuntimeExceptionDao(NotificationModel.class);
        return notificationDao;
    }

    /**
     * All notifications ordered by id, highest id first; a query error gives an empty list.
     */
    public List<NotificationModel> getNotifications() {
        List<NotificationModel> notifyList;
        try {

            QueryBuilder<NotificationModel, Integer> queryBuilder = getNotificationDao().queryBuilder();
            queryBuilder.orderBy("id", false);// descending

            notifyList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            notifyList = new ArrayList<>();
        }

        return notifyList;
    }

    /**
     * createIfNotExists leaves a stored notification with the same id unchanged.
     */
    public void saveNotification(NotificationModel notify) {
        getNotificationDao().createIfNotExists(notify);
    }

    /**
     * Replaces earlier league notifications: rows whose actionType is action_league are deleted,
     * the cached last league result users are reset by passing null to LastDrawsCache, and then
     * notify is inserted. A failed delete is printed, and the insert still runs.
     */
    public void saveLeagueNotification(NotificationModel notify) {
        try {

            DeleteBuilder<NotificationModel, Integer> deleteBuilder = getNotificationDao().deleteBuilder();
            deleteBuilder.where().eq("actionType", "action_league");
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        LastDrawsCache.getInstance().saveLastLeagueResultUsers(BoomApp.getAppContext(), null);
        getNotificationDao().createIfNotExists(notify);
    }

    /**
     * Same replace pattern for action_draw_competition, without any cache reset.
     */
    public void saveDrawCompetitionNotification(NotificationModel notify) {
        try {

            DeleteBuilder<NotificationModel, Integer> deleteBuilder = getNotificationDao().deleteBuilder();
            deleteBuilder.where().eq("actionType", "action_draw_competition");
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        getNotificationDao().createIfNotExists(notify);
    }

    /**
     * Same replace pattern for action_topic_competition.
     */
    public void saveTopicCompetitionNotification(NotificationModel notify) {
        try {

            DeleteBuilder<NotificationModel, Integer> deleteBuilder = getNotificationDao().deleteBuilder();
            deleteBuilder.where().eq("actionType", "action_topic_competition");
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        getNotificationDao().createIfNotExists(notify);
    }

    /**
     * Same replace pattern for action_painting_competition.
     */
    public void savePaintingCompetitionNotification(NotificationModel notify) {
        try {

            DeleteBuilder<NotificationModel, Integer> deleteBuilder = getNotificationDao().deleteBuilder();
            deleteBuilder.where().eq("actionType", "action_painting_competition");
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        getNotificationDao().createIfNotExists(notify);
    }

    /**
     * All notifications whose actionType is action_league, with no ordering; a query error gives
     * an empty list.
     */
    public List<NotificationModel> getLeagueNotifications() {
        List<NotificationModel> notifyList;
        try {

            QueryBuilder<NotificationModel, Integer> queryBuilder = getNotificationDao().queryBuilder();
            queryBuilder.where().eq("actionType", "action_league");

            notifyList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            notifyList = new ArrayList<>();
        }

        return notifyList;
    }

    /**
     * All notifications whose actionType is action_draw_competition, with no ordering; a query
     * error gives an empty list.
     */
    public List<NotificationModel> getDrawCompetitionNotifications() {
        List<NotificationModel> notifyList;
        try {

            QueryBuilder<NotificationModel, Integer> queryBuilder = getNotificationDao().queryBuilder();
            queryBuilder.where().eq("actionType", "action_draw_competition");

            notifyList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            notifyList = new ArrayList<>();
        }

        return notifyList;
    }

    /**
     * Sets isViewed to the given value on every league notification in one UPDATE.
     */
    public void setLeagueNotificationsViewed(boolean isViewed) {
        try {

            UpdateBuilder<NotificationModel, Integer> updateBuilder = getNotificationDao().updateBuilder();
            updateBuilder.where().eq("actionType", "action_league");

            updateBuilder.updateColumnValue("isViewed", isViewed);
            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same update as setLeagueNotificationsViewed, for draw competition notifications.
     */
    public void setDrawCompetitionNotificationsViewed(boolean isViewed) {
        try {

            UpdateBuilder<NotificationModel, Integer> updateBuilder = getNotificationDao().updateBuilder();
            updateBuilder.where().eq("actionType", "action_draw_competition");

            updateBuilder.updateColumnValue("isViewed", isViewed);
            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses SQL COUNT and narrows the long result to int; a database error comes out as
     * RuntimeExceptionDao's runtime exception.
     */
    public int countNotifications() {
        return (int) getNotificationDao().countOf();
    }

    /**
     * Loads every unviewed notification row and uses the list size as the count, rather than a SQL
     * COUNT; a query error gives 0.
     */
    public int countUnviewedNotifications() {
        int count = 0;
        try {

            QueryBuilder<NotificationModel, Integer> queryBuilder = getNotificationDao().queryBuilder();
            queryBuilder.where().eq("isViewed", false);

            count = queryBuilder.query().size();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Removes the notification whose key is notificationId.
     */
    public void deleteNotification(int notificationId) {
        getNotificationDao().deleteById(notificationId);
    }

    /**
     * Updates the stored notification row that has the same id.
     */
    public void updateNotification(NotificationModel notificationModel) {
        getNotificationDao().update(notificationModel);
    }

    /**
     * Removes every notification whose actionType is action_show_report_dialog.
     */
    public void deleteReportDialogNotifications() {
        try {

            DeleteBuilder<NotificationModel, Integer> deleteBuilder = getNotificationDao().deleteBuilder();
            deleteBuilder.where().eq("actionType", "action_show_report_dialog");
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Visit DAO used by the visit helpers and by countPendingFriendRequests.
     */
    public RuntimeExceptionDao<VisitProfileModel, Integer> getVisitProfileDao() {
        if (visitProfileDao == null)
            visitProfileDao = getRuntimeExceptionDao(VisitProfileModel.class);
        return visitProfileDao;
    }

    /**
     * Stores a visit while keeping the table near 100 rows. When more than 100 rows exist, the row
     * returned by queryForFirst, with no ordering given, is deleted. Next, every stored visit with
     * the same type and userId is deleted, and then createOrUpdate inserts the new visit. With 101
     * rows, one of them for the same user and type, the method makes one deletion for the cap and
     * one for the pair, then inserts, leaving 100.
     */
    public void saveVisitProfile(VisitProfileModel visitProfileModel) {

        try {

            if (countVisits() > 100) {

                try {
                    deleteVisitById(getVisitProfileDao().queryBuilder().queryForFirst().id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }

            QueryBuilder<VisitProfileModel, Integer> queryBuilder = getVisitProfileDao().queryBuilder();

            try {

                queryBuilder.where().eq("type", visitProfileModel.getType()).and().eq("userId", visitProfileModel.getUserId());

                // Every row this query returns has the same userId and type, so the first loop
                // pass already deletes them all and any later passes delete nothing.
                if (queryBuilder.query().size() > 0)
                    for (VisitProfileModel visit : queryBuilder.query())
                        deleteVisitsByUserAndType(visit.getUserId(), visit.getType());

            } catch (Exception e) {
                e.printStackTrace();
            }

            getVisitProfileDao().createOrUpdate(visitProfileModel);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the user's visits of every type.
     */
    public void deleteVisitsByUser(int userId) {
        try {

            DeleteBuilder<VisitProfileModel, Integer> deleteBuilder = getVisitProfileDao().deleteBuilder();
            deleteBuilder.where().eq("userId", userId);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the user's visits whose type column is 3.
     */
    public void deleteVisitsOfType3ByUser(int userId) {
        try {

            DeleteBuilder<VisitProfileModel, Integer> deleteBuilder = getVisitProfileDao().deleteBuilder();
            deleteBuilder.where().eq("userId", userId).and().eq("type", 3);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts all visit rows; saveVisitProfile uses this number for its 100-row check, and a
     * failure gives 0.
     */
    public int countVisits() {
        int count;
        try {
            count = (int) getVisitProfileDao().queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /** Counts the profile visits (type 1) not seen yet. */
    public int countUnseenVisits() {
        int count;
        try {
            count = (int) getVisitProfileDao().queryBuilder().where().eq("type", VisitProfileModel.VISIT_TYPE)
                    .and().eq("state", VisitProfileModel.STATE_NOT_SEEN).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * All visits of every type, newest date first; a query error gives an empty list.
     */
    public List<VisitProfileModel> getVisits() {
        List<VisitProfileModel> profileList;
        try {

            QueryBuilder<VisitProfileModel, Integer> queryBuilder = getVisitProfileDao().queryBuilder();
            queryBuilder.orderBy("date", false);// descending

            profileList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            profileList = new ArrayList<>();
        }

        return profileList;
    }

    /**
     * Visits whose type column is 1, newest date first.
     */
    public List<VisitProfileModel> getType1Visits() {
        List<VisitProfileModel> profileList;
        try {

            QueryBuilder<VisitProfileModel, Integer> queryBuilder = getVisitProfileDao().queryBuilder();
            queryBuilder.where().eq("type", 1);
            queryBuilder.orderBy("date", false);          // descending

            profileList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            profileList = new ArrayList<>();
        }

        return profileList;
    }

    /**
     * Visits whose type column is 2, newest date first.
     */
    public List<VisitProfileModel> getType2Visits() {
        List<VisitProfileModel> profileList;
        try {

            QueryBuilder<VisitProfileModel, Integer> queryBuilder = getVisitProfileDao().queryBuilder();
            queryBuilder.where().eq("type", 2);
            queryBuilder.orderBy("date", false);          // descending

            profileList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            profileList = new ArrayList<>();
        }

        return profileList;
    }

    /**
     * Removes every visit whose state column is 1, whatever its type.
     */
    public void deleteVisitsWithState1() {
        try {

            DeleteBuilder<VisitProfileModel, Integer> deleteBuilder = getVisitProfileDao().deleteBuilder();
            deleteBuilder.where().eq("state", 1);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every visit row; the table itself stays.
     */
    public void deleteAllVisits() {
        try {

            DeleteBuilder<VisitProfileModel, Integer> deleteBuilder = getVisitProfileDao().deleteBuilder();
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the state column on the visits that match both userId and type.
     */
    public void updateVisitState(int userId, int visitType, int newState) {
        try {

            UpdateBuilder<VisitProfileModel, Integer> updateBuilder = getVisitProfileDao().updateBuilder();
            updateBuilder.where().eq("userId", userId).and().eq("type", visitType);

            updateBuilder.updateColumnValue("state", newState);
            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one visit by its key; saveVisitProfile uses this to enforce its row cap.
     */
    public void deleteVisitById(int visitId) {
        getVisitProfileDao().deleteById(visitId);
    }

    /**
     * Removes all visits of the user, whatever their type.
     */
    public void deleteVisitsByUserId(int userId) {
        try {

            DeleteBuilder<VisitProfileModel, Integer> deleteBuilder = getVisitProfileDao().deleteBuilder();
            deleteBuilder.where().eq("userId", userId);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the visits that match both userId and type; saveVisitProfile calls this before it
     * inserts.
     */
    public void deleteVisitsByUserAndType(int userId, int type) {

        try {

            DeleteBuilder<VisitProfileModel, Integer> deleteBuilder = getVisitProfileDao().deleteBuilder();
            deleteBuilder.where().eq("userId", userId).and().eq("type", type);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts visit rows with state 2 and adds exactly one when the stored profile's
     * friendRequestCount is positive, whatever its size. So 3 such rows with a friendRequestCount
     * of 5 give 4, and with a friendRequestCount of 0 they give 3. A SQL error gives 0.
     */
    public int countPendingFriendRequests() {
        int count;
        try {

            QueryBuilder<VisitProfileModel, Integer> queryBuilder = getVisitProfileDao().queryBuilder();
            queryBuilder.where().eq("state", 2);

            int friendRequestCount = getProfile().getFriendRequestCount();

            if (friendRequestCount > 0)
                count = (int) queryBuilder.countOf() + 1;
            else
                count = (int) queryBuilder.countOf();

        } catch (SQLException e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * Sums unviewed chats, the pending friend request count and unviewed notifications, then
     * narrows the long total to int.
     */
    public int getTotalPendingCount() {
        return (int) (countUnviewedChats() + countPendingFriendRequests() + countUnviewedNotifications());
    }

    /**
     * Friend DAO keyed by the friend's integer user id.
     */
    public RuntimeExceptionDao<Friend, Integer> getFriendDao() {
        if (friendDao == null)
            friendDao = getRuntimeExceptionDao(Friend.class);
        return friendDao;
    }

    /**
     * Inserts the friend or replaces the stored row with the same id.
     */
    public void saveFriend(Friend friend) {
        getFriendDao().createOrUpdate(friend);
    }

    /**
     * Removes the friend whose key is userId.
     */
    public void deleteFriend(int userId) {
        getFriendDao().deleteById(userId);
    }

    public List<Friend> getFriends() {
        return getFriendDao().queryForAll();
    }

    /**
     * Loads every friend row and counts the list, rather than using a SQL COUNT; any failure gives
     * 0.
     */
    public int countFriends() {
        int count;
        try {
            count = getFriendDao().queryForAll().size();
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * SelectArg sends the pattern as a bound parameter instead of placing it in the SQL text. The
     * search is wrapped in %, so any name containing it matches, and SQLite's LIKE ignores case
     * for ASCII letters. A % or _ inside search acts as a wildcard.
     */
    public List<Friend> searchFriends(String search) {

        QueryBuilder<Friend, Integer> queryBuilder = getFriendDao().queryBuilder();
        List<Friend> chatUsers;

        try {

            queryBuilder.where().like("name", new SelectArg("%" + search + "%"));
            chatUsers = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            chatUsers = new ArrayList<>();
        }

        return chatUsers;
    }

    /**
     * page is used as the row limit counted from offset 0, so 30 returns the first 30 friends in
     * storage order.
     */
    public List<Friend> getFriendsPage(int page) {
        QueryBuilder<Friend, Integer> queryBuilder = getFriendDao().queryBuilder();
        List<Friend> query;
        try {

            queryBuilder.limit(page);
            queryBuilder.offset(0);
            query = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            query = new ArrayList<>();
        }

        return query;
    }

    /**
     * Drawing DAO for saveDrawing and getDrawings.
     */
    public RuntimeExceptionDao<DrawingModel, Integer> getDrawingDao() {
        if (drawingDao == null)
            drawingDao = getRuntimeExceptionDao(DrawingModel.class);
        return drawingDao;
    }

    /**
     * createIfNotExists leaves a stored drawing with the same id unchanged, and every exception is
     * swallowed after printing.
     */
    public void saveDrawing(DrawingModel drawingModel) {
        try {
            getDrawingDao().createIfNotExists(drawingModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, rather than an empty list, when reading fails, and the exception is not
     * printed.
     */
    public List<DrawingModel> getDrawings() {

        List<DrawingModel> draws;
        try {
            draws = getDrawingDao().queryForAll();
        } catch (Exception e) {
            draws = null;
        }
        return draws;
    }

    /**
     * Bought item DAO, keyed by the item id.
     */
    public RuntimeExceptionDao<BoughtItem, Integer> getBoughtItemDao() {
        if (boughtItemDao == null)
            boughtItemDao = getRuntimeExceptionDao(BoughtItem.class);
        return boughtItemDao;
    }

    /**
     * Skips a null or empty list entirely. createOrUpdate replaces stored items that have the same
     * id, and the callback reads the boughtItemDao field that getBoughtItemDao has just filled.
     */
    public void saveBoughtItems(final List<BoughtItem> items) {
        try {

            if (items != null && items.size() > 0)
                getBoughtItemDao().callBatchTasks(new Callable<BoughtItem>() {
                    @Override
                    public BoughtItem call() throws Exception {
                        for (BoughtItem item : items) {
                            boughtItemDao.createOrUpdate(item);
                        }

                        return null;
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the item or replaces the stored row with the same id.
     */
    public void saveBoughtItem(BoughtItem item) {
        getBoughtItemDao().createOrUpdate(item);
    }

    /**
     * Every stored bought item, with no ordering applied.
     */
    public List<BoughtItem> getBoughtItems() {
        return getBoughtItemDao().queryForAll();
    }

    /**
     * Returns null when no item with this id is stored.
     */
    public BoughtItem getBoughtItem(int itemId) {
        return getBoughtItemDao().queryForId(itemId);
    }

    /**
     * Goes through the shared instance from getInstance rather than this object, and a stored row
     * makes the result true.
     */
    public boolean hasBoughtItem(int itemId) {
        return BoomDatabase.getInstance().getBoughtItem(itemId) != null;
    }

    /**
     * Private: the recent player table is reached only through the methods below.
     */
    private RuntimeExceptionDao<RecentPlayers, Integer> getRecentPlayersDao() {
        if (recentPlayersDao == null)
            recentPlayersDao = getRuntimeExceptionDao(RecentPlayers.class);
        return recentPlayersDao;
    }

    /**
     * Stores a recent player and removes older rows for the same userId. The list is read once,
     * before any deletion, so the size check counts those removed rows too. With 201 stored rows
     * and no match, the first row from queryForAll is deleted by id and the new one is inserted,
     * leaving 201. Any exception is printed and swallowed.
     */
    public void saveRecentPlayer(RecentPlayers user) {
        try {
            List<RecentPlayers> recent = getRecentPlayersDao().queryForAll();
            for (RecentPlayers r : recent) {
                if (r.getUserId() == user.getUserId())
                    getRecentPlayersDao().delete(r);
            }
            if (recent.size() > 200) {
                getRecentPlayersDao().deleteById(recent.get(0).getId());
            }
            getRecentPlayersDao().createOrUpdate(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highest id first, capped at limit rows; a query error gives an empty list without printing.
     */
    public List<RecentPlayers> getRecentPlayers(int limit) {
        QueryBuilder<RecentPlayers, Integer> queryBuilder = getRecentPlayersDao().queryBuilder();
        queryBuilder.orderBy("id", false);
        queryBuilder.limit((long) limit);
        List<RecentPlayers> rPlayers;
        try {
            rPlayers = queryBuilder.query();
        } catch (SQLException e) {
            rPlayers = new ArrayList<>();
        }
        return rPlayers;
    }

    /**
     * Every recent player row, with no ordering applied.
     */
    public List<RecentPlayers> getAllRecentPlayers() {
        return getRecentPlayersDao().queryForAll();
    }

    /**
     * Uses SQL COUNT and narrows the long result to int.
     */
    public int countRecentPlayers() {
        return (int) getRecentPlayersDao().countOf();
    }
}
