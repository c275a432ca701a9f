/*
 * Keeps the game's achievement catalogue and turns the per-type counters held in AppData into
 * progress values, unlock lists and badge ids. Each counter is stored in the AppData achievements
 * map as a string written by NumberWordCodec.encodeNumber and read back with decodeNumber. The
 * increment methods decode, add one and re-encode, and the reset methods store an empty string.
 * getAllAchievements builds a fresh list on each call, and every query copies entries from it with
 * computed progress instead of changing it. updateBadges appends earned ids to the AppData badge
 * list and then calls AppData.sendAppData, so the unlock queries that call it first both refresh
 * and send.
 */
package unnamed;

import android.content.Context;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.Achievement;
import ir.talbetro.boom.model.Achievement.AchievementType;
import ir.talbetro.boom.model.Achievement.ProgressType;
import ir.talbetro.boom.model.rest.AppData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Reached through getInstance, but the constructor is public, so other instances can be made too;
 * the counters and badges it works on all live in AppData, not in this object.
 */
public class AchievementManager {
   /**
    * Stays null until the first getInstance call and keeps that object afterwards.
    */
   private static AchievementManager instance;
   /**
    * Not read by this class; pickUniqueRandomIndex uses its own bound of 29.
    */
   public static int sampleCount = 28;

   /**
    * Only sets the two final fields declared at the end of the class; no catalogue or AppData work
    * happens here.
    */
   public AchievementManager() {
      maxProgress = 110;
      refreshInterval = 60;
   }

   /**
    * Creates the shared instance on the first call; every later call returns that same object.
    */
   public static AchievementManager getInstance() {
      if (instance == null) {
         instance = new AchievementManager();
      }

      return instance;
   }
   
