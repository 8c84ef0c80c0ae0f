// Stand-in for Flutter's platform views channel handler (not served).
package platformviews;

import android.util.Log;

import platform.ViewsController;

public final class PlatformViewsHandler {
    public final Object controller;

    public PlatformViewsHandler(ViewsController controller) {
        this.controller = controller;
    }

    public void disposeView(int viewId) {
        ViewsController views = (ViewsController) controller;
        if (views.views.get(viewId) == null) {
            Log.e("PlatformViewsController2", "Disposing unknown platform view with id: " + viewId);
            return;
        }
        // Only the id is dropped; the view itself is neither disposed nor detached here.
        views.views.remove(viewId);
    }
}
