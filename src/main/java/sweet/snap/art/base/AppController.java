package sweet.snap.art.base;

import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import analytics.AnalyticsLogger;

import startup.ComponentInitializer;

import app.format.Prefs;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * Lớp AppController là class Application chính trong ứng dụng Android,
 * chịu trách nhiệm khởi tạo các thành phần cần thiết khi ứng dụng khởi chạy
 * và thiết lập VmPolicy cho StrictMode.
 *
 * Ngoài ra, lớp này cung cấp instance toàn cục để truy cập từ bất kỳ vị trí nào trong ứng dụng.
 */
public class AppController extends MultiDexApplication {

    /**
     * Hàm khởi tạo của ứng dụng. Đây là nơi khởi tạo các SDK bên thứ ba, thiết lập
     * cấu hình hệ thống và lưu trữ đối tượng instance toàn cục.
     */
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lsweet/snap/art/base/AppController;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        // This hook runs before the framework's own onCreate.
        super.onCreate();

        AnalyticsLogger.init(this);

        // Lưu instance hiện tại vào biến tĩnh để truy cập toàn cục
        instance = this;

        Prefs.resetCrypto();

        // Đặt VmPolicy mặc định cho StrictMode
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        // Gán tên lấy từ resource string
        Prefs.prefsName = this.getString(R.string.store_app_name);

        ComponentInitializer.init(getApplicationContext());
    }

    /**
     * Singleton instance của class Application.
     * Dùng để truy xuất Context toàn cục trong toàn bộ ứng dụng.
     */
    public static AppController instance;

    /**
     * Truy xuất Instance duy nhất của AppController.
     *
     * @return Đối tượng AppController hiện tại
     */
    public static AppController getInstance() {
        return instance;
    }
}
