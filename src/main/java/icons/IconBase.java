/*
 * Defines the drawing contract shared by icon drawers and a registry, ICONS, that maps icon
 * numbers to drawer instances. Each subclass implements draw to fit its design into a width ×
 * height box at left/top. drawHighlighted is an optional outline variant. The static colour,
 * highlighted flag, stroke width and colour filter are shared by every subclass, so setting one
 * affects whichever icon draws next.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

/**
 * Every drawer in ICONS is created once when this class initialises and is shared by every caller
 * using that number. The array has 108 slots (indices 0–107), so callers must both range-check and
 * null-check a lookup.
 */
public abstract class IconBase {
    
    // Outline colour used while drawing highlighted.
    public static int color = Color.WHITE;
    /**
     * Read by drawing code. SpannerIcon sets it only around its drawHighlighted call, and while it
     * is true draws the outline instead of the fill.
     */
    public static boolean highlighted;
    /**
     * Stroke width for highlighted drawing. SpannerIcon sets it on the paint without multiplying
     * it by scale.
     */
    public static float strokeWidth = 9f;
    /**
     * Null means no filter. Drawers that use it copy it back after every paint reset.
     */
    public static ColorFilter colorFilter;
    /**
     * This field is per instance, unlike the static fields above. Drawers attach this CLEAR mode
     * to their paints when isPreview is true, so whatever they draw becomes transparent.
     */
    public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * An icon's number is its position in this array. Inserting or removing an entry renumbers
     * every later icon, so new icons go at the end. The trailing comments only label positions and
     * have to be kept in step by hand. A slot whose drawer is not in the project holds null.
     */
    public static IconBase[] ICONS = {
        null,                   // 0
        null,                   // 1
        null,                   // 2
        null,                   // 3
        null,                   // 4
        null,                   // 5
        new FlowerIcon2(),      // 6
        null,                   // 7
        null,                   // 8
        new HexagonIcon(),      // 9
        null,                   // 10
        new PinIcon2(),         // 11
        new FruitIcon(),        // 12
        null,                   // 13
        new AwardIconDrawable(), // 14
        null,                   // 15
        null,                   // 16
        new HeartIcon(),        // 17
        new LeafIcon2(),        // 18
        new RoundedBadgeIcon(), // 19
        new Icon512Drawer(),    // 20
        new FlameIcon(),        // 21
        new IconDrawer(),       // 22
        new PenIconDrawable(),  // 23
        new IconVariantA(),     // 24
        null,                   // 25
        null,                   // 26
        null,                   // 27
        null,                   // 28
        null,                   // 29
        null,                   // 30
        null,                   // 31
        new CloudIcon(),        // 32
        new SegmentedShapeRenderer(), // 33
        new SpannerIcon(),      // 34
        new StarIcon(),         // 35
        new StarBadgeIcon(),    // 36
        new BarcodeIcon(),      // 37
        null,                   // 38
        null,                   // 39
        new FlowerIcon(),       // 40
        new IconShapeA(),       // 41
        new PersonIcon(),       // 42
        new SilhouetteIcon(),   // 43
        null,                   // 44
        new icons2.GearIcon(),      // 45
        new icons2.CloudBoltIcon(), // 46
        new icons2.GlyphIcon(),     // 47
        null,                   // 48
        null,                   // 49
        null,                   // 50
        null,                   // 51
        new icons2.GridIcon(),      // 52
        new icons2.FaceIcon(),      // 53
        null,                   // 54
        null,                   // 55
        new icons2.HomeIcon(),      // 56
        new icons2.IconShape(),     // 57
        null,                   // 58
        new icons2.LeafIcon(),      // 59
        null,                   // 60
        null,                   // 61
        null,                   // 62
        null,                   // 63
        new icons2.WavyBadgeIcon(), // 64
        new icons2.CrossIcon(),     // 65
        new icons2.StarBurstIcon(), // 66
        new icons2.PathIconDrawer(), // 67
        new icons2.OutlineIcon(),   // 68
        null,                   // 69
        null,                   // 70
        null,                   // 71
        null,                   // 72
        null,                   // 73
        new ShieldIcon(),       // 74
        null,                   // 75
        null,                   // 76
        null,                   // 77
        null,                   // 78
        new DropIcon(),         // 79
        new DropIcon2(),        // 80
        new IconShapeB(),       // 81
        null,                   // 82
        null,                   // 83
        null,                   // 84
        new ArrowIcon(),        // 85
        null,                   // 86
        null,                   // 87
        null,                   // 88
        null,                   // 89
        null,                   // 90
        null,                   // 91
        null,                   // 92
        null,                   // 93
        null,                   // 94
        null,                   // 95
        null,                   // 96
        new WaveIcon(),         // 97
        null,                   // 98
        null,                   // 99
        new RoundedSquareIcon(), // 100
        null,                   // 101
        null,                   // 102
        null,                   // 103
        null,                   // 104
        new IconVariantC(),     // 105
        new WaveIcon2(),        // 106
        null                    // 107
    };

    /**
     * The implementations take scale = min(width/designWidth, height/designHeight), centre the
     * design in the box offset by left and top, and draw. isPreview selects the CLEAR xfermode in
     * drawers that read it.
     */
    public abstract void draw(Canvas canvas, float width, float height, float left, float top, boolean isPreview);

    /**
     * The default draws nothing, so a subclass without an override renders nothing in the
     * highlighted form. SpannerIcon overrides it.
     */
    public void drawHighlighted(Canvas canvas, float width, float height, float left, float top, boolean isPreview) {}

}
