package helper;

/**
 * What the shop data download decided. updateState is -1 until the data is processed, then 0 (up
 * to date), 1 (an update is offered) or 2 (an update is required).
 */
public class AppConfig {
    public static int updateState = -1;
    public static ShopData shopData;
}
