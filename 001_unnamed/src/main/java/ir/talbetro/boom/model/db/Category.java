/*
 * Category or league definition stored in the category table, built either from a
 * CategoryMiniSerializer received from the server or from explicit values. The string type tells
 * the two kinds apart through isLeague, and the slug marks the special random entry through
 * isRandomCategory. Equality follows only id, while sorting orders by score fee ascending. As a
 * result, two categories can compare as equal in order while still being unequal objects.
 */
package ir.talbetro.boom.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.talbetro.boom.model.rest.CategoryMiniSerializer;
import ir.talbetro.boom.model.rest.UserPicture;

import java.io.Serializable;

@DatabaseTable(tableName = Category.TABLE_NAME)
public class Category implements Serializable, Comparable {

    /**
     * Column-name and type-value strings. CATEGORY_TYPE and LEAGUE_TYPE are values of the type
     * field, and isLeague checks against LEAGUE_TYPE.
     */
    public static final String LEVEL_COLUMN = "level";
    public static final String TABLE_NAME = "category";
    public static final String NAME_COLUMN = "name";
    public static final String TYPE_COLUMN = "type";
    public static final String SORT_COLUMN = "sort";
    public static final String SCORE_COLUMN = "era";
    public static final String CATEGORY_TYPE = "Category";
    public static final String LEAGUE_TYPE = "League";

    /**
     * Primary key supplied from server data or a constructor. The name, icon and color constructor
     * leaves it at 0.
     */
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String slug;
    @DatabaseField
    public String name;
    @DatabaseField
    public String type;
    @DatabaseField
    public String description;
    @DatabaseField
    public String icon;
    @DatabaseField
    public String color;
    @DatabaseField
    public int leaguePrice;
    @DatabaseField
    public int minLevel;
    @DatabaseField
    public int categoryLeague;
    @DatabaseField
    public int sort;
    @DatabaseField
    public int leagueNumber;
    @DatabaseField
    public int firstPrize;
    @DatabaseField
    public int secondPrize;
    @DatabaseField
    public int thirdPrize;
    /**
     * The Java initializer and the column default are both 80, so a new object and the column
     * definition agree. compareTo orders categories by this field.
     */
    @DatabaseField(defaultValue = "80")
    public int categoyScoreFee = 80;
    @DatabaseField
    public String svgIcon;
    /**
     * Initialized in Java and given a column default, so getTag returns a non-null value on a
     * newly constructed object.
     */
    @DatabaseField(defaultValue = "")
    public String tag = "";
    @DatabaseField
    public boolean stickOnTop;
    private final String RANDOM_CATEGORY_SLUG = "random";

    public Category() {
    }

