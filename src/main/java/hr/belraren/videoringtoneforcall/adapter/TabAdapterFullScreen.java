/*
 * Supplies a four-page pager with fragments and tab titles. getItem builds a new fragment for each
 * position asked for, getCount fixes the page count at four, and getPageTitle gives the first two
 * tabs an icon above their text and the last two a plain string resource. addFragment fills two
 * parallel lists that getItem, getCount and getPageTitle don't read.
 */
package hr.belraren.videoringtoneforcall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import hr.belraren.videoringtoneforcall.R;
import hr.belraren.videoringtoneforcall.fragment.FeelingFullScreenFragment;
import hr.belraren.videoringtoneforcall.fragment.LoveFullScreenFragment;
import hr.belraren.videoringtoneforcall.fragment.RomanticFullScreenFragment;
import hr.belraren.videoringtoneforcall.fragment.SadFullScreenFragment;

import java.util.ArrayList;
import java.util.List;

public class TabAdapterFullScreen extends FragmentStatePagerAdapter {
    private Context mContext;
    /**
     * Parallel to mFragmentTitleList: addFragment appends to both together, so index i in each
     * list belongs to the same page.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * Holds the cat constructor argument; the page count comes from getCount, not from this
     * value.
     */
    int flag = 0;


    public TabAdapterFullScreen(Context context, FragmentManager fm, int cat) {
        super(fm);
        mContext = context;
        flag = cat;
    }

    @Override
    public Fragment getItem(int position) {
        // Both branches map positions the same way: 0 to Love, 1 to Romantic, 2 to Sad, and any
        // other position, 3 included, to Feeling. Each call makes a new instance, which
        // FragmentStatePagerAdapter then manages and gives back any saved state.
        if (flag == 0) {
            if (position == 0) {
                return new LoveFullScreenFragment();
            } else if (position == 1) {
                return new RomanticFullScreenFragment();
            } else if (position == 2) {
                return new SadFullScreenFragment();
            }
            return new FeelingFullScreenFragment();

        } else {
            if (position == 0) {
                return new LoveFullScreenFragment();
            } else if (position == 1) {
                return new RomanticFullScreenFragment();
            } else if (position == 2) {
                return new SadFullScreenFragment();
            }
            return new FeelingFullScreenFragment();

        }
    }

    /**
     * Appends the fragment and its title at the same index, so calling it twice with one fragment
     * stores it twice.
     */
    public void addFragment(Fragment fragment, String tabTitle) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(tabTitle);
    }


    @Override
    public int getCount() { return 4; }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                Drawable roundedcupid_icon = mContext.getResources().getDrawable((R.drawable.delete_unpresed));
                // An ImageSpan draws its Drawable only within the bounds set on it, so they are
                // set to the icon's intrinsic size first.
                roundedcupid_icon.setBounds(0, 0, roundedcupid_icon.getIntrinsicWidth(), roundedcupid_icon.getIntrinsicHeight());
                SpannableString loveTitle = new SpannableString("  \nLove");
                ImageSpan loveSpan = new ImageSpan(roundedcupid_icon, ImageSpan.ALIGN_BOTTOM);
                // The span covers only the first of the two leading spaces, so one space stays
                // beside the icon and the newline puts "Love" on the line below.
                loveTitle.setSpan(loveSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return loveTitle;
            case 1:
                Drawable roundedrose_icon = mContext.getResources().getDrawable((R.drawable.delete_unpresed));
                roundedrose_icon.setBounds(0, 0, roundedrose_icon.getIntrinsicWidth(), roundedrose_icon.getIntrinsicHeight());
                SpannableString romanticTitle = new SpannableString("  \nRomantic");
                ImageSpan romanticSpan = new ImageSpan(roundedrose_icon, ImageSpan.ALIGN_BOTTOM);
                // Here the span runs from 0 to 2 and covers both leading spaces, so the icon
                // stands in for the pair, unlike case 0.
                romanticTitle.setSpan(romanticSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return romanticTitle;
            case 2:
                return mContext.getString(R.string.sad);

            case 3:
                return mContext.getString(R.string.feeling);


        }
        // Positions outside 0 to 3 get no title.
        return null;
    }
}
