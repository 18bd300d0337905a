// Stand-in for androidx.databinding.ViewDataBinding (data-binding runtime, not served here).
package androidx.databinding;

import android.view.View;

/**
 * Base of the generated binding classes: holds the inflated root view, takes variables by BR id
 * and writes them to the views when the bindings are executed.
 */
public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    /**
     * Sets the variable with the given BR id; returns false when the layout has no such variable.
     */
    public abstract boolean setVariable(int variableId, Object value);

    /** Writes the current variable values to the views now. */
    public void executePendingBindings() {
        // Runs every time; the library skips this when nothing is pending.
        executeBindings();
    }

    /** Implemented by each generated binding: applies its variables to its views. */
    protected abstract void executeBindings();
}
