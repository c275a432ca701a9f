/*
 * Keeps app data across launches in an ObjectStore backed by an ObjectDiskCache under the
 * context's cache directory, one string key per value. Each save and get first calls openCache,
 * which builds a fresh disk cache and store over the same Objects directory, so callers need no
 * separate open step. Getters fall back to a default (0, an empty string, an empty list or map, or
 * null for banners and last draws) when a key is absent. Some methods catch and print every
 * exception; others declare throws Exception and let failures reach the caller.
 */
package unnamed;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.CachedNotificationModel;
import ir.talbetro.boom.model.MainSliderPost;
import ir.talbetro.boom.model.RulesItem;
import ir.talbetro.boom.model.rest.LastDrawsResponse;
import ir.talbetro.boom.model.rest.RandomAvatars;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.store.CoinPackage;
import ir.talbetro.boom.model.store.StickerCategory;
import ir.talbetro.boom.model.store.StickerItem;
import ir.talbetro.boom.model.store.StorePackage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LastDrawsCache {

    /**
     * Public and lazily assigned by getInstance; code that sets it directly changes the object
     * every later getInstance call returns.
     */
    public static LastDrawsCache instance;
    private final int expirySeconds = 24 * 3600;// 1 day in seconds
    /**
     * Both store fields are replaced on every openCache call and stay null until the first
     * successful open, so a store call before that throws NullPointerException, which the catching
     * methods print and turn into their default.
     */
    private ObjectDiskCache diskCache;
    private ObjectStore objectStore;
    /**
     * Set by openCache to the Objects subfolder of the context cache directory.
     */
    private File cacheDirectory = null;
    /**
     * Written only by getStorePackageByType, which keeps the last list it loaded here.
     */
    private List<StorePackage> storePackages;

    public LastDrawsCache() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls
     * while the field is unchanged.
     */
    public static LastDrawsCache getInstance() {
        if (instance == null) {
            instance = new LastDrawsCache();
        }
        return instance;
    }

    /**
     * Builds the path cacheDir/Objects/, opens an ObjectDiskCache there with arguments 1 and 8 *
     * 1024 * 1024 = 8,388,608, and wraps it in an ObjectStore. Any exception is printed and
     * swallowed, so the declared throws Exception never comes from this body, and fields not yet
     * reached keep their previous values on failure.
     */
    public void openCache(Context context) throws Exception {
        try {
            final String cachePath = context.getCacheDir().getPath();
            String dirName = cachePath.concat(File.separator).concat
                    ("Objects").concat(File.separator);
            cacheDirectory = new File(dirName);
            diskCache = new ObjectDiskCache(cacheDirectory, 1, 1024 * 1024 * 8);
            objectStore = ObjectStore.create(diskCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reopens the cache and clears all its entries; an IOException is logged as a failed clear,
     * while any other exception is only printed.
     */
    public void clearDiskCache(Context context) {
        try {
            openCache(context);
            diskCache.clear();
            AppLogger.log("disk cache cleared !!");
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.log("clear disk cache failed !!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveRandomTime(Context context, long time) {
        try {
            openCache(context);
            // The long is boxed to Long, the type getRandomTime checks for on the way back.
            objectStore.put("randomTimeKey", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored time, or 0 when the key is missing, the entry is not a Long, or any
     * exception occurs.
     */
    public long getRandomTime(Context context) {
        long time = 0;
        try {
            openCache(context);
            final Type type = new TypeToken<Long>() {
            }.getType();
            Object cacheEntry = objectStore.get("randomTimeKey", Long.class, type);
            // The instanceof test also rejects null, and an entry of another type yields the
            // default 0 instead of a ClassCastException.
            if (cacheEntry != null && cacheEntry instanceof Long) {
                time = (Long) cacheEntry;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public void saveRandomCount(Context context, int count) {
        try {
            openCache(context);
            objectStore.put("randomCountKey", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same default rule as getRandomTime: 0 when missing, not an Integer, or when a read fails.
     */
    public int getRandomCount(Context context) {
        int count = 0;
        try {
            openCache(context);
            final Type type = new TypeToken<Integer>() {
            }.getType();
            Object cacheEntry = objectStore.get("randomCountKey", Integer.class, type);
            if (cacheEntry != null && cacheEntry instanceof Integer) {
                count = (Integer) cacheEntry;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void saveHelpImageCoinCount(Context context, String coinCount) {
        try {
            openCache(context);
            objectStore.put("helpImageCoinCount", coinCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string rather than null when nothing usable is stored or the read fails.
     */
    public String getHelpImageCoinCount(Context context) {
        String coinCount = "";
        try {
            openCache(context);
            final Type type = new TypeToken<String>() {
            }.getType();
            Object cacheEntry = objectStore.get("helpImageCoinCount", String.class, type);
            if (cacheEntry != null && cacheEntry instanceof String) {
                coinCount = (String) cacheEntry;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coinCount;
    }

    public void saveInvisibleVisitCoinCount(Context context, String coinCount) {
        try {
            openCache(context);
            objectStore.put("invisibleVisitCoinCount", coinCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveAppData(Context context, String appData) {
        try {
            openCache(context);
            objectStore.put("appDataKey", appData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveRateUsCounter(Context context, int rateUsCounter) {
        try {
            openCache(context);
            // Values above 5 wrap to 0 before storing, so non-negative input keeps the stored
            // counter in 0..5: saving 6 stores 0, saving 5 stores 5.
            if (rateUsCounter > 5) rateUsCounter = 0;
            objectStore.put("rateUsCounterKey", rateUsCounter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no Integer is stored under rateUsCounterKey or the read fails.
     */
    public int getRateUsCounter(Context context) {
        int rateUsCounter = 0;
        try {
            openCache(context);
            final Type type = new TypeToken<Integer>() {
            }.getType();
            Object cacheEntry = objectStore.get("rateUsCounterKey", Integer.class, type);
            if (cacheEntry != null && cacheEntry instanceof Integer) {
                rateUsCounter = (Integer) cacheEntry;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rateUsCounter;
    }

    public void saveStaticBanners(Context context, String[] bannerUrls) {
        try {
            openCache(context);
            objectStore.put("staticBannerKey", bannerUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty array, when nothing is stored or the read fails, so callers must
     * check for null.
     */
    public String[] getStaticBanners(Context context) {
        String[] bannerUrls = null;
        try {
            openCache(context);
            final Type type = new TypeToken<String[]>() {
            }.getType();
            Object cacheEntry = objectStore.get("staticBannerKey", String[].class, type);
            if (cacheEntry != null && cacheEntry instanceof String[]) {
                bannerUrls = (String[]) cacheEntry;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bannerUrls;
    }

    public void saveMainSliderPosts(Context context, List<MainSliderPost> mainSliderPosts) {
        try {
            openCache(context);
            // Stored under onlineTimeKey, the same key getMainSliderPosts reads; changing one key
            // without the other loses the cached posts.
            objectStore.put("onlineTimeKey", mainSliderPosts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from an empty list, so a missing entry or a failed read yields an empty list, never
     * null.
     */
    public List<MainSliderPost> getMainSliderPosts(Context context) {
        List<MainSliderPost> mainSliderPosts = new ArrayList<>();
        try {
            openCache(context);
            final Type type = new TypeToken<List<MainSliderPost>>() {
            }.getType();
            Object cacheEntry = objectStore.get("onlineTimeKey", MainSliderPost.class, type);
            if (cacheEntry != null) {
                mainSliderPosts = (List<MainSliderPost>) cacheEntry;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainSliderPosts;
    }

    public void saveWinInHourTime(Context context) {
        try {
            openCache(context);
            // Stores an absolute deadline of now plus 60 * 60 * 1000 = 3,600,000 ms; at now =
            // 1,000,000 the stored value is 4,600,000.
            objectStore.put("winInHourKey", System.currentTimeMillis() + (60 * 60 * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns that deadline in epoch milliseconds, or 0 when absent or unreadable, which is
     * earlier than any current time.
     */
    public long getWinInHourTime(Context context) {
        long time = 0;
        try {
            openCache(context);
            final Type type = new TypeToken<Long>() {
            }.getType();
            Object cacheEntry = objectStore.get("winInHourKey", Long.class, type);
            if (cacheEntry != null && cacheEntry instanceof Long) {
                time = (Long) cacheEntry;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public void saveStorePackages(Context context,
                                  List<StorePackage> storePackages) throws Exception {
        openCache(context);
        // The callback only logs; because the method declares throws Exception, an exception
        // thrown directly by putWithCallback reaches the caller.
        objectStore.putWithCallback("storeCache", storePackages, new CacheCallback() {
            @Override
            public void onSuccess() {
                AppLogger.log("cache successful");
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.log("cache failed");
            }
        });
    }

    public void saveCoinPackages(Context context,
                                 List<CoinPackage> coinPackages) throws Exception {
        openCache(context);
        // Coin packages live under zarrabKey, the key getCoinPackages reads, so both must change
        // together.
        objectStore.putWithCallback("zarrabKey", coinPackages, new CacheCallback() {
            @Override
            public void onSuccess() {
                AppLogger.log("cache successful");
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.log("cache failed");
            }
        });
    }

    public void saveRandomAvatars(Context context,
                                  List<RandomAvatars> randomAvatars) throws Exception {
        openCache(context);
        objectStore.putWithCallback("randomAvatarKey", randomAvatars, new CacheCallback() {
            @Override
            public void onSuccess() {
                AppLogger.log("avatar cache successful");
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.log("avatar cache failed");
            }
        });
    }

    /**
     * Has no try/catch: a failure after openCache propagates to the caller, while a missing entry
     * yields an empty list.
     */
    public List<StorePackage> getStorePackages(Context context) throws Exception {
        openCache(context);
        final Type type = new TypeToken<List<StorePackage>>() {
        }.getType();
        Object cacheEntry = objectStore.get("storeCache", StorePackage.class, type);
        return cacheEntry != null ?
                (List<StorePackage>) cacheEntry
                :
                new ArrayList<StorePackage>();
    }

    public List<CoinPackage> getCoinPackages(Context context) throws Exception {
        openCache(context);
        final Type type = new TypeToken<List<CoinPackage>>() {
        }.getType();
        Object cacheEntry = objectStore.get("zarrabKey", CoinPackage.class, type);
        return cacheEntry != null ?
                (List<CoinPackage>) cacheEntry
                :
                new ArrayList<CoinPackage>();
    }

    public List<RandomAvatars> getRandomAvatars(Context context) throws Exception {
        openCache(context);
        final Type type = new TypeToken<List<RandomAvatars>>() {
        }.getType();
        Object cacheEntry = objectStore.get("randomAvatarKey", RandomAvatars.class, type);
        return cacheEntry != null ?
                (List<RandomAvatars>) cacheEntry
                :
                new ArrayList<RandomAvatars>();
    }

    /**
     * Scans in list order and returns the first package whose getType equals type, or null when
     * none matches or loading fails; for types [2, 5, 5] and type 5 it returns the element at
     * index 1.
     */
    public StorePackage getStorePackageByType(Context context, int type) {
        StorePackage storePackage = null;
        try {
            storePackages = getStorePackages(context);
            for (int i = 0; i < storePackages.size(); i++) {
                if (storePackages.get(i).getType() == type) {
                    storePackage = storePackages.get(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storePackage;
    }

    /**
     * Flattens the items of every category, in category order, into one list cached under
     * STICKERS, then saves StickerItem.createRandomIds(count, total item count) and a next-update
     * time through AppPreferences.
     */
    public void saveStickers(Context context, List<StickerCategory> categories, int count) {
        try {
            List<StickerItem> stickers = new ArrayList<>();
            // A null categories list or a null item list throws here, before anything is cached,
            // and the catch below only prints it.
            for (StickerCategory category : categories) {
                stickers.addAll(category.getItems());
            }

            openCache(context);
            objectStore.put("STICKERS", stickers);

            // برای رند کردن استیکر ها
            AppPreferences.setStickersRandomItemsIds(
                    BoomApp.getAppContext(),
                    StickerItem.createRandomIds(count, stickers.size()));

            // ذخیره زمان آپدیت استیکر ها
            final long updateInterval = (System.currentTimeMillis() / 1000) + (24 * 3600);
            // The value is in seconds, not milliseconds: currentTimeMillis / 1000 plus 24 * 3600 =
            // 86,400, so at 1,700,000,000,000 ms it stores 1,700,086,400.
            AppPreferences.setStickerUpdateInterval(BoomApp.getAppContext(), updateInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when nothing is cached but null when the read throws, because the null
     * initial value is then never replaced.
     */
    public List<StickerItem> getStickers(Context context) {
        List<StickerItem> stickers = null;
        try {
            openCache(context);
            final Type type = new TypeToken<List<StickerItem>>() {
            }.getType();
            Object cacheEntry = objectStore.get("STICKERS", StickerItem.class, type);
            stickers = cacheEntry != null ? (List<StickerItem>) cacheEntry
                    : new ArrayList<StickerItem>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickers;
    }

    public void saveLastDraws(Context context, LastDrawsResponse lastDrawsResponse) {
        try {
            openCache(context);
            objectStore.put("LAST_DRAWS", lastDrawsResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached response, or null when it is absent or reading fails.
     */
    public LastDrawsResponse getLastDraws(Context context) {
        try {
            openCache(context);
            final Type type = new TypeToken<LastDrawsResponse>() {
            }.getType();
            Object cacheEntry = objectStore.get("LAST_DRAWS", LastDrawsResponse.class, type);
            if (cacheEntry != null) {
                return (LastDrawsResponse) cacheEntry;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveGameRules(Context context, List<RulesItem> rulesItems) {
        try {
            openCache(context);
            objectStore.put("gameRules", rulesItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty list on a missing entry or any failure, never null; getCommonQuestions and
     * getLastLeagueResultUsers follow the same pattern.
     */
    public List<RulesItem> getGameRules(Context context) {
        List<RulesItem> cacheEntry = new ArrayList<>();
        try {
            openCache(context);
            final Type type = new TypeToken<List<RulesItem>>() {
            }.getType();
            Object object = objectStore.get("gameRules", RulesItem.class, type);
            cacheEntry = object != null ? (List<RulesItem>) object
                    : new ArrayList<RulesItem>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheEntry;
    }

    public void saveCommonQuestions(Context context, List<RulesItem> questions) {
        try {
            openCache(context);
            objectStore.put("commonQuestion", questions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<RulesItem> getCommonQuestions(Context context) {
        List<RulesItem> cacheEntry = new ArrayList<>();
        try {
            openCache(context);
            final Type type = new TypeToken<List<RulesItem>>() {
            }.getType();
            Object object = objectStore.get("commonQuestion", RulesItem.class, type);
            cacheEntry = object != null ? (List<RulesItem>) object
                    : new ArrayList<RulesItem>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheEntry;
    }

    public void saveLastLeagueResultUsers(Context context, List<UserSerializer> users) {
        try {
            openCache(context);
            objectStore.put("lastLeagueResultUsers", users);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<UserSerializer> getLastLeagueResultUsers(Context context) {
        List<UserSerializer> cacheEntry = new ArrayList<>();
        try {
            openCache(context);
            final Type type = new TypeToken<List<UserSerializer>>() {
            }.getType();
            Object object = objectStore.get("lastLeagueResultUsers", UserSerializer.class, type);
            cacheEntry = object != null ? (List<UserSerializer>) object
                    : new ArrayList<UserSerializer>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheEntry;
    }

    public void saveVisitProfiles(Context context,
                                  HashMap<Integer, Long> visitProfiles) throws Exception {
        openCache(context);
        objectStore.putWithCallback("visitProfileKey", visitProfiles, new CacheCallback() {
            @Override
            public void onSuccess() {
                AppLogger.log("cache successful");
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.log("cache failed");
            }
        });
    }

    /**
     * Returns an empty map when nothing is stored; any failure propagates to the caller.
     */
    public HashMap<Integer, Long> getVisitProfiles(Context context) throws Exception {
        openCache(context);
        final Type type = new TypeToken<HashMap<Integer, Long>>() {
        }.getType();
        Object cacheEntry = objectStore.get("visitProfileKey", StorePackage.class, type);
        return cacheEntry != null ? (HashMap<Integer, Long>) cacheEntry
                : new HashMap<Integer, Long>();
    }

    public void saveSendPlayInviteLimits(Context context,
                                         HashMap<Integer, Long> inviteLimits) throws Exception {
        openCache(context);
        // Uses plain put with no logging callback; errors propagate because the method declares
        // throws Exception.
        objectStore.put("sendPlayInviteLimit", inviteLimits);
    }

    public HashMap<Integer, Long> getSendPlayInviteLimits(Context context) throws Exception {
        openCache(context);
        final Type type = new TypeToken<HashMap<Integer, Long>>() {
        }.getType();
        Object cacheEntry = objectStore.get("sendPlayInviteLimit", StorePackage.class, type);
        return cacheEntry != null ? (HashMap<Integer, Long>) cacheEntry
                : new HashMap<Integer, Long>();
    }

    public void saveCachedNotifications(Context context,
                                        List<CachedNotificationModel> notifications) throws Exception {
        openCache(context);
        objectStore.put("cachedNotificationKey", notifications);
    }

    public List<CachedNotificationModel> getCachedNotifications(Context context) throws Exception {
        openCache(context);
        final Type type = new TypeToken<List<CachedNotificationModel>>() {
        }.getType();
        Object cacheEntry = objectStore.get("cachedNotificationKey", StorePackage.class, type);
        return cacheEntry != null ? (List<CachedNotificationModel>) cacheEntry
                : new ArrayList<CachedNotificationModel>();
    }

    /**
     * Cancels each stored notification by its id, then overwrites the list with an empty one; if
     * reading or a cancel throws, the exception is printed and the stored list is left unchanged,
     * even if some notifications were already cancelled.
     */
    public void clearCachedNotifications(Context context) {
        try {
            // پاکسازی و کنسل کردن نوتیفیکیشن های ذخیره شده
            List<CachedNotificationModel> cachedNotifications = getCachedNotifications(context);
            if (cachedNotifications != null && cachedNotifications.size() > 0) {
                for (CachedNotificationModel model : cachedNotifications) {
                    NotificationBuilder.getInstance().cancelNotification(
                            context, model.getNotificationId(), false);
                }
            }
            // پاک کردن آرایه نوتیفیکیشن های ذخیره شده
            saveCachedNotifications(context, new ArrayList<CachedNotificationModel>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps friend ids most recent first. When the list holds 20 or more ids, one entry is dropped
     * from the end, then every copy of friendId is removed and friendId is inserted at index 0.
     * Example: 20 ids without friendId become 19 after the trim and 20 after the insert; [3, 7, 9]
     * with friendId 7 becomes [7, 3, 9].
     */
    public void addRecentPlayedFriend(Context context, int friendId) {
        try {
            List<Integer> recentFriends;
            recentFriends = getRecentPlayedFriends(context);
            if (recentFriends == null || recentFriends.size() <= 0) {
                recentFriends = new ArrayList<>();
                recentFriends.add(friendId);
            } else {
                // لیست رو کوچک کنیم
                if (recentFriends.size() > 19) {
                    recentFriends.remove(recentFriends.size() - 1);
                }
                // اگر این id قبلا وجود داشته، پاکش کنیم
                for (int i = 0; i < recentFriends.size(); i++) {
                    // get returns an Integer that is unboxed for this comparison, so ids compare
                    // by value rather than by reference.
                    if (recentFriends.get(i) == friendId) {
                        recentFriends.remove(i);
                        // Steps back after a removal so the element shifted into index i is
                        // checked too; without it, two adjacent copies would leave one behind.
                        i--;
                    }
                }
                // این id را اول لیست اضافه کن
                recentFriends.add(0, friendId);
            }
            saveRecentPlayedFriends(context, recentFriends);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveRecentPlayedFriends(Context context,
                                        List<Integer> recentFriends) throws Exception {
        openCache(context);
        objectStore.putWithCallback("recentPlayedFriendKey", recentFriends, new CacheCallback() {
            @Override
            public void onSuccess() {
                AppLogger.log("cache successful");
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.log("cache failed");
            }
        });
    }

    public List<Integer> getRecentPlayedFriends(Context context) throws Exception {
        openCache(context);
        final Type type = new TypeToken<List<Integer>>() {
        }.getType();
        Object cacheEntry = objectStore.get("recentPlayedFriendKey", StorePackage.class, type);
        return cacheEntry != null ? (List<Integer>) cacheEntry
                : new ArrayList<Integer>();
    }

    public void saveDismissedCachedUsers(Context context,
                                         HashMap<Integer, Integer> dismissedUsers)
            throws Exception {
        openCache(context);
        objectStore.put("dismissCachedUser", dismissedUsers);
    }

    public HashMap<Integer, Integer> getDismissedCachedUsers(Context context) throws Exception {
        openCache(context);
        final Type type = new TypeToken<HashMap<Integer, Integer>>() {
        }.getType();
        Object cacheEntry = objectStore.get("dismissCachedUser", StorePackage.class, type);
        return cacheEntry != null ? (HashMap<Integer, Integer>) cacheEntry
                : new HashMap<Integer, Integer>();
    }

    /**
     * Stores the time after which the next hello is allowed: now plus 3 * 60 * 60 * 1000 =
     * 10,800,000 ms.
     */
    public void saveSayHelloTime(Context context) throws Exception {
        openCache(context);
        objectStore.putWithCallback("sayHelloKey", System.currentTimeMillis() + (3 * 60 * 60 * 1000L), new CacheCallback() {
            @Override
            public void onSuccess() {
                AppLogger.log("cache successful");
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.log("cache failed");
            }
        });
    }

    /**
     * Returns 0 when nothing is stored, so the first canSayHello check always passes.
     */
    public Long getSayHelloTime(Context context) throws Exception {
        openCache(context);
        final Type type = new TypeToken<Long>() {
        }.getType();
        Object cacheEntry = objectStore.get("sayHelloKey", Long.TYPE, type);
        return cacheEntry != null ? (Long) cacheEntry
                : 0L;
    }

    /**
     * Returns true and starts a new three-hour window when the current time is strictly past the
     * stored deadline; otherwise returns false and leaves the deadline as it is. With deadline
     * 10,800,000 and now 10,800,001 it returns true and stores about 21,600,001; with now equal to
     * the deadline it returns false. If reading or saving throws, the result stays true.
     */
    public boolean canSayHello(Context context) {
        boolean result = true;
        try {
            long currentTime = System.currentTimeMillis();
            if (currentTime > getSayHelloTime(context)) {
                saveSayHelloTime(context);
            } else {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
