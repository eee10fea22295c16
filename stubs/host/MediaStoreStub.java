package host;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Android's MediaStore, the system's media provider, which Robolectric does not have.
 * It scans the video files below one folder into its video table when installed: each file is a
 * row, its parent folder is its bucket, its mime type comes from its extension, and an MP4-family
 * file's duration and resolution are read from its header boxes. Deleting a row deletes its file,
 * a new display name or path renames it, and a write request answers with a PendingIntent for the
 * user's consent, whose answer comes back through the asking activity's onActivityResult.
 */
public class MediaStoreStub extends ContentProvider {
    public static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "_size", "duration",
            "resolution", "mime_type", "datetaken", "date_added", "date_modified", "bucket_id", "bucket_display_name"};
    public static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("m4v", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("avi", "video/avi");
    }

    public final List<Map<String, Object>> table = new ArrayList<>();

    /** Registers a stand-in for authority "media" that serves the videos below the folder. */
    public static MediaStoreStub install(File folder) {
        MediaStoreStub stub = Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        List<File> files = new ArrayList<>();
        collect(folder, files);
        for (File file : files) {
            stub.table.add(row(stub.table.size() + 1, file));
        }
        return stub;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows(uri, selection, selectionArgs)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Map<String, Object>> rows = rows(uri, selection, selectionArgs);
        for (Map<String, Object> row : rows) {
            new File((String) row.get("_data")).delete();
        }
        table.removeAll(rows);
        return rows.size();
    }

    /** A new _data or _display_name moves the file, and the row follows it. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<Map<String, Object>> rows = rows(uri, selection, selectionArgs);
        for (Map<String, Object> row : rows) {
            File file = new File((String) row.get("_data"));
            File moved = values.containsKey("_data") ? new File(values.getAsString("_data"))
                    : values.containsKey("_display_name") ? new File(file.getParentFile(), values.getAsString("_display_name")) : file;
            if (!moved.equals(file) && file.exists()) {
                file.renameTo(moved);
            }
            table.set(table.indexOf(row), row((Long) row.get("_id"), moved));
        }
        return rows.size();
    }

    /** MediaStore.createWriteRequest: a PendingIntent that asks the user for write access. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ClipData uris = extras.getParcelable("clip_data");
        Intent consent = new Intent(method);
        consent.setClipData(uris);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, consent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /**
     * The rows that the uri's id (when it ends in one) and a selection of "column=?" terms joined
     * by AND pick out.
     */
    public List<Map<String, Object>> rows(Uri uri, String selection, String[] selectionArgs) {
        String[] terms = selection == null || selection.trim().isEmpty() ? new String[0] : selection.split("(?i) and ");
        String lastSegment = uri.getLastPathSegment();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table) {
            boolean matches = lastSegment == null || !lastSegment.matches("\\d+") || row.get("_id").equals(ContentUris.parseId(uri));
            for (int i = 0; i < terms.length && matches; i++) {
                String column = terms[i].replace("=", " ").replace("?", " ").trim();
                matches = String.valueOf(row.get(column)).equals(selectionArgs[i]);
            }
            if (matches) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static void collect(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (MIME_TYPES.containsKey(extension(child))) {
                files.add(child);
            }
        }
    }

    public static Map<String, Object> row(long id, File file) {
        Map<String, Object> row = new HashMap<>();
        String name = file.getName();
        File parent = file.getParentFile();
        long[] header = readHeader(file);
        row.put("_id", id);
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("_size", file.length());
        row.put("duration", header[0]);
        row.put("resolution", header[1] > 0 ? header[1] + "x" + header[2] : null);
        row.put("mime_type", MIME_TYPES.get(extension(file)));
        row.put("datetaken", file.lastModified());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("bucket_id", (long) parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", parent.getName());
        return row;
    }

    public static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Duration in ms, width and height from an ISO media file's mvhd and first sized tkhd box;
     * zeros for other files.
     */
    public static long[] readHeader(File file) {
        long[] header = new long[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readBoxes(in, 0, in.length(), header);
        } catch (IOException | RuntimeException e) {
            // Not an ISO media file: no duration or resolution, as MediaStore leaves them empty.
        }
        return header;
    }

    private static void readBoxes(RandomAccessFile in, long start, long end, long[] header) throws IOException {
        for (long position = start; position + 8 <= end; ) {
            in.seek(position);
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
            if (size < 8) {
                return;
            }
            if (type.equals("moov") || type.equals("trak")) {
                readBoxes(in, position + 8, position + size, header);
            } else if (type.equals("mvhd")) {
                boolean wide = in.readInt() >>> 24 == 1;
                in.skipBytes(wide ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                header[0] = timescale == 0 ? 0 : duration * 1000 / timescale;
            } else if (type.equals("tkhd") && header[1] == 0) {
                in.seek(position + size - 8);
                header[1] = in.readInt() >>> 16;
                header[2] = in.readInt() >>> 16;
            }
            position += size;
        }
    }
}
