/*
 * Opens the SQLite file and creates or rebuilds two tables, each described by a DataBaseBase
 * subclass that returns statement text. onCreate creates both tables. onUpgrade and onDowngrade
 * drop both tables and then call onCreate, so any version change discards all stored rows. The
 * static fp_db and si_db fields are replaced on each callback and are shared by all instances.
 */
package jp.quatedor.emtghelperlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * データベースの生成・更新をするために必要なヘルパークラス
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    // データベース生成バージョン
    public static final int DATABASE_VERSION = 1;
    // データベースのファイル名
    public static final String DATABASE_NAME = "emtgHelperLib.db";

    /**
     * データベースに要するバージョン情報、データベース名指定
     *
     * @param context     Context
     */
    public DataBaseHelper(Context context) {
        // When the stored version differs from DATABASE_VERSION, SQLiteOpenHelper calls onUpgrade
        // or onDowngrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * データベースにテーブルを作成する
     *
     * @param sqLiteDatabase SQLiteDatabase
     * @param sql sqlの文字列
     */
    public void createTable(SQLiteDatabase sqLiteDatabase, String sql) {
        // Runs any single statement, including the DROP statements from onUpgrade.
        sqLiteDatabase.execSQL(sql);
    }

    public static FacePicDataBase fp_db;
    public static StampImageDataBase si_db;

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        fp_db = new FacePicDataBase();
        si_db = new StampImageDataBase();

        String sql_fp = fp_db.setFacePicTable();
        String sql_si = si_db.setStampImageTable();

        createTable(sqLiteDatabase, sql_fp);
        createTable(sqLiteDatabase, sql_si);
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        fp_db = new FacePicDataBase();
        si_db = new StampImageDataBase();

        String sql_fp = fp_db.deleteFacePicTable();
        String sql_si = si_db.deleteStampImageTable();

        // The drops must come before onCreate, because its CREATE TABLE statements fail on tables
        // that still exist.
        createTable(sqLiteDatabase, sql_fp);
        createTable(sqLiteDatabase, sql_si);

        onCreate(sqLiteDatabase);
    }
    /**
     * Without this override, SQLiteOpenHelper throws on a downgrade. Here a downgrade takes the
     * same drop-and-recreate path.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
        //テーブルのダウングレードに対応
        onUpgrade(db, oldVersion, newVersion);
    }
}
