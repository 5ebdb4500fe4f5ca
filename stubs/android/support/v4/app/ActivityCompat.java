// Stand-in for the Android support library's android.support.v4.app.ActivityCompat: only the members
// this project calls (checkSelfPermission, from ContextCompat).
package android.support.v4.app;

import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
