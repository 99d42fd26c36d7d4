/*
 * Checks whether a widget manifest lists a given container style.
 */
package widget.bridge;

import com.quavivik.widget.response.WidgetManifest;

import java.util.HashSet;
import java.util.Set;

public class ManifestUtils {

    public static boolean containsContainerStyle(WidgetManifest manifest, String containerStyle) {
        // A null manifest or a null style list counts as not containing the style; otherwise the
        // list is copied into a HashSet and checked by equals.
        if (manifest == null) {
            return false;
        }
        if (manifest.getContainerStyles() != null) {
            Set<String> containerStyleSet = new HashSet<>();
            containerStyleSet.addAll(manifest.getContainerStyles());
            return containerStyleSet.contains(containerStyle);
        } else {
            return false;
        }
    }
}
