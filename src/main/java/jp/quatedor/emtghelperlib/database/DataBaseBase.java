/*
 * Builds SQLite schema statements as strings without running them. Subclasses pass in a table name
 * and column names, and DataBaseHelper executes the text. Names are joined in unquoted, so each
 * must be a plain identifier.
 */
package jp.quatedor.emtghelperlib.database;

/**
 * データベースのベースクラス
 */
public class DataBaseBase {

    public String deleteTable(String tableName) {
        StringBuilder sql = new StringBuilder();
        // IF EXISTS makes dropping a table that was never created a no-op instead of an error.
        sql.append("DROP TABLE IF EXISTS ").append(tableName);

        return sql.toString();
    }

    public String setTable(
            String tableName,
            String column_id,
            String column_1,
            String column_2
    ) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(tableName);
        // For example, setTable("t", "_id", "a", "b") gives "CREATE TABLE t (_id INTEGER PRIMARY
        // KEY,a TEXT,b TEXT)". There is no IF NOT EXISTS, so it fails if the table already exists.
        sql.append(" (").append(column_id).append(" INTEGER PRIMARY KEY,");
        sql.append(column_1).append(" TEXT,");
        sql.append(column_2).append(" TEXT");
        sql.append(")");

        return sql.toString();
    }
}
