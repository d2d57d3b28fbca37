/*
 * Shows a full-screen, swipeable set of images from a list of URLs, starting at a chosen index.
 * startPicPreview packs the list and the index into the intent. onCreate reads them, builds the
 * pager and keeps a "current/total" label in sync on page changes. Each page is a zoomable
 * PhotoView loaded through xUtils, and a load callback enlarges images narrower than the view so
 * they fill its width.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.view.PhotoViewPager;
import com.yd.mgstar.util.SimpleCommonCallback;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_pic_preview)
public class PicPreviewActivity extends BaseActivity {

    public static final String PIC_URL_LIST = "PIC_URL_LIST";
    @ViewInject(R.id.picsVp)
    private PhotoViewPager picsVp;
    @ViewInject(R.id.indexTv)
    private TextView indexTv;
    private ArrayList<String> picUrls;
    private ImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        indexTv.setVisibility(View.INVISIBLE);
        // Keeps up to two pages on each side of the current one alive, so nearby images are not
        // reloaded while swiping.
        picsVp.setOffscreenPageLimit(2);
        picsVp.setPageMargin(0);
        // A missing list makes picUrls null, and the size call in the label below then throws.
        picUrls = getIntent().getExtras().getStringArrayList(PIC_URL_LIST);
        int index = getIntent().getExtras().getInt("index", 0);
        options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setFailureDrawableId(R.drawable.jzsb).setLoadingDrawableId(R.drawable.jzz).setUseMemCache(false).build();
        // The index is zero-based, so with 5 images and index 0 the label reads "1/5".
        indexTv.setText((index + 1) + "/" + picUrls.size());
        picsVp.setAdapter(new PicsPagerAdapter());
        // Must follow setAdapter, since the pager needs the page count before it can move to the
        // index.
        picsVp.setCurrentItem(index);
        picsVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                PicPreviewActivity.this.indexTv.setText((position + 1) + "/" + picUrls.size());
            }
        });
    }

    /**
     * The caller's list is passed as an extra together with the start index, which
     * PicPreviewActivity reads back under the same keys.
     */
    public static void startPicPreview(BaseActivity context, ArrayList<String> picUrls, int index) {
        Intent it = new Intent(context, PicPreviewActivity.class);
        it.putStringArrayListExtra(PIC_URL_LIST, picUrls);
        it.putExtra("index", index);
        context.animStartActivity(it);
    }

    private class PicsPagerAdapter extends PagerAdapter {
        public int getCount() {
            return picUrls.size();
        }

        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so a page matches its key
            // only when it is that same object.
            return view == obj;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(PicPreviewActivity.this, R.layout.viewpager_pics_preview_layout, null);
            final PhotoView picPv = (PhotoView) view.findViewById(R.id.picPv);
            picPv.setBackgroundResource(R.color.bg_black);
            x.image().bind(picPv, picUrls.get(position), options);
            // 加载图片，完成后回调调整缩放
            x.image().bind(picPv, picUrls.get(position), options, new ImageLoadCallback(picPv));
            container.addView(view);
            return view;
        }

    }

    private class ImageLoadCallback extends SimpleCommonCallback<Drawable> {
        private PhotoView picPv;

        public ImageLoadCallback(PhotoView picPv) {
            this.picPv = picPv;
        }

        // 图片宽度小于控件宽度时，按宽度放大并调整缩放范围
        public void onSuccess(Drawable result) {
            super.onSuccess(result);
            RectF r = picPv.getDisplayRect();
            if (r.width() < picPv.getWidth()) {
                float scale = picPv.getWidth() / r.width();
                picPv.setMaximumScale(picPv.getMaximumScale() * scale);
                picPv.setMediumScale(picPv.getMediumScale() * scale);
                picPv.setMinimumScale(scale);
                picPv.setScale(scale, picPv.getWidth() / 2f, 0, false);
            }
        }
    }

}
