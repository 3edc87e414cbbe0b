// Stands in for the support library's DefaultItemAnimator (android.support.v7.widget); item changes
// are not animated here.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
