/*
 * Stores news items in a local SQLite file named "c", at schema version 4, and hands them back in
 * random order. insertNews writes a NewsRecord stamped with the current time, and hasNews checks
 * whether an id is already stored. loadRandomNews reads rows back in the column order of the
 * create statement. markNewsAsRead sets column i from its default 0 to 1, and that column is what
 * the unread filter checks.
 */
package jalreria.tabir_khab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import jalreria.tabir_khab.StartupTasks.NewsRecord;

public class NewsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * createStatements and tableNames are paired: onCreate runs every statement and onUpgrade
     * drops every listed table, so a new table must be added to both arrays.
     */
    private static final String[] createStatements;
    private static final String[] tableNames;
    Context context;

    static {
        tableNames = new String[]{"news", "a"};
        createStatements = new String[]{"create table news(id integer primary key, a integer not null, c integer not null, b text not null,e text not null,h text not null,d text null,f blob null,g blob null,i integer default 0 );", "create table a(id integer primary key autoincrement, c integer not null, w text default '',g text not null,i integer default 0 );"};
    }

    public NewsDatabaseHelper(Context context) {
        super(context, "c", null, 4);
        this.context = context;
    }

    public long insertNews(NewsRecord news) {
        // Column i is left out of the insert, so each new row starts at its default 0 and counts
        // as unread; a duplicate id breaks the primary key and executeInsert throws.
        SQLiteStatement insertStatement = getWritableDatabase().compileStatement("INSERT INTO news(id,a,c,b,e,h,d,f,g) VALUES(?,?,?,?,?,?,?,?,?)");
        insertStatement.clearBindings();
        insertStatement.bindLong(1, news.id);
        insertStatement.bindLong(2, news.kind);
        insertStatement.bindLong(3, System.currentTimeMillis());
        // bindString throws IllegalArgumentException on null, so all four text fields must be set,
        // even though column d itself allows NULL.
        insertStatement.bindString(4, news.firstText);
        insertStatement.bindString(5, news.secondText);
        insertStatement.bindString(6, news.thirdText);
        insertStatement.bindString(7, news.fourthText);
        // A blob that is not bound stays NULL after clearBindings.
        if (news.firstBlob != null) {
            insertStatement.bindBlob(8, news.firstBlob);
        }
        if (news.secondBlob != null) {
            insertStatement.bindBlob(9, news.secondBlob);
        }
        long rowId = insertStatement.executeInsert();
        insertStatement.close();
        return rowId;
    }

    public boolean hasNews(int nid) {
        Cursor c = getReadableDatabase().query("news", null, "id=?", new String[]{"" + nid}, null, null, null, null);
        boolean exists = c.getCount() > 0;
        c.close();
        return exists;
    }

    public NewsRecord[] loadRandomNews(int number, boolean unreadOnly) {
        String whereClause = "";
        String[] whereArgs = new String[0];
        if (unreadOnly) {
            whereClause = "i=?";
            whereArgs = new String[]{"0"};
        }
        // Rows are shuffled by random() and capped at number; for example, with number 5 and three
        // unread rows, unreadOnly yields an array of 3.
        Cursor c = getReadableDatabase().query("news", null, whereClause, whereArgs, null, null, "random()", "" + number);
        // Stays null when no row matches, so callers get null rather than an empty array.
        NewsRecord[] records = null;
        if (c.moveToFirst()) {
            records = new NewsRecord[c.getCount()];
            int i = 0;
            do {
                records[i] = new NewsRecord();
                // Indexes 0 to 9 follow the create statement's column order id,a,c,b,e,h,d,f,g,i,
                // which matches the bindings in insertNews.
                records[i].id = c.getInt(0);
                records[i].kind = c.getInt(1);
                records[i].createdAt = c.getLong(2);
                records[i].firstText = c.getString(3);
                records[i].secondText = c.getString(4);
                records[i].thirdText = c.getString(5);
                records[i].fourthText = c.getString(6);
                records[i].firstBlob = c.getBlob(7);
                records[i].secondBlob = c.getBlob(8);
                records[i].readFlag = c.getInt(9);
                i++;
            } while (c.moveToNext());
        }
        c.close();
        return records;
    }

    public long markNewsAsRead(int id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("i", 1);
        // Returns the number of rows changed, which is 0 when the id is absent.
        return db.update("news", vals, "id=?", new String[]{"" + id});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String createStatement : createStatements) {
            db.execSQL(createStatement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every table, so all stored news is lost and the tables are
        // rebuilt empty.
        for (String tableName : tableNames) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        onCreate(db);
    }
}
