/*
 * Holds one download thread's progress record and converts it to and from a row of the
 * downloadinfo table. The fields map one to one onto the columns; index is stored in the column
 * "inde". toContentValues fills the values that DownloadDbManager inserts, and readFromCursor
 * loads one row of a query result.
 */
package app.download.db;

import android.content.ContentValues;
import android.database.Cursor;

public class DownloadInfo {
    /**
     * The table's AUTOINCREMENT id. It is filled only by readFromCursor and never written back.
     */
    private long recordId;
    private int parentId;
    private String url;
    private int index;
    private int threadNum;
    /**
     * start and end bound the byte range this thread downloads; downLength is how much of it is
     * done.
     */
    private long start;
    private long end;
    private long allLength;
    private long downLength;
    private String filePath;

    public String getUrl() {
        return url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStart(long start) {
        this.start = start;
    }

    /**
     * Leaves out recordId, so that on insert SQLite assigns a new id.
     */
    public void toContentValues(ContentValues values) {
        values.put("pid", parentId);
        values.put("url", url);
        values.put("inde", index);
        values.put("threadnum", threadNum);
        values.put("start", start);
        values.put("end", end);
        values.put("alllength", allLength);
        values.put("downlength", downLength);
        values.put("filepath", filePath);
    }

    /**
     * Looks up each column by name, so the order of columns in the query does not matter. The
     * cursor must already be on a row.
     */
    public void readFromCursor(Cursor cursor) {
        recordId = cursor.getInt(cursor.getColumnIndex("id"));
        parentId = cursor.getInt(cursor.getColumnIndex("pid"));
        url = cursor.getString(cursor.getColumnIndex("url"));
        index = cursor.getInt(cursor.getColumnIndex("inde"));
        threadNum = cursor.getInt(cursor.getColumnIndex("threadnum"));
        start = cursor.getLong(cursor.getColumnIndex("start"));
        end = cursor.getLong(cursor.getColumnIndex("end"));
        allLength = cursor.getLong(cursor.getColumnIndex("alllength"));
        downLength = cursor.getLong(cursor.getColumnIndex("downlength"));
        filePath = cursor.getString(cursor.getColumnIndex("filepath"));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setAllLength(long allLength) {
        this.allLength = allLength;
    }

    public long getStart() {
        return start;
    }

    public void setDownLength(long downLength) {
        this.downLength = downLength;
    }

    public long getEnd() {
        return end;
    }

    public long getAllLength() {
        return allLength;
    }

    public long getDownLength() {
        return downLength;
    }

    @Override
    public String toString() {
        // Fields are joined with no separator between them, e.g. "id = 3pid = 0url = ...".
        String info = "";
        info += ("id = " + recordId);
        info += ("pid = " + parentId);
        info += ("url = " + url);
        info += ("inde = " + index);
        info += ("threadnum = " + threadNum);
        info += ("start = " + start);
        info += ("end = " + end);
        info += ("alllength = " + allLength);
        info += ("downlength = " + downLength);
        info += ("filepath = " + filePath);

        return info;
    }

}