   /**
    * Builds the full catalogue: 30 entries, 27 limited and 3 ultimate, with ids 2 to 32 and no id
    * 20. The third constructor value is the threshold later read as unlockedPoint; for example
    * wins with 200 unlocks id 2. Several entries share a type and therefore one counter:
    * matchCount backs ids 21, 24, 9 and 8 at 2, 300, 950 and 4000, so one stored count can
    * complete several tiers at once. New objects are made on every call, so callers may change the
    * result freely.
    */
   public List<Achievement> getAllAchievements() {
      List<Achievement> output = new ArrayList<>();
      output.add(new Achievement(2, AchievementType.wins, 200, R.mipmap.bobros, R.string.bab_ras, R.string.bab_ras_desc,
               ProgressType.limited));
      output.add(new Achievement(3, AchievementType.winInCompetition, 1, R.mipmap.cup_talaai, R.string.cup_tala,
               R.string.cup_tala_desc, ProgressType.limited));
      output.add(new Achievement(4, AchievementType.randomCatWinInRow, 20, R.mipmap.davinchi, R.string.davinchi,
               R.string.davinchi_desc, ProgressType.limited));
      output.add(new Achievement(5, AchievementType.inviteFriends, 10, R.mipmap.ejtemaai, R.string.social, R.string.social_desc,
               ProgressType.limited));
      output.add(new Achievement(6, AchievementType.averageGuessTimeBelowFifty, 100, R.mipmap.ferari, R.string.ferrari,
               R.string.ferrari_desc, ProgressType.limited));
      output.add(new Achievement(7, AchievementType.buyGoldPackage, 1, R.mipmap.ganje_gharoon, R.string.ganj, R.string.ganj_desc,
               ProgressType.limited));
      output.add(
               new Achievement(8, AchievementType.matchCount, 4000, R.mipmap.general, R.string.general, R.string.general_desc,
                        ProgressType.limited));
      output.add(new Achievement(9, AchievementType.matchCount, 950, R.mipmap.ghahreman, R.string.ghahreman, R.string.ghahreman_desc,
               ProgressType.limited));
      output.add(new Achievement(10, AchievementType.wins, 100, R.mipmap.ghalam_jaadooi, R.string.ghalam, R.string.ghalam_desc,
               ProgressType.limited));
      output.add(new Achievement(11, AchievementType.buyColorPackage, 3, R.mipmap.ghalam_rangi, R.string.ghalam_rangi,
               R.string.ghalam_rangi_desc, ProgressType.limited));
      output.add(new Achievement(12, AchievementType.averageGuessTimeAboveHundred, 10, R.mipmap.halazoon, R.string.halazoon,
               R.string.halazoon_desc, ProgressType.limited));
      output.add(new Achievement(13, AchievementType.followSocial, 2, R.mipmap.hamraah, R.string.hamrah, R.string.hamrah_desc,
               ProgressType.limited));
      output.add(new Achievement(14, AchievementType.winInRow, 3, R.mipmap.honarjoo, R.string.honarjo, R.string.honarjo_desc,
               ProgressType.limited));
      output.add(new Achievement(15, AchievementType.placesCatWinCount, 100, R.mipmap.jahangard, R.string.jahangard,
               R.string.jahangard_desc, ProgressType.limited));
      output.add(new Achievement(16, AchievementType.buyMultiplier, 1, R.mipmap.jet_savaar, R.string.jet, R.string.jet_desc,
               ProgressType.limited));
      output.add(new Achievement(17, AchievementType.winInRow, 6, R.mipmap.joft_shish, R.string.joft_shish, R.string.joft_shish_desc,
               ProgressType.limited));
      output.add(new Achievement(18, AchievementType.buyHelpPackage, 50, R.mipmap.khosh_fekr, R.string.khosh_fekr,
               R.string.khosh_fekr_desc, ProgressType.limited));
      output.add(new Achievement(19, AchievementType.sendingMessage, 100, R.mipmap.khosh_sohbat, R.string.khosh_sohbat,
               R.string.khosh_sohbat_desc, ProgressType.limited));
      output.add(new Achievement(21, AchievementType.matchCount, 2, R.mipmap.medaad_ban, R.string.medad_ban, R.string.medad_ban_desc,
               ProgressType.limited));
      output.add(new Achievement(22, AchievementType.wins, 5000, R.mipmap.medal_dare_bozorg, R.string.medaldar, R.string.medaldar_desc,
               ProgressType.limited));
      output.add(
               new Achievement(23, AchievementType.winInHour, 10, R.mipmap.mooshak, R.string.moshak, R.string.moshak_desc,
                        ProgressType.limited));
      output.add(new Achievement(24, AchievementType.matchCount, 300, R.mipmap.naghaash_khafane, R.string.naghash, R.string.naghash_desc,
               ProgressType.limited));
      output.add(new Achievement(25, AchievementType.looseInRow, 3, R.mipmap.paatrik, R.string.patrik, R.string.patrik_desc,
               ProgressType.limited));
      output.add(new Achievement(26, AchievementType.winInCompetition, 3, R.mipmap.picasso, R.string.picasso, R.string.picasso_desc,
               ProgressType.limited));
      output.add(new Achievement(27, AchievementType.averageGuessTimeBelowTen, 20, R.mipmap.profssor, R.string.professor,
               R.string.professor_desc, ProgressType.limited));
      output.add(new Achievement(28, AchievementType.buyColorPackage, 7, R.mipmap.rangin_kamaan, R.string.rangin_kaman,
               R.string.rangin_kaman_desc, ProgressType.limited));
      output.add(new Achievement(29, AchievementType.natureCatWinCount, 150, R.mipmap.shekarchi, R.string.shekarchi,
               R.string.shekarchi_desc, ProgressType.limited));
      // The three league entries are the only ultimate ones. Their thresholds 1, 5 and 10 are
      // compared by updateBadges, but progress for them is reported as the raw count rather than a
      // percentage.
      output.add(new Achievement(30, AchievementType.goldLeague, 1, R.mipmap.medal_tala, R.string.goldLeague, R.string.league_1_desc,
               ProgressType.ultimate));
      output.add(new Achievement(31, AchievementType.silverLeague, 5, R.mipmap.medal_noghre, R.string.silverLeague,
               R.string.league_5_desc, ProgressType.ultimate));

      output.add(new Achievement(32, AchievementType.bronzeLeague, 10, R.mipmap.medal_boronz, R.string.bronzeLeague,
               R.string.league_10_desc, ProgressType.ultimate));

      return output;
   }

