package sweet.snap.art;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Test host: Robolectric 4.18.1's SDK 35 asset manager lists every file below a folder with its path ("dots/0.png");
 * Android lists the entries directly in it ("dots"). This keeps the first path segment of each entry, once.
 * Registered in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        if (entries == null) return null;
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String entry : entries) names.add(entry.split("/")[0]);
        return names.toArray(new String[0]);
    }
}
