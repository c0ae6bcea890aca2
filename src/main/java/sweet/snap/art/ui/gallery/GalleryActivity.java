/*
 * Hosts the gallery screen: it sets the header title, makes sure one GalleryFragment sits in the
 * gallery container, and wires two ways out. The fragment's back callback removes only the
 * fragment. The header back button finishes the whole activity. The status bar is made transparent
 * again on every resume.
 */
package sweet.snap.art.ui.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.format.WindowUtils;

import core.BaseActivity;

import sweet.snap.art.base.AbstractActivity;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class GalleryActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void setupData() {

    }

    @Override
    public void setupContent() {

    }

    @Override
    public void setupViews() {
        TextView titleHeader = (TextView) findViewById(R.id.tv_title);
        titleHeader.setText(R.string.gallery);

        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager may already hold a restored
        // GalleryFragment, which is reused so a second copy is not stacked on top. Anything else
        // in the container leads to a fresh fragment being added.
        Fragment restored = fm.findFragmentById(R.id.gallery_fragment_container);
        final GalleryFragment galleryFragment = restored instanceof GalleryFragment
                ? (GalleryFragment) restored : new GalleryFragment();
        if (galleryFragment != restored) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.gallery_fragment_container, galleryFragment);
            // Committing immediately attaches the fragment before setBackListener runs. Allowing
            // state loss lets the commit go through even if the activity state was already saved.
            transaction.commitNowAllowingStateLoss();
        }
        galleryFragment.setBackListener(new GalleryFragment.BackListener() {
            @Override
            public void onBack() {
                // Removes only the fragment. The activity and its header stay on screen.
                removeFragment(galleryFragment);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
    }

    public final void superOnBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        superOnBackPressed();
    }

    public final void removeFragment(GalleryFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    public final void onBackClicked(View v) {
        finish();
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowUtils.setTransparentStatusBar(this);
    }
}
