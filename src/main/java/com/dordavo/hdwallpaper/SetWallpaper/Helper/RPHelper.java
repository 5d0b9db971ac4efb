/*
 * Declares an Application subclass that adds nothing to the base class.
 */
package com.dordavo.hdwallpaper.SetWallpaper.Helper;

import android.app.Application;


public class RPHelper extends Application {
}
