// Stands in for the support library's DefaultItemAnimator (android.support.v7.widget) under its
// plain name; the same class as ak.
package android.support.v7.widget;

public class DefaultItemAnimator extends ak {
}
