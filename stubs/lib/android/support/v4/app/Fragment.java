// Stands in for the support library's Fragment (android.support.v4.app.Fragment): the framework's
// android.app.Fragment, whose lifecycle and accessors the app uses under their own names.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
