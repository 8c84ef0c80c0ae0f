// Stand-in for Flutter's platform views controller (not served): the views it holds by id and
// the registered view factories by type.
package platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.HashMap;

public final class ViewsController {
    public static final class Registry {
        public final HashMap<String, Object> factories = new HashMap<>();
    }

    public final Context context;
    public final FlutterJNI flutterJNI;
    public final SparseArray<View> views = new SparseArray<>();
    public final Registry registry = new Registry();

    public ViewsController(Context context, FlutterJNI flutterJNI) {
        this.context = context;
        this.flutterJNI = flutterJNI;
    }
}
