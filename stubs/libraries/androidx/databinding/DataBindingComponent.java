// Stand-in for the androidx data binding runtime (androidx.databinding): the component handed to generated bindings (no adapters here).
package androidx.databinding;

public interface DataBindingComponent {
}
