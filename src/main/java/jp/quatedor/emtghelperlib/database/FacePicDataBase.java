/*
 * Supplies the face-picture table's name and columns to DataBaseBase: an integer _id key plus
 * fp_hash and json_string text columns. It returns SQL text only, and DataBaseHelper executes it.
 */
package jp.quatedor.emtghelperlib.database;

import android.provider.BaseColumns;

/**
 * Facepic用のデータベースを管理するクラス
 */
public class FacePicDataBase extends DataBaseBase {
    public final static String tableName = "facepicdb";

    public final static String id = BaseColumns._ID;
    public final static String column1 = "fp_hash";
    public final static String column2 = "json_string";


    public String deleteFacePicTable() {
        return super.deleteTable(tableName);
    }

    public String setFacePicTable() {
        return super.setTable(tableName,
                id,
                column1,
                column2);
    }
}
