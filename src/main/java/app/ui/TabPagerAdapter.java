package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * TabPagerAdapter quản lý danh sách Fragment và tiêu đề tương ứng cho ViewPager.
 * Hỗ trợ thêm Fragment với hoặc không có tiêu đề.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    // Danh sách tiêu đề của từng tab
    public ArrayList<String> titles = new ArrayList<>();

    // Danh sách các Fragment tương ứng
    public ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Constructor của TabPagerAdapter.
     *
     * @param fm FragmentManager quản lý vòng đời Fragment
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Trả về Fragment hiển thị tại vị trí được chỉ định.
     *
     * @param position vị trí tab
     * @return Fragment tương ứng
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Thêm một Fragment không có tiêu đề.
     *
     * @param fragment Fragment cần thêm
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * Thêm Fragment kèm theo tiêu đề.
     *
     * @param fragment Fragment cần thêm
     * @param title    tiêu đề tab
     */
    public void addFragmentWithTitle(Fragment fragment, String title) {
        // Titles are matched to fragments by index. They line up only if every fragment is added
        // with a title, or none is.
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Xóa toàn bộ tiêu đề và Fragment khỏi adapter.
     */
    public void clearAll() {
        titles.clear();
        fragments.clear();
    }

    /**
     * Trả về số lượng Fragment hiện có trong adapter.
     *
     * @return tổng số tab
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Trả về tiêu đề của tab tại vị trí đã cho.
     *
     * @param position vị trí tab
     * @return tiêu đề hoặc chuỗi rỗng nếu danh sách tiêu đề trống
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title list yields "" for every tab. A partial list is indexed directly by
        // position.
        return titles.size() > 0 ? titles.get(position) : "";
    }

    /**
     * Trả về giá trị đặc biệt để buộc ViewPager cập nhật toàn bộ Fragment.
     *
     * @param object đối tượng cần kiểm tra
     * @return POSITION_NONE để cập nhật toàn bộ
     */
    @Override
    public int getItemPosition(Object object) {
        // Every fragment is reported as gone, so notifyDataSetChanged after clearAll or after
        // adding fragments rebuilds all pages instead of reusing stale ones.
        return POSITION_NONE;
    }
}
