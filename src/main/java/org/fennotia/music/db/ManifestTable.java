/*
 * Describes the one cache table that DownloadCache uses: its name, plus a static map from each
 * column name to its SQL type that every instance shares.
 */
package org.fennotia.music.db;

import java.util.HashMap;
import java.util.Map;

public class ManifestTable extends TableSchema {
    private static final Map<String, String> columns = new HashMap<String, String>();

    static {
        columns.put("_id", "integer primary key autoincrement");
        columns.put("file_length", "integer");
        // "Long" matches none of SQLite's type-name rules, so this column gets NUMERIC affinity.
        columns.put("lru_time", "Long");
        columns.put("downloaded", "integer");
        columns.put("file_url", "text");
        columns.put("file_path", "text");
        columns.put("mainifest", "text");
    }

    @Override
    public String getTableName() {
        return "mainifest";
    }

    @Override
    protected Map<String, String> getColumns() {
        return columns;
    }

}
