// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served here).
package androidx.databinding;

/**
 * Supplies binding adapters to generated bindings; the project declares no adapters, so it has no
 * members.
 */
public interface DataBindingComponent {
}
