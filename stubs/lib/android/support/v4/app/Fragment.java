// Stands in for the support library's android.support.v4.app.Fragment, the same class as
// android.support.v4.a.i.
package android.support.v4.app;

public class Fragment extends android.support.v4.a.i {
}
