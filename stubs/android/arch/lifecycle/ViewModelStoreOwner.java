// Stand-in for android.arch.lifecycle's ViewModelStoreOwner: the served 1.x viewmodel artifacts
// don't resolve with support 28.0.0, whose activities and fragments implement this.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
