/*
 * Shows one page of the announcement popup: it loads a notice's picture into an ImageView with
 * xUtils and, when the picture is tapped, opens that notice's detail screen and closes the popup.
 * The notice is stored in the arguments and read back in initView, so a re-created fragment shows
 * the same notice. The owning dialog comes from the constructor or, after re-creation, from the
 * parent fragment.
 */
package com.yd.mgstar.ui.modular.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.modular.notice.activity.AnnouncementDetailActivityWithNewCommitMemo;
import com.yd.mgstar.ui.modular.notice.beans.NoticeListBean;
import com.yd.mgstar.ui.modular.notice.dialog.AnnouncementPopupWindowDialog;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AnnouncementPictureFragment extends Fragment implements View.OnClickListener {
    private ImageView mImg;
    private NoticeListBean mNoticeListBean;
    /**
     * The picture is stretched to fill the view, with placeholder drawables while loading and on
     * failure.
     */
    private ImageOptions options;
    private AnnouncementPopupWindowDialog mAnnouncementPopupWindowDialog;

    /**
     * Used when the framework re-creates the fragment: the notice then comes from the arguments
     * and the owning dialog is the parent fragment.
     */
    public AnnouncementPictureFragment() {
        // Puts a null notice in the arguments; on re-creation the framework then replaces them
        // with the saved arguments, which hold the real notice.
        this(null, null);
    }

    public AnnouncementPictureFragment(NoticeListBean noticeListBean, AnnouncementPopupWindowDialog announcementPopupWindowDialog) {
        mNoticeListBean = noticeListBean;
        mAnnouncementPopupWindowDialog = announcementPopupWindowDialog;
        Bundle args = new Bundle();
        args.putParcelable("NoticeListBean", noticeListBean);
        setArguments(args);

        options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.drawable.jzsb)
                .setLoadingDrawableId(R.drawable.jzz)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement_picture, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        mImg = view.findViewById(R.id.img);
        // Read from the arguments rather than the field so that re-created fragments get their
        // notice; for a fresh fragment it is the same object passed to the constructor.
        mNoticeListBean = getArguments().getParcelable("NoticeListBean");
        mImg.setOnClickListener(this);
        // Starts an asynchronous load of the notice's image URL into the view, using the
        // placeholders above.
        x.image().bind(mImg, mNoticeListBean.getNoticeImg(), options);
    }

    @Override
    public void onClick(View view) {
        // Only the picture registers this fragment as its click listener.
        switch (view.getId()) {
            case R.id.img:
                ((MainActivity) getActivity()).setLoadNoticeFlag();
                Intent intent = new Intent(getActivity(), AnnouncementDetailActivityWithNewCommitMemo.class);
                intent.putExtra("NoticeListBean", mNoticeListBean);
                // After starting the detail screen the popup is closed: the dialog given to the
                // constructor if any, else the parent fragment, which is the dialog because its
                // pager uses the dialog's child fragment manager.
                startActivity(intent);
                (mAnnouncementPopupWindowDialog != null ? mAnnouncementPopupWindowDialog
                        : (AnnouncementPopupWindowDialog) getParentFragment()).dismiss();
                break;
        }
    }
}
