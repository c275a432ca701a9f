/*
 * Per-state city list stored in the cities table. The database generates the id, and the city
 * names are kept as one serialized array column.
 */
package ir.talbetro.boom.model.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = CityModel.TABLE_NAME)
public class CityModel {

    public static final String TABLE_NAME = "cities";
    public static final String STATE_COLUMN = "state";
    public static final String TOWN_COLUMN = "town";

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String state;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public String cities[];

    public CityModel(String state, String[] cities) {
        this.state = state;
        this.cities = cities;
    }

    /**
     * No-argument constructor that ORMLite needs to create objects from table rows.
     */
    public CityModel() {
    }
}
