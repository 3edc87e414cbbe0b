// Stands in for the data binding runtime's DataBindingComponent.
package android.databinding;

public interface DataBindingComponent {
}
