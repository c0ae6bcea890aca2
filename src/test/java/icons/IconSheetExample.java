/*
 * Finds the drawer classes by listing the compiled class files in the two packages' build
 * directories. It creates each concrete IconBase subclass with its no-argument constructor, sorted
 * by file name. It then draws them ten per row on a white sheet.
 */
package icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Example, run on demand with {@code mvn test -Dtest=IconSheetExample}: draws every drawer in icons/ and
 * icons2/ into one bitmap, a 96-pixel cell each, and saves it as target/screenshots/icons.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconSheetExample {

    @Test
    public void drawEveryDrawer() throws Exception {
        List<IconBase> drawers = new ArrayList<>();
        for (String pkg : new String[]{"icons", "icons2"}) {
            // Reads the build output, so the classes must already be compiled into target/classes.
            String[] files = new File("target/classes/" + pkg).list();
            java.util.Arrays.sort(files);
            for (String file : files) {
                // Nested and anonymous classes, whose file names hold a $, are skipped.
                if (!file.endsWith(".class") || file.contains("$")) continue;
                Class<?> type = Class.forName(pkg + "." + file.replace(".class", ""));
                if (IconBase.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                    // Each concrete drawer needs a no-argument constructor that this call can use.
                    drawers.add((IconBase) type.getDeclaredConstructor().newInstance());
                }
            }
        }
        // Rows round up: 23 drawers give (23 + 9) / 10 = 3 rows.
        int cell = 96, columns = 10, rows = (drawers.size() + columns - 1) / columns;
        Bitmap sheet = Bitmap.createBitmap(columns * cell, rows * cell, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sheet);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < drawers.size(); i++) {
            // Each drawer gets an 88-pixel box inset 4 pixels in its cell; drawer 13 lands in
            // column 3, row 1, with its corner at (292, 100).
            drawers.get(i).draw(canvas, cell - 8, cell - 8, i % columns * cell + 4, i / columns * cell + 4, false);
        }
        File out = new File("target/screenshots/icons.png");
        // Creates the screenshots directory if it is not there yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            sheet.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println(drawers.size() + " drawers -> " + out);
    }
}
