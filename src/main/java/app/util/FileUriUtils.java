/*
 * Converts a file path into a Uri that other code can open, returning null for a null or empty
 * path.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {
    public static Uri getUri(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (VersionUtils.isNougatOrLater()) {
            // The authority is the package name plus ".fileProvider", and FileProvider rejects it
            // unless a provider declares that authority.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(filePath));
        }
        return Uri.parse("file://" + filePath);
    }
}
