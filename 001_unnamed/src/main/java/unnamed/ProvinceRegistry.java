/*
 * Holds one process-wide, fixed list of 31 SearchArea entries and hands them out by position.
 * getInstance creates the single instance lazily, and the constructor fills the list once. getArea
 * reads by index and refills the list only if it is null or empty.
 */
package unnamed;

import ir.talbetro.boom.model.SearchArea;

import java.util.ArrayList;
import java.util.List;

public class ProvinceRegistry {
    /**
     * Filled by loadAreas. Each element comes from a label and two double values passed to the
     * SearchArea constructor.
     */
    private List<SearchArea> areas;

    private static ProvinceRegistry instance;

    /**
     * The first call builds and fills the registry. Every later call returns that same object.
     */
    public static ProvinceRegistry getInstance() {
        if (instance == null) instance = new ProvinceRegistry();
        return instance;
    }

    private ProvinceRegistry() {
        loadAreas();
    }

    /**
     * Callers address entries by position, so inserting or reordering lines shifts every later
     * index. Each call builds a new list in place of the old one.
     */
    private void loadAreas() {
        areas = new ArrayList<>();
        // This entry is index 0. The last entry, added below, is index 30.
        areas.add(new SearchArea("آذربایجان شرقی", 38.0747580, 46.2863060));
        areas.add(new SearchArea("آذربایجان غربی", 37.54751 , 45.068017 ));
        areas.add(new SearchArea("اردبیل"        , 38.245428, 48.299644 ));
        areas.add(new SearchArea("اصفهان"        , 32.651192, 51.679619 ));
        areas.add(new SearchArea("البرز"         , 35.837661, 50.971747 ));
        areas.add(new SearchArea("ایلام"         , 33.637624, 46.419845 ));
        areas.add(new SearchArea("بوشهر"         , 28.913306, 50.836202 ));
        areas.add(new SearchArea("تهران"         , 35.718344, 51.392446 ));
        areas.add(new SearchArea("چهار محال و بختیاری", 32.327644, 50.852957 ));
        areas.add(new SearchArea("خراسان رضوی"   , 36.312402, 59.578797 ));
        areas.add(new SearchArea("خراسان جنوبی"  , 32.869140, 59.213088 ));
        areas.add(new SearchArea("خراسان شمالی"  , 37.476181, 57.330991 ));
        areas.add(new SearchArea("خوزستان"       , 31.315088, 48.679192 ));
        areas.add(new SearchArea("زنجان"         , 36.674095, 48.494246 ));
        areas.add(new SearchArea("سمنان"         , 35.579897, 53.389093 ));
        areas.add(new SearchArea("سیستان و بلوچستان", 29.492338, 60.856818 ));
        areas.add(new SearchArea("فارس"          , 29.605406, 52.522497 ));
        areas.add(new SearchArea("قزوین"         , 36.285613, 50.006732 ));
        areas.add(new SearchArea("قم"            , 34.637143, 50.878101 ));
        areas.add(new SearchArea("کردستان"       , 35.302925, 46.999671 ));
        areas.add(new SearchArea("کرمان"         , 30.291100, 57.067636 ));
        areas.add(new SearchArea("کرمانشاه"      , 34.334686, 47.081451 ));
        areas.add(new SearchArea("کهگیلویه و بویراحمد", 30.664549, 51.596845 ));
        areas.add(new SearchArea("گلستان"        , 36.837075, 54.436334 ));
        areas.add(new SearchArea("گیلان"         , 37.280424, 49.590175 ));
        areas.add(new SearchArea("لرستان"        , 33.456440, 48.344284 ));
        areas.add(new SearchArea("مازندران"      , 36.564046, 53.064555 ));
        areas.add(new SearchArea("مرکزی"         , 34.087342, 49.701877 ));
        areas.add(new SearchArea("هرمزگان"       , 27.200088, 56.310716 ));
        areas.add(new SearchArea("همدان"         , 34.806082, 48.517958 ));
        areas.add(new SearchArea("یزد"           , 31.881252, 54.362863 ));
    }

    /**
     * index must be within 0 to 30, otherwise ArrayList.get throws IndexOutOfBoundsException. The
     * reload branch runs only for a null or empty list. After loadAreas the list holds 31 entries,
     * so the recursive call returns on its second pass.
     */
    public SearchArea getArea(int index) {
        if (areas != null && areas.size() > 0)
            return areas.get(index);
        else {
            loadAreas();
            return getArea(index);
        }
    }
}
