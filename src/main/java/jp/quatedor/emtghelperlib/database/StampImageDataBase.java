/*
 * Supplies the stamp-image table's name and columns to DataBaseBase: an integer _id key plus
 * si_url and json_string text columns. DataBaseHelper runs the returned strings.
 */
package jp.quatedor.emtghelperlib.database;

import android.provider.BaseColumns;

/**
 * StampImage用のデータベースを管理するクラス
 */
public class StampImageDataBase extends DataBaseBase {

    public final static String tableName = "stampimagedb";

    public final static String id = BaseColumns._ID;
    public final static String column1 = "si_url";
    /**
     * This shares the json_string name with the face-picture table, which causes no clash because
     * the tables are separate.
     */
    public final static String column2 = "json_string";

    public String deleteStampImageTable() {
        return super.deleteTable(tableName);
    }

    public String setStampImageTable() {
        return super.setTable(tableName,
                id,
                column1,
                column2);
    }
}
