// Stands in for the data binding runtime's DataBindingComponent (android.b.e).
package android.b;

public interface e {
}
