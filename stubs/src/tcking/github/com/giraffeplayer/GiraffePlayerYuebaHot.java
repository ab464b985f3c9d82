/*
 * Stand-in for the app's variant of the GiraffePlayer video player library (not served here),
 * the one that sits in a page's own view instead of the whole activity. Like GiraffePlayer it
 * draws nothing, so the root view is not used; it behaves as GiraffePlayer.
 */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.view.View;

public class GiraffePlayerYuebaHot extends GiraffePlayer {

    public GiraffePlayerYuebaHot(Activity activity, View root) {
        super(activity);
    }
}