   /**
    * Returns one copy of each catalogue entry, in catalogue order, with progress taken from
    * appData's processed map. Because entries sharing a type read the same count, a matchCount of
    * 300 reports 100 for ids 21 and 24, 31 for id 9 (300 / 950) and 7 for id 8 (300 / 4000).
    */
   public List<Achievement> getAchievementsWithProgress(AppData appData) {
      // Read from the processed map, not from the getAchievements map that updateBadges and the
      // increment methods use.
      HashMap<AchievementType, String> achievements = appData.getAllProcessedAchievementsId(appData);

      List<Achievement> allAchievements = this.getAllAchievements();
      List<Achievement> output = new ArrayList<>();
      for (Achievement a : allAchievements) {
         // No stored counter for this type: progress 0 with the flag true.
         if (!achievements.containsKey(a.type)) {
            output.add(new Achievement(a.id, 0, true, a.image, a.title, a.description, a.type, a.progressType));
         } else {
            // Ultimate progress is the decoded count with the flag left true, so a goldLeague
            // count of 3 reports 3 although its threshold is 1.
            if (a.progressType == ProgressType.ultimate) {
               int progress = NumberWordCodec.decodeNumber(achievements.get(a.type));
               output.add(new Achievement(a.id, progress, true, a.image, a.title, a.description, a.type, a.progressType));
               continue;
            }
            // A count at or above the threshold reports 100 with the flag false. For example, a
            // wins count of 200 or 201 against 200 gives this branch.
            if (a.unlockedPoint <= NumberWordCodec.decodeNumber(achievements.get(a.type))) {
               output.add(new Achievement(a.id, 100, false, a.image, a.title, a.description, a.type, a.progressType));
               continue;
            }
            // Percentage truncated toward zero. For example, 50 wins against a threshold of 200
            // gives 50 / 200 * 100 = 25, and 199 gives 99. A count equal to the threshold is
            // handled by the branch above.
            output.add(new Achievement(a.id, (int) (NumberWordCodec.decodeNumber(achievements.get(a.type)) / (float) a.unlockedPoint
                     * 100), true, a.image, a.title, a.description, a.type, a.progressType));
         }
      }
      return output;
   }

   /**
    * Same lookup as the ultimate branch of getAchievementsWithProgress, but against the shared
    * AppData and limited to the league entries. The result always holds those three entries; one
    * with no stored count gets progress 0.
    */
   public List<Achievement> getUltimateAchievements() {
      HashMap<AchievementType, String> achievements = AppData.getInstance().getAllProcessedAchievementsId(AppData.getInstance());
      List<Achievement> allAchievements = this.getAllAchievements();
      List<Achievement> output = new ArrayList<>();
      for (Achievement a : allAchievements) {
         if (a.progressType == ProgressType.ultimate) {
            int progress = 0;
            if (achievements.containsKey(a.type)) {
               progress = NumberWordCodec.decodeNumber(achievements.get(a.type));
            }
            output.add(new Achievement(a.id, progress, true, a.image, a.title, a.description, a.type, a.progressType));
         }
      }
      return output;
   }

   /**
    * Draws three distinct catalogue positions and returns display copies that keep only image,
    * title and description, with id 0 and the flag true. The uniques list is shared by the three
    * draws, so no entry repeats. Positions run from 0 to 28, which covers the entries with ids 2
    * to 31.
    */
   public List<Achievement> getRandomAchievements() {
      List<Integer> uniques = new ArrayList<>();
      List<Achievement> list = this.getAllAchievements();
      List<Achievement> output = new ArrayList<>();
      for (int i = 0; i < 3; i++) {
         Achievement chosen = list.get(this.pickUniqueRandomIndex(uniques));
         output.add(new Achievement(0, true, chosen.image, chosen.title, chosen.description));
      }
      return output;
   }

