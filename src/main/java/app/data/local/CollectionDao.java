/*
 * Keeps collected titles in a local SQLite table and reads them back as
 * Collection1AllBean.DataBean items. SQLiteOpenHelper opens collection.db lazily on the first
 * getReadableDatabase call, running onCreate once when the file is new.
 */
package app.data.local;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.backstage.entity.bean.one.coollection.Collection1AllBean;

import java.util.ArrayList;
import java.util.List;

public final class CollectionDao extends SQLiteOpenHelper {

    private static final String TABLE = "collection";

    public CollectionDao(Context context) {
        super(context, "collection.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Collection1AllBean.DataBean> loadAll() {
        List<Collection1AllBean.DataBean> items = new ArrayList<>();
        // Rows come back in _id order, which is insertion order for an AUTOINCREMENT key. Only the
        // title column is read, so url stays null in every item.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"title"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                Collection1AllBean.DataBean item = new Collection1AllBean.DataBean();
                item.setTitle(cursor.getString(0));
                items.add(item);
            }
        }
        return items;
    }

    public long count() {
        // Counts every row in the table; an empty table gives 0.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }
}
