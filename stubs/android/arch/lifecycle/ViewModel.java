// Stand-in for android.arch.lifecycle's ViewModel (see ViewModelStoreOwner).
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
