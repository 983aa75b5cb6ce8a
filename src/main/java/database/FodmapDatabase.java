/*
 * Keeps one shared SQLite database of foods, filled once from a bundled comma-separated raw
 * resource when the database is first created, and serves lookups, searches and updates of user
 * data. Every read goes through the private query helper, which turns each matching row, sorted by
 * name, into a FodmapItem with its user fields set. The food columns are only ever written from
 * the resource, while updateItem writes only the notes, rating and challenge columns of one id.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarono.fodmaplookup.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import models.FodmapItem;

public class FodmapDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "items";

    private static FodmapDatabase instance;

    private final Context context;

    public static synchronized FodmapDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance holds no activity; onCreate
            // later uses it to open the raw resource.
            instance = new FodmapDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private FodmapDatabase(Context context) {
        super(context, "fodmap.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here is the order that query reads by index 0 to 10, so reordering or
        // inserting columns would shift every field there.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, category TEXT, oligos TEXT, lactose TEXT, "
                + "fructose TEXT, polyols TEXT, notes TEXT, rating INTEGER, challenge_start TEXT, challenge_end TEXT)");

        // fill the table from the bundled food list
        String[] columns = {"id", "name", "category", "oligos", "lactose", "fructose", "polyols"};
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.fodmap_items)))) {
            // Skips the header row so it is never inserted as a food.
            reader.readLine(); // header
            String line;
            while ((line = reader.readLine()) != null) {
                // A plain comma split, so a field may not contain a comma; split also drops
                // trailing empty fields, and any row left with fewer than seven fields throws
                // ArrayIndexOutOfBoundsException, while extra fields are ignored.
                String[] fields = line.split(",");
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    values.put(columns[i], fields[i]);
                }
                // Notes, rating and challenge columns stay NULL here, which is what getMyItems
                // uses to leave untouched items out.
                db.insert(TABLE, null, values);
            }
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate in a transaction, so this throw rolls back the table
            // and creation is tried again on the next open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public FodmapItem getItem(String id) {
        ArrayList<FodmapItem> items = query("id = ?", new String[]{id});
        // id is the primary key, so there is at most one match; an unknown id gives null.
        return items.isEmpty() ? null : items.get(0);
    }

    // items with notes, a rating or a challenge
    public ArrayList<FodmapItem> getMyItems() {
        // Any non-NULL value counts, so an empty note or a rating of 0 still lists the item;
        // challenge_end alone is not checked.
        return query("notes IS NOT NULL OR rating IS NOT NULL OR challenge_start IS NOT NULL", null);
    }

    public ArrayList<FodmapItem> searchItems(String query) {
        // The % on both sides matches the term anywhere in the name; a % or _ typed by the user
        // also acts as a wildcard.
        return query("name LIKE ?", new String[]{"%" + query + "%"});
    }

    // writes the user data of an item
    public void updateItem(FodmapItem item) {
        ContentValues values = new ContentValues();
        values.put("notes", item.getNotes());
        values.put("rating", item.getRating());
        values.put("challenge_start", item.getChallengeStart());
        values.put("challenge_end", item.getChallengeEnd());
        // Null fields are written as NULL, clearing them; an id with no row updates nothing and
        // raises no error.
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{item.getId()});
    }

    private ArrayList<FodmapItem> query(String selection, String[] args) {
        ArrayList<FodmapItem> items = new ArrayList<>();
        // Null columns selects every column in table order, sorted by name; try-with-resources
        // closes the cursor even if mapping throws.
        try (Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "name")) {
            while (c.moveToNext()) {
                FodmapItem item = new FodmapItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6));
                item.setNotes(c.getString(7));
                // getInt on a NULL column gives 0, which would read as a bad rating, so NULL is
                // checked first.
                item.setRating(c.isNull(8) ? null : c.getInt(8));
                item.setChallengeStart(c.getString(9));
                item.setChallengeEnd(c.getString(10));
                items.add(item);
            }
        }
        return items;
    }
}
