// Stands in for the support library's DefaultItemAnimator under its obfuscated name ak
// (android.support.v7.widget.ak); item changes are not animated here.
package android.support.v7.widget;

public class ak extends RecyclerView.ItemAnimator {
}