    /**
     * Short form that sets only id, name, icon, slug and color. Type stays null, so isLeague
     * throws NullPointerException on this object until setType is called.
     */
    public Category(int id, String name, String icon, String slug, String color) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.slug = slug;
        this.color = color;
    }

    public Category(int id, String type, String name, String description, String icon, String slug, String color, int leaguePrice, int minLevel, int categoryLeague, int leagueNumber, int firstPrize, int secondPrize, int thirdPrize) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.slug = slug;
        this.color = color;
        this.leaguePrice = leaguePrice;
        this.minLevel = minLevel;
        this.categoryLeague = categoryLeague;
        this.leagueNumber = leagueNumber;
        this.firstPrize = firstPrize;
        this.secondPrize = secondPrize;
        this.thirdPrize = thirdPrize;
    }

    /**
     * Copies server fields, renaming title to name, icon_code to icon, icon_svg to svgIcon and
     * price to leaguePrice. The fields sort, tag and categoyScoreFee are not copied and keep their
     * initial values.
     */
    public Category(CategoryMiniSerializer categoryMiniSerializer) {
        this.id = categoryMiniSerializer.id;
        this.type = categoryMiniSerializer.type;
        this.name = categoryMiniSerializer.title;
        this.description = categoryMiniSerializer.description;
        this.icon = categoryMiniSerializer.icon_code;
        this.svgIcon = categoryMiniSerializer.icon_svg;
        this.slug = categoryMiniSerializer.slug;
        this.color = categoryMiniSerializer.color;
        this.leaguePrice = categoryMiniSerializer.price;
        this.minLevel = categoryMiniSerializer.minLevel;
        this.categoryLeague = categoryMiniSerializer.categoryLeague;
        this.leagueNumber = categoryMiniSerializer.leagueNumber;
        this.firstPrize = categoryMiniSerializer.firstPrize;
        this.secondPrize = categoryMiniSerializer.secondPrize;
        this.thirdPrize = categoryMiniSerializer.thirdPrize;
        this.stickOnTop = categoryMiniSerializer.stickOnTop;
    }

    /**
     * Sets only name, icon and color. The id stays 0 and slug stays null, so isRandomCategory
     * throws until a slug is set.
     */
    public Category(String name, String icon, String color) {
        this.name = name;
        this.icon = icon;
        this.color = color;
    }

    public String getRANDOM_CATEGORY_SLUG() {
        return RANDOM_CATEGORY_SLUG;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSvgIcon() {
        return svgIcon;
    }

    public void setSvgIcon(String svgIcon) {
        this.svgIcon = svgIcon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getCategoyScoreFee() {
        return categoyScoreFee;
    }

    public void setCategoyScoreFee(int value) {
        this.categoyScoreFee = value;
    }

    /**
     * Case-insensitive, so the slugs random and RANDOM both match. A null slug throws
     * NullPointerException.
     */
    public boolean isRandomCategory() {
        return slug.equalsIgnoreCase(RANDOM_CATEGORY_SLUG);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    /**
     * Accepts either the word League or the string 1 as the league marker. CATEGORY_TYPE or any
     * other value returns false, and a null type throws NullPointerException.
     */
    public boolean isLeague() {
        return type.equals(LEAGUE_TYPE) || type.equals("1");
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLeaguePrice() {
        return leaguePrice;
    }

    public void setLeaguePrice(int leaguePrice) {
        this.leaguePrice = leaguePrice;
    }

    public int getCategoryLeague() {
        return categoryLeague;
    }

    public void setCategoryLeague(int categoryLeague) {
        this.categoryLeague = categoryLeague;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getLeagueNumber() {
        return leagueNumber;
    }

    public void setLeagueNumber(int leagueNumber) {
        this.leagueNumber = leagueNumber;
    }

    public int getFirstPrize() {
        return firstPrize;
    }

    public void setFirstPrize(int firstPrize) {
        this.firstPrize = firstPrize;
    }

    public int getSecondPrize() {
        return secondPrize;
    }

    public void setSecondPrize(int secondPrize) {
        this.secondPrize = secondPrize;
    }

    public int getThirdPrize() {
        return thirdPrize;
    }

    public void setThirdPrize(int thirdPrize) {
        this.thirdPrize = thirdPrize;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isStickOnTop() {
        return stickOnTop;
    }

    public void setStickOnTop(boolean stickOnTop) {
        this.stickOnTop = stickOnTop;
    }

    /**
     * Joins UserPicture.PREFIX directly to svgIcon with no separator. A null svgIcon yields the
     * prefix followed by the text null.
     */
    public String getSvgImageUrl() {
        return UserPicture.PREFIX + svgIcon;
    }

    @Override
    public boolean equals(Object o) {
        // Matches on id alone, so two Category objects with id 7 are equal even if their names
        // differ. Null and non-Category arguments return false.
        return o != null && (o == this || (o instanceof Category && ((Category) o).id == id));
    }

    @Override
    public int compareTo(Object another) {
        // Ascending by score fee: fees 80 and 120 give -40, so the category with fee 80 sorts
        // first. An argument that is not a Category throws ClassCastException.
        return getCategoyScoreFee() - ((Category) another).getCategoyScoreFee();
    }
}
