package fragment;

/** Fragments that close themselves tell their host through this listener. */
public class FragmentFactory {

    public interface Listener {
        void onFragmentClosed();
    }
}
