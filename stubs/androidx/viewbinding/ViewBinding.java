// Stands in for androidx.databinding:viewbinding (androidx.viewbinding.ViewBinding), which permissionx 1.6.1 is compiled against.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
