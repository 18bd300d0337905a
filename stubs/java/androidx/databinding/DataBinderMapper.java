// Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime, not served here).
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps layout ids to binding classes for one module; collectDependencies names the mappers of the
 * modules it depends on.
 */
public abstract class DataBinderMapper {

    /** Returns the binding for a layout whose root is the given view, or null if not this module's. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    /** Returns the binding for a merge layout whose top views are given, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    /** Returns the layout id for a binding tag, or 0 when unknown. */
    public abstract int getLayoutId(String tag);

    /** Returns the name of the binding variable with the given BR id, or null. */
    public abstract String convertBrIdToString(int id);

    /** Mappers of the modules this one depends on; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
