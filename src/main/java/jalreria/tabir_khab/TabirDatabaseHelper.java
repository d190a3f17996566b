/*
 * Reads the tabir table from a prebuilt SQLite file copied out of the app's raw resources.
 * AssetDatabaseHelper, opened under the name "db", copies raw resource "data" to the path of "db"
 * plus "_data" when it is created or upgraded. That path is the same "db_data" file the outer
 * helper opens. The outer helper creates no tables itself, so its lookups only find rows after
 * that copy has run.
 */
package jalreria.tabir_khab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TabirDatabaseHelper extends SQLiteOpenHelper {
    static String databaseName;

    public static class AssetDatabaseHelper extends SQLiteOpenHelper {
        private static String databaseName;
        private Context context;

        static {
            databaseName = "db";
        }

        public AssetDatabaseHelper(Context context) {
            super(context, databaseName, null, 1);
            this.context = context;
        }

        public void copyRawDatabase(String rawResId) throws IOException {
            // getIdentifier resolves "raw/" plus the name at runtime; an unknown name yields id 0,
            // and openRawResource then throws Resources.NotFoundException.
            InputStream is = this.context.getResources().openRawResource(this.context.getResources().getIdentifier("raw/" + rawResId, null, this.context.getPackageName()));
            String dbPath = this.context.getDatabasePath(databaseName).toString() + "_data";
            File oldDb = new File(dbPath);
            // Deleting the existing file first means the copy never appends to or mixes with an
            // older file.
            if (oldDb.exists()) {
                oldDb.delete();
            }
            OutputStream dst = new FileOutputStream(dbPath);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = is.read(buffer);
                // Data moves in chunks of up to 1024 bytes; read returns -1 at the end of the
                // stream, which ends the loop after flushing and closing both streams.
                if (length > 0) {
                    dst.write(buffer, 0, length);
                } else {
                    dst.flush();
                    dst.close();
                    is.close();
                    return;
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // A failure is rethrown, so the creation of "db" is rolled back and the next open
                // tries the copy again.
                copyRawDatabase("data");
            } catch (Exception e) {
                Log.e("hz", "create database error:" + e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                copyRawDatabase("data");
            } catch (Exception e) {
                // Unlike onCreate, a failure here is only logged and not rethrown, so the open
                // still succeeds.
                Log.e("hz", "upgrade database error:" + e.getMessage(), e);
            }
        }
    }

    public static class TabirRecord {
        public String content;
        public int tabirId;
        public String title;
    }

    static {
        databaseName = "db_data";
    }

    public TabirDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
    }

    public TabirRecord getTabirById(int id) {
        Cursor c = getReadableDatabase().query("tabir", null, "id=?", new String[]{"" + id}, null, null, null);
        TabirRecord record = new TabirRecord();
        // A missing id leaves the record with a null title, null content and tabirId 0. Columns
        // are read by position 1 to 3, so they depend on the copied table's column order.
        if (c.moveToFirst()) {
            record.tabirId = c.getInt(1);
            record.title = c.getString(2);
            record.content = c.getString(3);
        }
        c.close();
        return record;
    }

    public TabirRecord[] searchTabirByName(String fragment) {
        // The fragment is wrapped in % for a substring match, and any % or _ inside it also acts
        // as a pattern character; no match yields a zero-length array.
        Cursor c = getReadableDatabase().query("tabir", new String[]{"id", "name"}, "name like ?", new String[]{"%" + fragment + "%"}, null, null, null);
        TabirRecord[] records = new TabirRecord[c.getCount()];
        if (c.moveToFirst()) {
            int i = 0;
            do {
                records[i] = new TabirRecord();
                records[i].tabirId = c.getInt(0);
                records[i].title = c.getString(1);
                i++;
            } while (c.moveToNext());
        }
        c.close();
        return records;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
