/*
 * Supplies a replaceable list of fragments and their titles to a FragmentPagerAdapter that resumes
 * only the current fragment. setFragments replaces both lists and triggers a refresh. Page titles
 * come from the titles list by index; when there is no title for an index, the fragment's simple
 * class name is used instead.
 */
package app.notification;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fragment.BaseSkinFragment;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles = new ArrayList<>();
    private final List<BaseSkinFragment> fragments = new ArrayList<>();

    public NotificationPagerAdapter(FragmentManager fragmentManager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, off-screen fragments stop at STARTED and
        // only the visible one reaches RESUMED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // ListUtils.size is used for the count, as with titles in getPageTitle.
        return ListUtils.size(fragments);
    }

    @Override
    public CharSequence getPageTitle(int index) {
        if (index >= 0 && index < ListUtils.size(titles)) {
            return titles.get(index);
        }
        return fragments.get(index).getClass().getSimpleName();
    }

    @Override
    public BaseSkinFragment getItem(int index) {
        return fragments.get(index);
    }

    // add fragments to the adapter
    public void setFragments(List<BaseSkinFragment> fragments, List<String> titles) {
        // Both inputs are copied into the adapter's own lists; a null or empty input leaves the
        // matching list empty. The two lists may differ in length, which is why getPageTitle has a
        // fallback.
        this.titles.clear();
        if (ListUtils.size(titles) > 0) {
            this.titles.addAll(titles);
        }
        this.fragments.clear();
        if (ListUtils.size(fragments) > 0) {
            this.fragments.addAll(fragments);
        }
        notifyDataSetChanged();
    }
}
