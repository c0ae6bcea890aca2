package geometry;

/** Placement arithmetic the icon drawers share. */
public final class CoordinateMapper {

    private CoordinateMapper() {}

    /**
     * Where a design of size {@code design}, drawn at {@code scale}, starts inside {@code available}:
     * the space left over divided by {@code divisor} (2 centres it), plus {@code origin}.
     */
    public static float centerOffset(float scale, float design, float available, float divisor, float origin) {
        return (available - design * scale) / divisor + origin;
    }
}
