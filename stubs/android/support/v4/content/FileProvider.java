// Stand-in for the Android support library's android.support.v4.content.FileProvider: only the members
// this project calls. The Uri is content://<authority>/<file path>.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Unlike the library, this does no configured-path mapping.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