   /**
    * Exact, case-sensitive match of title against the achievement_titles string array, since
    * List.contains compares with equals.
    */
   public boolean isValidTitle(Context context, String title) {
      // a failure while reading the titles counts as valid
      boolean output = true;
      try {
         String[] strings = context.getResources().getStringArray(R.array.achievement_titles);
         List<String> titles = new ArrayList<>();
         // Arrays.asList wraps the resource array in a fixed-size list, replacing the empty list
         // made just before.
         titles = Arrays.asList(strings);
         if (titles.contains(title)) {
            output = true;
         } else {
            output = false;
         }
      } catch (Exception e1) {
         e1.printStackTrace();
      }

      return output;
   }

   /**
    * pick a unique random int value
    *
    * @param used a list of used values
    * @return the new unique random number
    */
   private int pickUniqueRandomIndex(List<Integer> used) {
      Random rnd = new Random();
      // Bound 29 gives values 0 to 28. On a repeat the method calls itself for a fresh draw, and
      // only the call that finds an unused value adds it to used, so each returned value is
      // recorded once. At least one of the 29 values must be left unused or the recursion never
      // ends; getRandomAchievements asks for three.
      int x = rnd.nextInt(29);
      if (used.contains(x)) {
         x = this.pickUniqueRandomIndex(used);
      } else {
         used.add(x);
      }
      return x;
   }

   /**
    * Appends id to the shared AppData badge list only when it is not already there, so the list
    * holds no duplicates. A null list makes this a no-op, and AppData.sendAppData is not called
    * here.
    */
   public void addBadge(int id) {
      AppData appData = AppData.getInstance();
      if (appData.getBadges != null) {
         // id is boxed to Integer, so contains compares values rather than identity.
         if (!appData.getBadges.contains(id)) {
            appData.getBadges.add(id);
         }
      }
   }

   /**
    * Adds a badge for each catalogue entry whose raw stored count has reached its threshold,
    * ultimate entries included, then sends the AppData. For example a wins count of 150 adds id 10
    * (threshold 100) but not id 2 (200) or id 22 (5000), and a goldLeague count of 1 adds id 30.
    * Badges are only ever added here, so a counter that is later reset, such as winInRow, keeps
    * the badges it already earned.
    */
   public void updateBadges(AppData appData) {
      HashMap<AchievementType, String> achievements = appData.getAchievements();
      List<Achievement> allAchievements = this.getAllAchievements();
      for (Achievement a : allAchievements) {
         if (achievements.containsKey(a.type)) {
            if (a.unlockedPoint <= NumberWordCodec.decodeNumber(achievements.get(a.type))) {
               this.addBadge(a.id);
            }
         }
      }

      // Sent on every call, even when no badge was added.
      AppData.sendAppData();
   }

   /**
    * Builds the unlocked list from appData's badge list and processed map. Ultimate entries appear
    * whenever their type is in the map, with the decoded count; limited entries appear with 100
    * and the flag false when their id is a badge or the catalogue entry's own progress is 100.
    */
   public List<Achievement> getUnlockedAchievements(AppData appData) {
      List<Achievement> output = new ArrayList<>();
      List<Integer> badges = appData.getBadges;
      HashMap<AchievementType, String> masterAchievements = appData.getAllProcessedAchievementsId(appData);
      // The badge check gates the whole loop: a null or empty badge list returns an empty list,
      // league entries included, even when league counts are stored.
      if (badges != null && badges.size() != 0) {
         List<Achievement> achievements = this.getAllAchievements();
         for (Achievement achievement : achievements) {
            if (achievement.progressType == ProgressType.ultimate) {
               if (masterAchievements.containsKey(achievement.type)) {
                  output.add(
                           new Achievement(achievement.id, NumberWordCodec.decodeNumber(masterAchievements.get(achievement.type)),
                                    true, achievement.image, achievement.title, achievement.description, achievement.type,
                                    achievement.progressType));
               }

            } else {
               // achievement is a fresh catalogue entry, so its progress is whatever the
               // seven-argument constructor set, not the percentage computed by
               // getAchievementsWithProgress.
               if (badges.contains(Integer.valueOf(achievement.id)) || achievement.progress == 100) {
                  output.add(
                           new Achievement(achievement.id, 100, false, achievement.image, achievement.title, achievement.description,
                                    achievement.type, achievement.progressType));
               }
            }
         }
      }

      return output;
   }

