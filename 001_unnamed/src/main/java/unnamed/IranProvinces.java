/*
 * Keeps a fixed list of 31 Persian-script names and offers exact membership checks and substring
 * filtering over it. Every call rebuilds the list from scratch, so each caller gets a fresh list
 * it may modify without affecting any other call.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IranProvinces {
    public static boolean containsProvince(String province){
        // Exact, case-sensitive match through String.equals, and a null argument just yields
        // false.
        return getProvinces().contains(province);
    }
    public static List<String> getProvinces(){
        List<String> provinces = new ArrayList<>();
        provinces.add("آذربایجان شرقی");
        provinces.add("آذربایجان غربی");
        provinces.add("اردبیل");
        provinces.add("اصفهان");
        provinces.add("البرز");
        provinces.add("ایلام");
        provinces.add("بوشهر");
        provinces.add("تهران");
        provinces.add("چهار محال و بختیاری");
        provinces.add("خراسان رضوی");
        provinces.add("خراسان جنوبی");
        provinces.add("خراسان شمالی");
        provinces.add("خوزستان");
        provinces.add("زنجان");
        provinces.add("سمنان");
        provinces.add("سیستان و بلوچستان");
        provinces.add("فارس");
        provinces.add("قزوین");
        provinces.add("قم");
        provinces.add("کردستان");
        provinces.add("کرمان");
        provinces.add("کرمانشاه");
        provinces.add("کهگیلویه و بویراحمد");
        provinces.add("گلستان");
        provinces.add("گیلان");
        provinces.add("لرستان");
        provinces.add("مازندران");
        provinces.add("مرکزی");
        provinces.add("هرمزگان");
        provinces.add("همدان");
        provinces.add("یزد");

        return provinces;
    }

    public static List<String> filterProvinces(String subString){
        List<String> provinces = getProvinces();
        // A null or empty filter returns the whole list unchanged.
        if(!TextUtils.isEmpty(subString)){
            List<String> filteredProvinces = new ArrayList<>();

            for (String province : provinces){
                // Plain substring test with no normalisation, and matches keep the list's original
                // order, so a one-letter filter returns every name containing that letter.
                if(province.contains(subString)){
                    filteredProvinces.add(province);
                }
            }
            provinces = filteredProvinces;
        }
        return provinces;
    }
}
