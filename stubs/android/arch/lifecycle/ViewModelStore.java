// Stand-in for android.arch.lifecycle's ViewModelStore (see ViewModelStoreOwner).
package android.arch.lifecycle;

public class ViewModelStore {

    // Only ViewModelProvider, which the app never reaches, would put view models here
    public final void clear() {
    }
}
