/*
 * Shows a dialog that pages through a list of notices, one picture fragment per notice, with a row
 * of dots marking the current page and a title showing the current notice's title. The argument
 * constructor stores the list and also copies it into the fragment arguments, so onCreateView can
 * rebuild the same state when the framework re-creates the dialog through the empty constructor.
 * onCreateView inflates the layout, binds the views, builds the pages and dots, then wires the
 * listeners. The page listener keeps the selected dot, mNumOfDot and the current notice in step
 * with the pager, and the "find more" button opens the detail screen for whichever notice is
 * showing. The host activity is cast to MainActivity both there and on dismissal.
 */
package com.yd.mgstar.ui.modular.notice.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.modular.notice.activity.AnnouncementDetailActivityWithNewCommitMemo;
import com.yd.mgstar.ui.modular.notice.beans.NoticeListBean;
import com.yd.mgstar.ui.modular.notice.fragment.AnnouncementPictureFragment;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementPopupWindowDialog extends DialogFragment implements ViewPager.OnPageChangeListener {
    private ImageView mCloseIv;
    private TextView mTitleTv;
    private TextView mFindMoreTv;
    private ViewPager mPictureViewPager;
    private LinearLayout mLinearLayoutBottom;
    private List<NoticeListBean> mNoticeListBeans;
    private List<AnnouncementPictureFragment> mAnnouncementPictureFragments;
    /**
     * Index of the dot that is currently selected; starts at 0 to match the dot selected in
     * initDot and the pager's first page.
     */
    private int mNumOfDot = 0;
    private Activity mActivity;
    /**
     * Notice on the page now showing; drives the title and the notice handed to the detail screen,
     * and is replaced on every page change.
     */
    private NoticeListBean mNoticeListBeanRightThisOne;

    /**
     * Used when the framework re-creates the dialog with its screen; onCreateView then takes the
     * notices from the arguments and the activity it is attached to.
     */
    public AnnouncementPopupWindowDialog() {
    }

    public AnnouncementPopupWindowDialog(Activity activity, List<NoticeListBean> noticeListBeans) {
        mActivity = activity;
        mNoticeListBeans = noticeListBeans;
        // The first notice is current at start, so the list must hold at least one entry or get(0)
        // throws.
        mNoticeListBeanRightThisOne = mNoticeListBeans.get(0);
        Bundle args = new Bundle();
        // Copied into an ArrayList because Bundle only stores parcelable lists of that type; the
        // copy also keeps later changes to the caller's list out of the saved state.
        args.putParcelableArrayList("NoticeListBeans", new ArrayList<>(noticeListBeans));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list is null only when the empty constructor was used, i.e. on re-creation, so state
        // is restored from the arguments and the attached activity.
        if (mNoticeListBeans == null) {
            mActivity = getActivity();
            mNoticeListBeans = getArguments().getParcelableArrayList("NoticeListBeans");
            mNoticeListBeanRightThisOne = mNoticeListBeans.get(0);
        }
        View view = inflater.inflate(R.layout.dialog_announcement_popup_window, container, false);

        initView(view);

        // Must run after initView, which sets the pager and dot container used here, and before
        // initListener, so the page listener is added to a pager that already has its adapter.
        setBottomDotAndViewPager();

        initListener();

        return view;
    }

    private void setBottomDotAndViewPager() {
        initFragment();
        // A limit equal to the page count keeps every page's fragment alive instead of rebuilding
        // it and reloading its picture when swiped away.
        mPictureViewPager.setOffscreenPageLimit(mAnnouncementPictureFragments.size());
        // The child fragment manager makes each page a child of this dialog, which the picture
        // fragment relies on when it falls back to getParentFragment to dismiss the dialog.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), mAnnouncementPictureFragments);
        mPictureViewPager.setAdapter(myPagerAdapter);
        initDot();
    }

    /**
     * Adds one dot per notice; e.g. with three notices three views are added, the second and third
     * with a left margin of spacing_11 and the first with none, so the row starts flush.
     */
    private void initDot() {
        int selectorSize = getResources().getDimensionPixelSize(R.dimen.spacing_2);
        int selectorMargin = getResources().getDimensionPixelSize(R.dimen.spacing_11);
        for (NoticeListBean noticeListBean : mNoticeListBeans) {
            View view = new View(mActivity);
            view.setBackgroundResource(R.drawable.selector_tab_layout_new_face);
            view.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(selectorSize, selectorSize);
            // Identity comparison: if the first notice object appears again later in the list,
            // that later dot also gets no margin.
            if (noticeListBean != mNoticeListBeans.get(0)) {
                layoutParams.leftMargin = selectorMargin;
            }
            mLinearLayoutBottom.addView(view, layoutParams);
        }
        // Marks the first dot, matching the pager's initial page and mNumOfDot.
        mLinearLayoutBottom.getChildAt(0).setSelected(true);
    }

    private void initFragment() {
        mAnnouncementPictureFragments = new ArrayList<>();
        for (NoticeListBean bean : mNoticeListBeans) {
            // Each page gets this dialog so a tap on its picture can close the popup after opening
            // the detail screen.
            mAnnouncementPictureFragments.add(new AnnouncementPictureFragment(bean, this));
        }
        mPictureViewPager.setOffscreenPageLimit(mNoticeListBeans.size());
    }

    private void initListener() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mPictureViewPager.addOnPageChangeListener(this);

        mFindMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mActivity).setLoadNoticeFlag();
                // Uses the notice of the page now showing, which onPageSelected keeps current.
                Intent intent = new Intent(mActivity, AnnouncementDetailActivityWithNewCommitMemo.class);
                intent.putExtra("NoticeListBean", mNoticeListBeanRightThisOne);
                AnnouncementPopupWindowDialog.this.startActivity(intent);
                dismiss();
            }
        });
    }

    private void initView(View view) {
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCloseIv = view.findViewById(R.id.closeIv);
        mTitleTv = view.findViewById(R.id.titleTv);
        mFindMoreTv = view.findViewById(R.id.findMoreTv);
        mPictureViewPager = view.findViewById(R.id.pictureViewPager);
        mLinearLayoutBottom = view.findViewById(R.id.linearLayoutBottom);

        mTitleTv.setText(mNoticeListBeanRightThisOne.getTitel());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clears the old dot before marking the new one; e.g. going from page 0 to page 2
        // unselects dot 0, selects dot 2 and sets mNumOfDot to 2.
        mLinearLayoutBottom.getChildAt(mNumOfDot).setSelected(false);
        mLinearLayoutBottom.getChildAt(position).setSelected(true);
        mNumOfDot = position;
        mNoticeListBeanRightThisOne = mNoticeListBeans.get(position);
        mTitleTv.setText(mNoticeListBeanRightThisOne.getTitel());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs on every dismissal, whether from the close icon, the find-more button, a picture tap or
     * the system, so the host activity is told each time.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        ((MainActivity) mActivity).setShowNoticeDialog();
        super.onDismiss(dialog);
    }
}
