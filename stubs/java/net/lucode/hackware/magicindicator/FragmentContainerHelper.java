// Stand-in for MagicIndicator's FragmentContainerHelper: selects a tab when no ViewPager drives the indicator.
package net.lucode.hackware.magicindicator;

public class FragmentContainerHelper {
    private final MagicIndicator indicator;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * Selects at once, without the animated scrolling that the library's helper plays between the
     * old and new index.
     */
    public void handlePageSelected(int selectedIndex) {
        indicator.onPageSelected(selectedIndex);
    }
}
