/*
 * Backs a pager with four category pages, creating each fragment on demand through getItem.
 * FragmentStatePagerAdapter may destroy off-screen fragments and ask getItem again later, so every
 * call returns a new instance.
 */
package hr.belraren.videoringtoneforcall.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import hr.belraren.videoringtoneforcall.fragment.FeelingLandscapeFragment;
import hr.belraren.videoringtoneforcall.fragment.LoveLandscapeFragment;
import hr.belraren.videoringtoneforcall.fragment.RomanticLandscapeFragment;
import hr.belraren.videoringtoneforcall.fragment.SadLandscapeFragment;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private Context mContext;
    /**
     * Set from cat in the constructor; getItem returns the same fragment for a given position
     * whichever value it holds.
     */
    int flag=0;

    public TabAdapter(Context context, FragmentManager manager, int cat) {
        super(manager);
        this.mContext = context;
        flag=cat;
    }

    @Override
    public Fragment getItem(int position) {

        if (flag==0)
        {
            // Position 0 gives love, 1 romantic, 2 sad, and any other value feeling; getCount
            // keeps positions within 0 to 3.
            if(position == 0)
                return new LoveLandscapeFragment();
            else if(position == 1)
                return new RomanticLandscapeFragment();
            else if(position == 2)
                return new SadLandscapeFragment();
            else
                return new FeelingLandscapeFragment();
        }else
            {
                if(position == 0)
                return new LoveLandscapeFragment();
            else if(position == 1)
                return new RomanticLandscapeFragment();
            else if(position == 2)
                return new SadLandscapeFragment();
            else
                return new FeelingLandscapeFragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets a null title, so the adapter supplies no text to a tab strip linked to
        // this pager.
        return null;
    }

    public void addFragment(Fragment fragment, String title) {
        // Both lists grow together, so a fragment and its title share an index.
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public int getCount() {
        // Fixed at four, whatever addFragment has added.
        return 4;
    }
}
