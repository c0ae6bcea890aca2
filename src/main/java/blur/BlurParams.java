package blur;

/** How BlurEngine blurs: the size to blur at, the radius in pixels (1-25) and the passes. */
public class BlurParams {
    public int width;
    public int height;
    public int radius;
    public int passes = 1;
}
