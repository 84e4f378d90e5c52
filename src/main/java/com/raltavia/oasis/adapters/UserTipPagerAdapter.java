/*
 * Pages through user tips, building a new view for each page from the tip at that position. Each
 * page sets the title, subtitle, paragraph and bullet, and Glide loads the image. instantiateItem
 * adds the view to the pager and returns the view itself as the page key. destroyItem removes it,
 * and isViewFromObject matches by identity. Views are not recycled between pages.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.UserTip;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.List;

public class UserTipPagerAdapter extends PagerAdapter {

    private List<UserTip> userTipList;
    private Context mContext;

    /**
     * This method is constructor of this adapter
     * @param userTipList contains UserTip data
     * @param mContext contains Context object
     */
    public UserTipPagerAdapter(List<UserTip> userTipList, Context mContext) {
        this.mContext = mContext;
        this.userTipList = userTipList;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        View myView = layoutInflater.inflate(R.layout.user_tip_dialog,container, false);

        TextView mTitleTxt = myView.findViewById(R.id.user_tip_title);
        TextView mSubTitleTxt = myView.findViewById(R.id.user_tip_subtitle);
        TextView mParagraphTxt = myView.findViewById(R.id.user_tip_paragraph);
        TextView mBulletTxt = myView.findViewById(R.id.user_tip_bullet);
        ImageView mImg = myView.findViewById(R.id.user_tip_image);
        ImageView mPlaceHolderImg = myView.findViewById(R.id.place_holder_image);
        CardView imageCard = myView.findViewById(R.id.imageCard);

        //userTipList contain multiple UserTip Data So for displaying data
        //we get data on each index of UserTip and display on UI
        UserTip tip = userTipList.get(position);
        mTitleTxt.setText(tip.TITLE);
        mSubTitleTxt.setText(tip.SUBTITLE);
        mParagraphTxt.setText(tip.PARAGRAPH);
        // Prefixes a bullet character; a null BULLET would read "null" after the prefix, but the
        // row is hidden below in that case.
        mBulletTxt.setText("\u25CF " + tip.BULLET);
        // Glide loads asynchronously into mImg; when IMAGE is null or empty the whole card is
        // hidden below.
        Glide.with(mContext).load(tip.IMAGE).into(mImg);

        // GONE rather than INVISIBLE, so an empty bullet or image takes no space on the page.
        if (FormatUtil.isNullOrEmpty(tip.BULLET)){
            mBulletTxt.setVisibility(View.GONE);
        }
        if (FormatUtil.isNullOrEmpty(tip.IMAGE)){
            imageCard.setVisibility(View.GONE);
        }
        // Tags the page, e.g. "MyView2" for position 2, so it can be found later with
        // findViewWithTag.
        myView.setTag("MyView"+position);
        container.addView(myView);

        return myView;
    }

    @Override
    public int getCount() {
        return userTipList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }
}
