// Stand-in for Android's calendar provider (CalendarContract) under Robolectric, which has none.
// Holds the Calendars and Events rows in memory; supports the calls CalendarProviderHelper makes.
package stubs.calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.robolectric.Robolectric;

public class CalendarProviderStub extends ContentProvider {

    private final Map<Long, ContentValues> calendars = new LinkedHashMap<>();
    private final Map<Long, ContentValues> events = new LinkedHashMap<>();
    private long nextId = 1;

    /** Registers a fresh, empty provider under the calendar authority, as a device would have it. */
    public static CalendarProviderStub register() {
        return Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Unlike the real calendar provider, sortOrder is ignored, so rows come back in insertion
     * order. A projected column that no row holds reads as null instead of failing.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        Map<Long, ContentValues> table = table(uri);
        List<ContentValues> rows = matching(uri, table, selection, selectionArgs);
        String[] columns = projection;
        if (columns == null) {
            Set<String> all = new LinkedHashSet<>();
            all.add(CalendarContract.Calendars._ID);
            for (ContentValues row : table.values()) all.addAll(row.keySet());
            columns = all.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<Long, ContentValues> table = table(uri);
        // One counter serves both tables, so a calendar and an event never share an _id here; the
        // real provider numbers each table's rows on its own.
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put(CalendarContract.Calendars._ID, id);
        table.put(id, row);
        return ContentUris.withAppendedId(baseUri(uri), id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> rows = matching(uri, table(uri), selection, selectionArgs);
        for (ContentValues row : rows) {
            Long id = row.getAsLong(CalendarContract.Calendars._ID);
            row.putAll(values);
            row.put(CalendarContract.Calendars._ID, id);
        }
        return rows.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Map<Long, ContentValues> table = table(uri);
        List<ContentValues> rows = matching(uri, table, selection, selectionArgs);
        for (ContentValues row : rows) {
            long id = row.getAsLong(CalendarContract.Calendars._ID);
            table.remove(id);
            // Deleting a calendar deletes its events, as the real provider does.
            if (table == calendars) {
                events.values().removeIf(e -> Long.valueOf(id).equals(e.getAsLong(CalendarContract.Events.CALENDAR_ID)));
            }
        }
        return rows.size();
    }

    private Map<Long, ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        switch (name) {
            case "calendars": return calendars;
            case "events": return events;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static Uri baseUri(Uri uri) {
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority())
                .appendPath(uri.getPathSegments().get(0)).build();
    }

    /** Rows of the table picked by the URI's id (if any) and the selection. */
    private static List<ContentValues> matching(Uri uri, Map<Long, ContentValues> table,
                                                String selection, String[] args) {
        Long uriId = uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : null;
        List<ContentValues> result = new ArrayList<>();
        for (ContentValues row : table.values()) {
            if (uriId != null && !uriId.equals(row.getAsLong(CalendarContract.Calendars._ID))) continue;
            if (selection == null || matches(row, selection, args)) result.add(row);
        }
        return result;
    }

    /** Evaluates `col = ?` and `col IN (a,b,..)` terms joined by AND; `?` take args in order. */
    private static boolean matches(ContentValues row, String selection, String[] args) {
        int arg = 0;
        // Any other selection form throws here, while the real provider accepts a full SQL WHERE
        // clause; values are also compared only as text.
        for (String term : selection.split("(?i)\\s+AND\\s+")) {
            String t = term.trim();
            int eq = t.indexOf('=');
            if (eq > 0) {
                String col = t.substring(0, eq).trim();
                String val = t.substring(eq + 1).trim();
                if (val.equals("?")) val = args[arg++];
                if (!val.equals(text(row, col))) return false;
                continue;
            }
            String[] parts = t.split("(?i)\\s+IN\\s*", 2);
            if (parts.length != 2) throw new IllegalArgumentException("Unsupported selection " + selection);
            String list = parts[1].trim();
            List<String> items = new ArrayList<>();
            for (String item : list.substring(1, list.length() - 1).split(",")) items.add(item.trim());
            if (!items.contains(text(row, parts[0].trim()))) return false;
        }
        return true;
    }

    private static String text(ContentValues row, String col) {
        Object v = row.get(col);
        return v == null ? null : String.valueOf(v);
    }
}
