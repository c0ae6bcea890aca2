/*
 * Holds fixed tables of color ints, built once when the class loads, using Android's
 * Color.parseColor for hex strings and Color.rgb for channel values. Both forms yield fully opaque
 * colors, and lower-case hex such as #f8f8ff parses the same as upper-case. The tables are public
 * arrays shared by every caller, so writing into an element changes it for all of them.
 */
package app.format;

import static android.graphics.Color.parseColor;
import static android.graphics.Color.rgb;

public class ColorPalette {

    /**
     * A single extension, given without a leading dot.
     */
    public static final String[] extensions = new String[]{"bin"};

    /**
     * Forty-four entries; the first two are the same color, so indexes 0 and 1 look identical, and
     * the list ends with a dark gray, black and white.
     */
    public static final int[] colorsPrimary = {
            parseColor("#FFDFC4"),
            parseColor("#FFDFC4"),
            parseColor("#E1B899"),
            parseColor("#E5C298"),
            rgb(242, 207, 169),
            rgb(246, 189, 123),
            rgb(215, 161, 105),
            rgb(219, 125, 69),

            parseColor("#E5A073"),
            parseColor("#E79E6D"),
            parseColor("#C67856"),
            parseColor("#BA6C49"),
            parseColor("#DDA8A0"),
            parseColor("#B97C6D"),
            parseColor("#CB8442"),

            rgb(65, 49, 32),
            rgb(90, 29, 29),
            rgb(126, 79, 28),
            rgb(147, 122, 96),
            rgb(142, 0, 0),
            rgb(127, 39, 0),
            rgb(105, 47, 81),
            rgb(156, 73, 88),

            rgb(255, 209, 198),
            rgb(255, 241, 226),
            rgb(244, 246, 225),
            rgb(255, 232, 240),
            rgb(246, 225, 237),
            rgb(247, 183, 183),
            rgb(184, 157, 160),
            rgb(196, 137, 169),
            rgb(120, 112, 130),
            rgb(104, 125, 159),
            rgb(212, 222, 241),
            rgb(225, 246, 240),
            rgb(128, 219, 160),
            rgb(167, 179, 140),
            rgb(117, 118, 70),
            rgb(189, 172, 153),
            rgb(255, 150, 0),
            rgb(246, 227, 123),

            parseColor("#302E2E"),
            parseColor("#000000"),
            parseColor("#FFFFFF"),

};
    /**
     * Thirty-nine entries; white appears at both index 0 and index 1, and the last entry is black.
     */
    public static final int[] colorsExtended = {
            parseColor("#FFFFFF"),
            parseColor("#FFFFFF"),
            parseColor("#f8f8ff"),
            parseColor("#D3D3D3"),
            parseColor("#C0C0C0"),
            parseColor("#A9A9A9"),
            parseColor("#FFF5E1"),
            parseColor("#CABFB1"),
            parseColor("#E6CEA8"),
            parseColor("#DEBC99"),
            parseColor("#E6BE8A"),
            parseColor("#ffb464"),
            parseColor("#bb6d3e"),
            parseColor("#A56B46"),
            parseColor("#905424"),
            parseColor("#B55239"),
            parseColor("#DCABC6"),
            parseColor("#C82D72"),
            parseColor("#E14D34"),
            parseColor("#A5112C"),
            parseColor("#5E041E"),
            parseColor("#D8BFD8"),
            parseColor("#9400D3"),
            parseColor("#8B008B"),
            parseColor("#4B0082"),
            parseColor("#F2E7C7"),
            parseColor("#F2DA91"),
            parseColor("#D8C078"),
            parseColor("#FFCC47"),
            parseColor("#996515"),
            parseColor("#E0FFFF"),
            parseColor("#87CEEB"),
            parseColor("#6495ED"),
            parseColor("#4169E1"),
            parseColor("#5E321F"),
            parseColor("#71635A"),
            parseColor("#3B3024"),
            parseColor("#3D2314"),
            parseColor("#000000"),
    };

    /**
     * The four colors repeat once in the same order, so entry i and entry i + 4 match for i from 0
     * to 3, giving eight entries.
     */
    public static final int[] accentColors = {
            parseColor("#FFA300"),
            parseColor("#1890FF"),
            parseColor("#13C2C2"),
            parseColor("#722ED1"),
            parseColor("#FFA300"),
            parseColor("#1890FF"),
            parseColor("#13C2C2"),
            parseColor("#722ED1")
    };
    /**
     * Each of these holds one opaque color, so index 0 is the only valid index.
     */
    public static final int[] whiteColors = {
            parseColor("#FFFFFF")
    };

    public static final int[] greenColors = {
            parseColor("#20BE00")
    };
}
