/*
 * Holds one achievement's identity, display codes, unlock threshold and progress, with two nested
 * enums that pair each achievement kind or progress kind with an int code. The four constructors
 * fill different subsets of fields and leave the rest at Java defaults. Equality compares only the
 * type, so lookups such as contains or indexOf on a list of achievements match on type alone.
 */
package ir.talbetro.boom.model;

public class Achievement {
    public int id;
    public int image;
    public int title;
    public int description;
    public ProgressType progressType;
    public AchievementType type;
    public boolean locked;
    public int progress;
    public int unlockedPoint;

    /**
     * Leaves progress at 0 and locked false.
     */
    public Achievement(int id, AchievementType type, int unlockedPoint, int image, int title, int description, ProgressType progressType) {
        this.id = id;
        this.type = type;
        this.unlockedPoint = unlockedPoint;
        this.image = image;
        this.title = title;
        this.description = description;
        this.progressType = progressType;
    }

    /**
     * Same as the constructor above, except that id stays 0.
     */
    public Achievement(AchievementType type, int unlockedPoint, int image, int title, int description, ProgressType progressType) {
        this.type = type;
        this.unlockedPoint = unlockedPoint;
        this.image = image;
        this.title = title;
        this.description = description;
        this.progressType = progressType;
    }

    /**
     * Leaves unlockedPoint at 0.
     */
    public Achievement(int id, int progress, boolean locked, int image, int title, int description, AchievementType type, ProgressType progressType) {
        this.id = id;
        this.progress = progress;
        this.locked = locked;
        this.image = image;
        this.title = title;
        this.description = description;
        this.type = type;
        this.progressType = progressType;
    }

    /**
     * Leaves id at 0 and both type and progressType null, so equals treats any two instances built
     * this way as equal.
     */
    public Achievement(int progress, boolean locked, int image, int title, int description) {
        this.progress = progress;
        this.locked = locked;
        this.image = image;
        this.title = title;
        this.description = description;
    }

    /**
     * Each constant carries a fixed int code that does not follow its ordinal: winInHour is
     * declared fourth (ordinal 3) but has value 13. Code that stores or sends a type should
     * therefore use value rather than ordinal().
     */
    public enum AchievementType {
        winInRow(0),
        wins(1),
        matchCount(2),
        winInHour(13),
        looseInRow(3),
        randomCatWinCount(4),
        randomCatWinInRow(5),
        natureCatWinCount(14),
        placesCatWinCount(5),
        sendingMessage(6),
        buyColorPackage(8),
        buyHelpPackage(9),
        buyMultiplier(16),
        buyGoldPackage(17),
        averageGuessTimeBelowTen(10),
        averageGuessTimeBelowFifty(11),
        averageGuessTimeAboveHundred(12),
        winInCompetition(15),
        inviteFriends(18),
        followSocial(20),
        looses(21),
        goldLeague(22),
        silverLeague(23),
        bronzeLeague(24);


        public final int value;

        AchievementType(int value) {
            this.value = value;
        }

    }

    public enum ProgressType {
        limited(0),
        ultimate(1);


        public final int value;

        ProgressType(int value) {
            this.value = value;
        }

    }

    /**
     * Returns the constants in declaration order, not sorted by value.
     */
    public static AchievementType[] getAllAchievementTypes() {
        return AchievementType.class.getEnumConstants();
    }

    /**
     * Casts obj to Achievement and compares type by reference; id, progress, locked and the
     * display codes are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        Achievement achievement = (Achievement) obj;
        return this.type == achievement.type;
    }
}
