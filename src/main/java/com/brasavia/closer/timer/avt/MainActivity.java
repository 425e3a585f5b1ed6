/*
 * Empty activity that adds nothing to the platform Activity behaviour.
 */
package com.brasavia.closer.timer.avt;

import android.app.Activity;

public class MainActivity extends Activity {
}
