/*
 * Stand-in for FilePicker's FilePickerBuilder, which no reachable registry serves. pickFile opens the
 * system's document picker (ACTION_OPEN_DOCUMENT), copies each picked document into the app's
 * cache under its own name, and hands the copies' paths to the activity's onActivityResult as the
 * library does: request code 234, RESULT_OK, a string list under "SELECTED_DOCS". A cancelled pick
 * comes back as RESULT_CANCELED with no data. The picker is the system's, so the title, icon and
 * theme arguments have nothing to style.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FilePickerBuilder {
    private static final int REQUEST_CODE_DOC = 234;
    private static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private int maxCount = -1;
    private boolean docSupport = true;
    private final ArrayList<String> mimeTypes = new ArrayList<>();

    /** Each call starts a new, empty builder. */
    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /** 1 picks a single document; any other count (-1 for no limit) lets several be picked. */
    public FilePickerBuilder setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    /** With doc support on, any document may be picked; off, only the added file types. */
    public FilePickerBuilder enableDocSupport(boolean enable) {
        docSupport = enable;
        return this;
    }

    /** Extensions may be given with or without the dot, several to a string split by commas. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        for (String extension : extensions) {
            for (String part : extension.split(",")) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(part.trim().replaceFirst("^\\.", ""));
                if (type != null && !mimeTypes.contains(type)) {
                    mimeTypes.add(type);
                }
            }
        }
        return this;
    }

    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        return addFileSupport(title, extensions);
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public void pickFile(Activity context) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        if (maxCount != 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (!docSupport && !mimeTypes.isEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("intent", intent);
        PickerFragment fragment = new PickerFragment();
        fragment.setArguments(arguments);
        context.getFragmentManager().beginTransaction().add(fragment, "FilePickerBuilder").commit();
    }

    /**
     * Headless fragment that receives the system picker's result, so the activity gets it in the
     * library's form instead.
     */
    public static class PickerFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult((Intent) getArguments().getParcelable("intent"), REQUEST_CODE_DOC);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            Intent result = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                ArrayList<String> paths = new ArrayList<>();
                try {
                    for (int i = 0; i < uris.size(); i++) {
                        paths.add(copyToCache(uris.get(i), new File(activity.getCacheDir(), "picked_docs/" + i)));
                    }
                    result = new Intent().putStringArrayListExtra(KEY_SELECTED_DOCS, paths);
                } catch (IOException e) {
                    result = null;
                }
            }
            if (result == null) {
                resultCode = Activity.RESULT_CANCELED;
            }
            getFragmentManager().beginTransaction().remove(this).commit();
            try {
                // onActivityResult is protected in Activity; the library called it from its own
                // picker activity's result.
                Method deliver = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                deliver.setAccessible(true);
                deliver.invoke(activity, REQUEST_CODE_DOC, resultCode, result);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        private String copyToCache(Uri uri, File dir) throws IOException {
            ContentResolver resolver = getActivity().getContentResolver();
            String name = uri.getLastPathSegment();
            Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            dir.mkdirs();
            File file = new File(dir, new File(name).getName());
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        }
    }
}