   /**
    * Same selection as getUnlockedAchievements on the shared AppData, but updateBadges runs first,
    * so ids whose counts reached their thresholds since the last check are included, and the
    * AppData is sent before the list is built.
    */
   public List<Achievement> getCurrentUnlockedAchievements() {
      this.updateBadges(AppData.getInstance());
      List<Achievement> output = new ArrayList<>();
      List<Integer> badges = AppData.getInstance().getBadges;
      HashMap<AchievementType, String> masterAchievements = AppData.getInstance().getAllProcessedAchievementsId(AppData.getInstance());
      if (badges != null && badges.size() != 0) {
         List<Achievement> achievements = this.getAllAchievements();
         for (Achievement achievement : achievements) {
            if (achievement.progressType == ProgressType.ultimate) {
               if (masterAchievements.containsKey(achievement.type)) {
                  output.add(
                           new Achievement(achievement.id, NumberWordCodec.decodeNumber(masterAchievements.get(achievement.type)),
                                    true, achievement.image, achievement.title, achievement.description, achievement.type,
                                    achievement.progressType));
               }

            } else {
               if (badges.contains(Integer.valueOf(achievement.id)) || achievement.progress == 100) {
                  output.add(
                           new Achievement(achievement.id, 100, false, achievement.image, achievement.title, achievement.description,
                                    achievement.type, achievement.progressType));
               }
            }
         }
      }

      return output;
   }

   /**
    * Limited entries only, after the same badge refresh; the league entries are left out whatever
    * their counts.
    */
   public List<Achievement> getLimitedUnlockedAchievements() {
      this.updateBadges(AppData.getInstance());
      List<Achievement> output = new ArrayList<>();
      List<Integer> badges = AppData.getInstance().getBadges;
      if (badges != null && badges.size() != 0) {
         List<Achievement> achievements = this.getAllAchievements();
         for (Achievement achievement : achievements) {
            if (achievement.progressType == ProgressType.limited) {
               if (badges.contains(Integer.valueOf(achievement.id)) || achievement.progress == 100) {
                  output.add(
                           new Achievement(achievement.id, 100, false, achievement.image, achievement.title, achievement.description,
                                    achievement.type, achievement.progressType));
               }
            }

         }
      }
      return output;
   }

