package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

/**
 * Base type for every icon. Its static fields are shared by all icons, so changing one affects
 * every later draw.
 */
public abstract class IconBase {
    
    // Outline colour used while drawing highlighted.
    public static int color = Color.WHITE;
    public static boolean highlighted;
    /**
     * Outline width used in highlighted drawing. It is given in pixels, and any canvas scaling an
     * icon applies still enlarges it.
     */
    public static float strokeWidth = 9f;
    /**
     * When null, the icons' paints stay unfiltered.
     */
    public static ColorFilter colorFilter;
    /**
     * CLEAR erases whatever is drawn with it to transparent. Each icon instance holds its own
     * copy.
     */
    public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * An icon's number is its position in this array. Inserting or removing an entry renumbers
     * every later icon, so new icons go at the end. The trailing comments only label positions and
     * have to be kept in step by hand.
     */
    public static IconBase[] ICONS = {
        new Icon0(),            // 0
        new Icon1(),            // 1
        new Icon2(),            // 2
        new drawing.Icon3(),    // 3
        new ComposeTextStyle(), // 4
        new Icon5(),            // 5
        new FlowerIcon2(),      // 6
        new drawing.Icon7(),    // 7
        new Icon8(),            // 8
        new HexagonIcon(),      // 9
        new Icon10(),           // 10
        new PinIcon2(),         // 11
        new FruitIcon(),        // 12
        new Icon13(),           // 13
        new AwardIconDrawable(), // 14
        new Icon15(),           // 15
        new Icon16(),           // 16
        new HeartIcon(),        // 17
        new LeafIcon2(),        // 18
        new RoundedBadgeIcon(), // 19
        new Icon512Drawer(),    // 20
        new FlameIcon(),        // 21
        new IconDrawer(),       // 22
        new PenIconDrawable(),  // 23
        new IconVariantA(),     // 24
        new Icon25(),           // 25
        new Icon26(),           // 26
        new Icon27(),           // 27
        new Icon28(),           // 28
        new Icon29(),           // 29
        new Icon30(),           // 30
        new Icon31(),           // 31
        new CloudIcon(),        // 32
        new SegmentedShapeRenderer(), // 33
        new SpannerIcon(),      // 34
        new StarIcon(),         // 35
        new StarBadgeIcon(),    // 36
        new BarcodeIcon(),      // 37
        new Icon38(),           // 38
        new Icon39(),           // 39
        new FlowerIcon(),       // 40
        new IconShapeA(),       // 41
        new PersonIcon(),       // 42
        new SilhouetteIcon(),   // 43
        new extraicons.Icon44(),        // 44
        new icons2.GearIcon(),      // 45
        new icons2.CloudBoltIcon(), // 46
        new icons2.GlyphIcon(),     // 47
        new extraicons.Icon48(),        // 48
        new extraicons.Icon49(),        // 49
        new extraicons.Icon50(),        // 50
        new extraicons.Icon51(),        // 51
        new icons2.GridIcon(),      // 52
        new icons2.FaceIcon(),      // 53
        new extraicons.Icon54(),        // 54
        new extraicons.Icon55(),        // 55
        new icons2.HomeIcon(),      // 56
        new icons2.IconShape(),     // 57
        new extraicons.Icon58(),        // 58
        new extraicons.LeafIcon(),      // 59
        new extraicons.Icon60(),        // 60
        new extraicons.Icon61(),        // 61
        new extraicons.Icon62(),        // 62
        new extraicons.Icon63(),        // 63
        new icons2.WavyBadgeIcon(), // 64
        new icons2.CrossIcon(),     // 65
        new icons2.StarBurstIcon(), // 66
        new icons2.PathIconDrawer(), // 67
        new icons2.OutlineIcon(),   // 68
        new extraicons.Icon69(),        // 69
        new Icon70(),           // 70
        new Icon71(),           // 71
        new VariableResolver(),  // 72
        new Icon73(),           // 73
        new ShieldIcon(),       // 74
        new Icon75(),           // 75
        new Icon76(),           // 76
        new Icon77(),           // 77
        new Icon78(),           // 78
        new DropIcon(),         // 79
        new DropIcon2(),        // 80
        new IconShapeB(),       // 81
        new Icon82(),           // 82
        new Icon83(),           // 83
        new Icon84(),           // 84
        new ArrowIcon(),        // 85
        new Icon86(),           // 86
        new Icon87(),           // 87
        new Icon87(),           // 88
        new Icon89(),           // 89
        new Icon90(),           // 90
        new Icon91(),           // 91
        new Icon92(),           // 92
        new Icon93(),           // 93
        new Icon94(),           // 94
        new Icon95(),           // 95
        new Icon96(),           // 96
        new WaveIcon(),         // 97
        new Icon98(),           // 98
        new Icon99(),           // 99
        new RoundedSquareIcon(), // 100
        new Icon101(),          // 101
        new Icon102(),          // 102
        new Icon103(),          // 103
        new Icon104(),          // 104
        new IconVariantC(),     // 105
        new WaveIcon2(),        // 106
        new Icon107()           // 107
    };

    /**
     * Implementations fit their artwork inside width by height, offset by left and top.
     */
    public abstract void draw(Canvas canvas, float width, float height, float left, float top, boolean isPreview);

    /**
     * The default draws nothing, so an icon that does not override this is blank in highlighted
     * mode.
     */
    public void drawHighlighted(Canvas canvas, float width, float height, float left, float top, boolean isPreview) {}

}
