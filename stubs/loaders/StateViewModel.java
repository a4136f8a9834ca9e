// Stand-in for androidx.lifecycle's SavedStateHandlesVM, the ViewModel AppActions' factory makes.
package loaders;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

/** Keeps the SavedStateHandles of its owner by key across configuration changes. */
public class StateViewModel extends ViewModel {

    public final Map<String, SavedStateHandle> handles = new HashMap<>();
}
