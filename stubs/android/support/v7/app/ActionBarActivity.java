// Stand-in for the Android support library's ActionBarActivity, which can't be had here:
// an Activity that adds nothing.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
