package sweet.snap.art.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.format.DeviceCheck;
import app.format.WindowUtils;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.widgets.text.TextViewMainFont;

/**
 * AbstractActivity triển khai các phương thức lớp cơ sở để quản lý nội dung và
 * cấu hình giao diện người dùng thống nhất. Lớp này xử lý việc tùy chỉnh thanh tiêu đề
 * (Toolbar), thông báo mạng, các thành phần UI dùng chung (như thanh tải) và đăng ký
 * thay đổi kết nối mạng. Mỗi Activity cụ thể cần triển khai các phương thức trừu tượng
 * để xác định loại toolbar và nội dung cụ thể.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    // Context hiện tại dùng để thao tác phía sau
    public Context context;

    // Tham chiếu đến các thành phần toolbar và UI dùng chung
    public Toolbar toolbar;
    public FrameLayout contentFrame;
    public ProgressBar progressBar;
    public TextViewMainFont titleView;

    /**
     * BroadcastReceiver lắng nghe sự thay đổi kết nối mạng và hiển thị
     * thông báo phù hợp cho người dùng.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DeviceCheck.isNetworkAvailable()) {
                showNetworkMessage(R.string.msg_network_connected);
            } else {
                showNetworkMessage(R.string.msg_network_notify);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cấu hình hành vi toàn màn hình dựa trên phiên bản Android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        // Khởi tạo context và đăng ký bộ lắng nghe mạng
        context = this;
        // The receiver is registered once per onCreate and unregistered in onDestroy, so the two
        // calls stay paired across recreation.
        registerNetworkReceiver();

        // Gọi các phương thức thiết lập UI theo thứ tự
        setupContent();
        setupLayout();
        // This must follow setupLayout, because findViewById returns null until a content view is
        // set. Every base layout needs content_main and progress.
        initViews();

        WindowUtils.applyWindowInsets(this, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hủy đăng ký bộ lắng nghe mạng
        unregisterReceiver(networkReceiver);
    }

    /**
     * Cấu hình thanh điều hướng với nút quay lại.
     */
    public void initNavigation() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(); // Đóng Activity hiện tại khi người dùng nhấn nút quay lại
            }
        });
    }

    /**
     * Khởi tạo và cấu hình Toolbar chuẩn.
     */
    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextViewMainFont) toolbar.findViewById(R.id.tb_tv_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.color_text_toolbar));

        // setSupportActionBar must come before any getSupportActionBar call. Otherwise the action
        // bar is null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
    }

    // Tham chiếu đến các View trong layout chính
    public void initViews() {
        contentFrame = (FrameLayout) findViewById(R.id.content_main);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    // Đăng ký BroadcastReceiver cho sự kiện thay đổi kết nối mạng
    public void registerNetworkReceiver() {
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Thiết lập tiêu đề cho Toolbar.
     *
     * @param title Tiêu đề cần hiển thị
     */
    public void setTitle(String title) {
        // titleView is set only by initToolbar, so this requires a toolbar type other than NONE.
        titleView.setText(title);
    }

    /**
     * Xác định và thiết lập layout tương ứng với kiểu Toolbar hiện tại.
     */
    public final void setupLayout() {
        // getToolbarType is called again in each branch, so it should return a constant value. Any
        // other value sets no content view at all.
        if (getToolbarType() == ToolbarType.MENU_LEFT) {
            setContentView(R.layout._base_drawer);
            initToolbar();
        } else if (getToolbarType() == ToolbarType.NAVI) {
            setContentView(R.layout._base_nav);
            initToolbar();
            // Only NAVI wires the navigation icon to finish(). NORMAL shares the same layout
            // without back handling.
            initNavigation();
        } else if (getToolbarType() == ToolbarType.NORMAL) {
            setContentView(R.layout._base_nav);
            initToolbar();
        } else if (getToolbarType() == ToolbarType.NONE) {
            setContentView(R.layout._base_content); // Hiển thị mà không có toolbar
        }
    }

    /**
     * Được gọi trong onCreate, trước khi thiết lập layout.
     */
    public abstract void setupContent();

    /**
     * Phương thức trả về kiểu Toolbar được sử dụng.
     *
     * @return ToolbarType đang được dùng
     */
    public abstract ToolbarType getToolbarType();

    /**
     * Phương thức hiển thị thông báo khi trạng thái kết nối mạng thay đổi.
     *
     * @param messageResId Mã thông báo
     */
    public void showNetworkMessage(int messageResId) {
        // Mặc định không làm gì; lớp con có thể ghi đè
    }

    /**
     * Các loại Toolbar hỗ trợ trong ứng dụng.
     */
    public enum ToolbarType {
        NAVI,
        NORMAL,
        MENU_LEFT,
        NONE
    }
}