   /**
    * Counts one sent message, stopping once the count reaches 110 or badge 19, the sendingMessage
    * entry with threshold 100, is held; a null badge list counts as not held. For example a stored
    * 100 with no badge 19 becomes 101 and is sent, while a stored 110 is left unchanged and
    * nothing is sent.
    */
   public void incrementSendingMessage() {
      AppData appData = AppData.getInstance().getAppData();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.sendingMessage)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.sendingMessage));
      }
      if (value < 110 && (AppData.getInstance().getBadges == null
               || !AppData.getInstance().getBadges.contains(19))) {
         AppData.getInstance().addOrUpdateAchievement(AchievementType.sendingMessage, NumberWordCodec.encodeNumber(value + 1));
         AppData.sendAppData();
      }

   }

   /**
    * Adds one with no upper bound and sends at once; the count backs two tiers, id 11 at 3 and id
    * 28 at 7.
    */
   public void incrementBuyColorPackage() {

      AppData appData = AppData.getInstance().getAppData();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.buyColorPackage)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.buyColorPackage));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.buyColorPackage, NumberWordCodec.encodeNumber(value + 1));
      AppData.sendAppData();
   }

   /**
    * Adds one and sends; id 16 unlocks at 1, so the first purchase already meets its threshold.
    */
   public void incrementBuyMultiplier() {

      AppData appData = AppData.getInstance().getAppData();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.buyMultiplier)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.buyMultiplier));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.buyMultiplier, NumberWordCodec.encodeNumber(value + 1));
      AppData.sendAppData();
   }

   /**
    * Adds one and sends only while the stored count is below 110; id 18 unlocks at 50. For example
    * 109 becomes 110, and a later call changes and sends nothing.
    */
   public void incrementBuyHelpPackage() {

      AppData appData = AppData.getInstance().getAppData();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.buyHelpPackage)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.buyHelpPackage));
      }

      if (value < 110) {
         AppData.getInstance().addOrUpdateAchievement(AchievementType.buyHelpPackage, NumberWordCodec.encodeNumber(value + 1));
         AppData.sendAppData();
      }

   }

   /**
    * Adds one and sends inside a try block; any exception, from reading the map through sending,
    * is printed and dropped, so the count can be updated in AppData even when the send fails. id
    * 13 unlocks at 2.
    */
   public void incrementFollowSocial() {
      try {
         AppData appData = AppData.getInstance();
         int value = 0;
         if (appData.getAchievements().containsKey(AchievementType.followSocial)) {
            value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.followSocial));
         }
         AppData.getInstance().addOrUpdateAchievement(AchievementType.followSocial, NumberWordCodec.encodeNumber(value + 1));
         AppData.sendAppData();
      } catch (Exception e1) {
         e1.printStackTrace();
      }
   }

   /**
    * Same pattern as incrementFollowSocial for the inviteFriends counter, which id 5 compares
    * against 10.
    */
   public void incrementInviteFriends() {
      try {
         AppData appData = AppData.getInstance();
         int value = 0;
         if (appData.getAchievements().containsKey(AchievementType.inviteFriends)) {
            value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.inviteFriends));
         }
         AppData.getInstance().addOrUpdateAchievement(AchievementType.inviteFriends, NumberWordCodec.encodeNumber(value + 1));
         AppData.sendAppData();
      } catch (Exception e1) {
         e1.printStackTrace();
      }
   }

   /**
    * Adds one gold league result and sends; because ultimate progress is the raw count, this value
    * is what getUltimateAchievements reports for id 30.
    */
   public void incrementGoldLeague() {

      AppData appData = AppData.getInstance().getAppData();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.goldLeague)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.goldLeague));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.goldLeague, NumberWordCodec.encodeNumber(value + 1));
      AppData.sendAppData();
   }

   /**
    * Same as incrementGoldLeague for the silverLeague counter behind id 31, whose threshold is 5.
    */
   public void incrementSilverLeague() {

      AppData appData = AppData.getInstance().getAppData();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.silverLeague)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.silverLeague));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.silverLeague, NumberWordCodec.encodeNumber(value + 1));
      AppData.sendAppData();
   }

   /**
    * Same as incrementGoldLeague for the bronzeLeague counter behind id 32, whose threshold is 10.
    */
   public void incrementBronzeLeague() {

      AppData appData = AppData.getInstance().getAppData();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.bronzeLeague)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.bronzeLeague));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.bronzeLeague, NumberWordCodec.encodeNumber(value + 1));
      AppData.sendAppData();
   }

   /**
    * Adds one and sends; the count backs id 3 at 1 and id 26 at 3.
    */
   public void incrementWinInCompetition() {

      AppData appData = AppData.getInstance().getAppData();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.winInCompetition)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.winInCompetition));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.winInCompetition, NumberWordCodec.encodeNumber(value + 1));
      AppData.sendAppData();
   }

   /**
    * Does not call AppData.sendAppData itself, unlike the purchase and league counters;
    * updateBadges sends afterwards. The count backs id 10 at 100, id 2 at 200 and id 22 at 5000.
    */
   public void incrementWins() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.wins)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.wins));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.wins, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * The looses counter has no entry in getAllAchievements, so it changes no progress or badge
    * computed in this class.
    */
   public void incrementLooses() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.looses)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.looses));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.looses, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * Counts the current run for id 14 at 3 and id 17 at 6; nothing in this method clears the run,
    * that is left to resetWinInRow.
    */
   public void incrementWinInRow() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.winInRow)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.winInRow));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.winInRow, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * Replaces the stored run with an empty string instead of an encoded number; badges already
    * earned from the run stay in the badge list.
    */
   public void resetWinInRow() {
      AppData.getInstance().addOrUpdateAchievement(AchievementType.winInRow, "");
   }

   /**
    * Counts the current run behind id 25, whose threshold is 3.
    */
   public void incrementLooseInRow() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.looseInRow)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.looseInRow));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.looseInRow, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * Same empty-string reset as resetWinInRow, for the looseInRow run.
    */
   public void resetLooseInRow() {
      AppData.getInstance();
      AppData.getInstance().addOrUpdateAchievement(AchievementType.looseInRow, "");
   }

   /**
    * One count feeds four tiers, ids 21, 24, 9 and 8 at 2, 300, 950 and 4000.
    */
   public void incrementMatchCount() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.matchCount)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.matchCount));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.matchCount, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * randomCatWinCount has no catalogue entry; only randomCatWinInRow, id 4 at 20, is shown as an
    * achievement.
    */
   public void incrementRandomCatWinCount() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.randomCatWinCount)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.randomCatWinCount));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.randomCatWinCount, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * Counts the run behind id 4, which unlocks at 20; resetRandomCatWinInRow clears it.
    */
   public void incrementRandomCatWinInRow() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.randomCatWinInRow)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.randomCatWinInRow));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.randomCatWinInRow, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * Same empty-string reset as resetWinInRow, for the randomCatWinInRow run.
    */
   public void resetRandomCatWinInRow() {
      AppData.getInstance().addOrUpdateAchievement(AchievementType.randomCatWinInRow, "");
   }

   /**
    * No clock is read here; the span this count covers is set by when callers invoke
    * resetWinInHour. id 23 unlocks at 10.
    */
   public void incrementWinInHour() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.winInHour)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.winInHour));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.winInHour, NumberWordCodec.encodeNumber(value + 1));
   }

   public void resetWinInHour() {
      AppData.getInstance().addOrUpdateAchievement(AchievementType.winInHour, "");
   }

   /**
    * Backs id 29, which unlocks at 150.
    */
   public void incrementNatureCatWinCount() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.natureCatWinCount)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.natureCatWinCount));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.natureCatWinCount, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * Backs id 15, which unlocks at 100.
    */
   public void incrementPlacesCatWinCount() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.placesCatWinCount)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.placesCatWinCount));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.placesCatWinCount, NumberWordCodec.encodeNumber(value + 1));
   }


   /**
    * Counts occurrences, not times: the caller decides when an average qualifies, and id 27
    * unlocks after 20 of them.
    */
   public void incrementAverageGuessTimeBelowTen() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.averageGuessTimeBelowTen)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.averageGuessTimeBelowTen));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.averageGuessTimeBelowTen, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * Counts occurrences for id 6, which unlocks at 100.
    */
   public void incrementAverageGuessTimeBelowFifty() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.averageGuessTimeBelowFifty)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.averageGuessTimeBelowFifty));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.averageGuessTimeBelowFifty, NumberWordCodec.encodeNumber(value + 1));
   }


   /**
    * Counts occurrences for id 12, which unlocks at 10.
    */
   public void incrementAverageGuessTimeAboveHundred() {
      AppData appData = AppData.getInstance();
      int value = 0;
      if (appData.getAchievements().containsKey(AchievementType.averageGuessTimeAboveHundred)) {
         value = NumberWordCodec.decodeNumber(appData.getAchievements().get(AchievementType.averageGuessTimeAboveHundred));
      }
      AppData.getInstance().addOrUpdateAchievement(AchievementType.averageGuessTimeAboveHundred, NumberWordCodec.encodeNumber(value + 1));
   }

   /**
    * Set to 110 by the constructor; the 110 caps in incrementSendingMessage and
    * incrementBuyHelpPackage are written as literals and do not read this field.
    */
   private final int maxProgress;
   /**
    * Set to 60 by the constructor and not read by any method of this class.
    */
   private final int refreshInterval;
}
