// Stand-in for the support library's ActionBarDrawerToggle, which the served support-v4 r7 lacks:
// the app only declares a field of this type.
package android.support.v4.app;

public class ActionBarDrawerToggle {
}
