/*
 * Builds the option-5 home screen inside a StartHomeActivity. setupOptionViews inflates the
 * layout, wires six buttons to handlers that forward to the activity or to AnalyticsLogger, and
 * paints the title text with a vertical color gradient once it is laid out. setupPager then fills
 * a ViewPager with three slide fragments, links the worm dot indicator to it, and shows or hides
 * the title bar as pages change. setupOptionViews must run before setupPager, because setupPager
 * reads titleLayout and only setupOptionViews assigns it.
 */
package app.ui.home;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsLogger;
import app.format.DeviceCheck;
import slider.SlideFragmentFactory;
import slider.SliderPagerAdapter;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.activity.StartHomeActivity;

/**
 * Option 5 main screen pager and navigation actions.
 */
public class HomeOption5Presenter {

    public ViewPager viewPager;
    public WormDotsIndicator dotsIndicator;
    /**
     * Assigned by setupOptionViews, then hidden or shown by setupPager and its page listener; null
     * until setupOptionViews runs.
     */
    public View titleLayout;
    public StartHomeActivity activity;

    public HomeOption5Presenter(StartHomeActivity activity) {
        this.activity = activity;
    }

    public void setupOptionViews() {
        // Inflating comes first because every findViewById below searches this layout.
        activity.setContentView(R.layout.home_option5_activity);

        View featureLayout = activity.findViewById(R.id.home_feature_btn);
        View cameraLayout = activity.findViewById(R.id.home_camera_btn);
        View collageLayout = activity.findViewById(R.id.home_collage_btn);
        View galleryLayout = activity.findViewById(R.id.home_gallery_btn);
        View rateLayout = activity.findViewById(R.id.home_rate_btn);
        View policyLayout = activity.findViewById(R.id.home_policy_btn);
        titleLayout = activity.findViewById(R.id.rlt_home5_title);

        final TextView txtTitle = activity.findViewById(R.id.txt_title);

        // The gradient's height comes from textView.getHeight(), which is 0 before layout. The
        // listener is never removed, so the shader is rebuilt on every layout pass and follows
        // later height changes.
        txtTitle.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            applyTitleGradient(txtTitle);
        });

        featureLayout.setOnClickListener(this::onFeatureClick);
        cameraLayout.setOnClickListener(this::onCameraClick);
        collageLayout.setOnClickListener(this::onCollageClick);
        galleryLayout.setOnClickListener(this::onGalleryClick);
        rateLayout.setOnClickListener(this::onRateClick);
        policyLayout.setOnClickListener(this::onPolicyClick);
    }

    public void setupPager() {
        viewPager = activity.findViewById(R.id.vpg_slider);
        dotsIndicator = activity.findViewById(R.id.wdi_slider);
        final List<Fragment> fragments = new ArrayList<>();

        // Hidden at setup when DeviceCheck is enabled, but selecting any page other than the first
        // makes it visible again through the listener below.
        if (DeviceCheck.isEnabled()) {
            titleLayout.setVisibility(View.GONE);
        }

        // Three slides, each showing its own drawable resource
        fragments.add(SlideFragmentFactory.create(10, R.drawable.home_slide_1));
        fragments.add(SlideFragmentFactory.create(10, R.drawable.home_slide_2));
        fragments.add(SlideFragmentFactory.create(10, R.drawable.home_slide_3));

        SliderPagerAdapter fragmentPagerAdapter = new SliderPagerAdapter(activity.getSupportFragmentManager());
        fragmentPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        dotsIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(
                    int position,
                    float positionOffset,
                    int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The title is hidden on the first slide only
                if (position == 0) {
                    getTitleLayout(HomeOption5Presenter.this).setVisibility(View.GONE);
                } else {
                    getTitleLayout(HomeOption5Presenter.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Static accessor that the anonymous page listener uses to reach titleLayout; it returns null
     * if setupOptionViews has not run.
     */
    public static View getTitleLayout(HomeOption5Presenter helper) {
        return helper.titleLayout;
    }

    /**
     * The gradient runs top to bottom, from home5_title_start at y 0 to home5_title_end at the
     * view height. CLAMP holds the end colors outside that span, so for a 48-pixel-tall view the
     * end color is reached at y 48. Setting the shader on the paint recolors the drawn glyphs.
     */
    public final void applyTitleGradient(TextView textView) {
        Shader textShader = new LinearGradient(0, 0, 0, textView.getHeight(),
                new int[]{
                        ContextCompat.getColor(activity, R.color.home5_title_start),
                        ContextCompat.getColor(activity, R.color.home5_title_end)
                },
                new float[]{0, 1},
                Shader.TileMode.CLAMP);
        textView.getPaint().setShader(textShader);
    }

    /**
     * Each click handler ignores the clicked view and passes the activity itself to the matching
     * activity action.
     */
    public final void onFeatureClick(View v) {
        activity.openFeature(activity);
    }

    public final void onCameraClick(View v) {
        activity.openCamera(activity);
    }

    public final void onCollageClick(View v) {
        activity.openCollage(activity);
    }

    public final void onGalleryClick(View v) {
        activity.openGallery(activity);
    }

    public final void onRateClick(View v) {
        activity.rateApp(activity);
    }

    /**
     * The only handler that goes through AnalyticsLogger instead of a method of the activity.
     */
    public final void onPolicyClick(View v) {
        AnalyticsLogger.openPolicy(activity);
    }
}
