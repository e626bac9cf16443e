/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launch extras and lets the
 * user save the current one into the device photo album. The adapter builds each page by asking
 * ImageLoader for a cached "_small" or "_original" file name, upscales narrow bitmaps to the
 * screen, and offers a button that reloads the query-free original. The save button and the pages
 * share the surl array and the mPosition field: stripping a "?" query from an entry changes how
 * both later treat that entry. Each page keeps its own drag and pinch-zoom matrix state inside its
 * touch listener.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.BitmapTool;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageScaling;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;

import java.io.File;

/**
 * Acts as its own page-change listener so the "n/total" counter and mPosition follow the visible
 * page.
 */
public class ImageDetailsActivity extends Activity implements
        ViewPager.OnPageChangeListener {

    /**
     * Bound to this activity at construction; every page load and the save path go through this
     * one loader.
     */
    private ImageLoader mImageLoader = new ImageLoader(this);

    private TitleBar mTitleBar;
    private TextView pageText;
    // 保存图片到相册
    private ImageView mUploadBtn;

    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Index of the page on screen, used by the save button; set from the extras and then by
     * onPageSelected.
     */
    private int mPosition;
    /**
     * Image URLs in page order; entries are rewritten in place when their query string is
     * stripped.
     */
    private String[] surl;

    // 屏幕宽高
    private int screenWidth;
    private int screenHeight;

    /**
     * initView must run after findViewsById because it writes to those views, and listeners are
     * attached last, once surl and mPosition are loaded.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_details_layout);
        findViewsById();//控件初始化
        initView();
        setOnClickListener();//控件添加点击事件监听
    }

    private void findViewsById() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        pageText = (TextView) findViewById(R.id.image_details_page_text);
        viewPager = (ViewPager) findViewById(R.id.image_details_view_pager);
        mUploadBtn = (ImageView) findViewById(R.id.image_details_upload_btn);
    }

    private void initView() {
        mTitleBar.setBackground(R.color.color_black);
        Bundle bundle = getIntent().getExtras();
        // The extras must carry both "position" and "surl"; position is taken as a valid index
        // into surl.
        mPosition = bundle.getInt("position");
        surl = bundle.getStringArray("surl");

        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(mPosition);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);

        // 设置当前页数
        pageText.setText((mPosition + 1) + "/" + surl.length);

        // 当前手机分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // The pixel size read here is what the load callbacks compare bitmap widths against and
        // scale up to.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Back finishes the activity; the save button copies the cached original of the current page
     * into the save folder.
     */
    private void setOnClickListener() {
        mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });

        mUploadBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A query string marks a URL whose original may not be cached yet, so the original
                // is downloaded first and copied only from the load callback.
                if (surl[mPosition].contains("?")) {
                    // 去掉参数后下载原图
                    surl[mPosition] = surl[mPosition].substring(0,
                            surl[mPosition].lastIndexOf("?"));
                    // Example: "a/photo.jpg" gives "photo.jpg", tmp "photo", and the cache name
                    // "photo_original.jpg"; a name with no dot such as "photo" becomes
                    // "photo_original".
                    String fileName = FileUtil
                            .getFileFullNameByUrl(surl[mPosition]);
                    if (fileName.contains(".")) {
                        String tmp = fileName.substring(0,
                                fileName.lastIndexOf("."));
                        fileName = fileName.replace(tmp, tmp
                                .concat("_original"));
                    } else {
                        fileName = fileName.replace(fileName,
                                fileName.concat("_original"));
                    }

                    // Copied into finals because the callback may run after mPosition has moved to
                    // another page; savePos keeps the page that was saved.
                    final String ifileName = fileName;
                    final int savePos = mPosition;
                    ImageLoaderHolder holder_img = new ImageLoaderHolder();
                    holder_img.setImageUrl(surl[mPosition]);
                    holder_img.setImageName(ifileName);
                    // A detached ImageView is passed so the download does not replace what the
                    // visible page shows.
                    holder_img
                            .setImageView(new ImageView(getApplicationContext()));
                    mImageLoader.loadImage(holder_img,
                            new ImageLoader.OnLoadListener() {
                                @Override
                                public void onLoad(ImageView imageView,
                                                   Bitmap bitmap) {
                                    // 将文件写入相册
                                    String url = FileUtil
                                            .getFileFullNameByUrl(surl[savePos]);
                                    // 原图缓存为 ifileName
                                    File mySrcFile = new File(
                                            Setting.PICTURE_PATH, ifileName);
                                    // The album copy keeps the plain URL file name, while the
                                    // cache source carries the "_original" suffix.
                                    File myDestFile = new File(
                                            Setting.PICTURE_SAVE, url);
                                    // An album file that already exists is left as is and, on this
                                    // path, nothing is shown to the user.
                                    if (!myDestFile.exists()) {
                                        if (FileUtil.copyFile(mySrcFile, myDestFile)) {
                                            insToAlbum(myDestFile);
                                            Toast.makeText(
                                                    ImageDetailsActivity.this,
                                                    "保存成功", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                }
                            });

                } else {
                    // No query means the page was loaded under its "_original" name, so the cached
                    // file is copied directly with no new download.
                    String url = FileUtil
                            .getFileFullNameByUrl(surl[mPosition]);
                    // 页面按 _original 名缓存原图（见 instantiateItem）
                    String fileName = url;
                    if (fileName.contains(".")) {
                        String tmp = fileName.substring(0,
                                fileName.lastIndexOf("."));
                        fileName = fileName.replace(tmp, tmp
                                .concat("_original"));
                    } else {
                        fileName = fileName.replace(fileName,
                                fileName.concat("_original"));
                    }
                    File mySrcFile = new File(Setting.PICTURE_PATH, fileName);
                    File myDestFile = new File(Setting.PICTURE_SAVE, url);
                    // The toast appears only when copyFile reports success; a failed copy gives no
                    // message.
                    if (!myDestFile.exists()) {
                        if (FileUtil.copyFile(mySrcFile, myDestFile)) {
                            insToAlbum(myDestFile);
                            Toast.makeText(ImageDetailsActivity.this, "保存成功",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ImageDetailsActivity.this, "已经存在",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Registers the copied file with the media store so gallery apps list it; the MIME type is
     * always image/jpeg whatever the file holds.
     */
    protected void insToAlbum(File myDestFile) {
        ContentValues values = new ContentValues(7);
        // The title is the current time in milliseconds, so two saves give different titles.
        values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "");
        values.put(MediaStore.Images.Media.DATE_TAKEN, "");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, myDestFile.getPath());
        values.put(MediaStore.Images.ImageColumns.SIZE, myDestFile.length());

        // Inserted into the external images collection, with DATA pointing at the copied file's
        // path.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Example: selecting index 2 of 10 URLs shows "3/10".
     */
    public void onPageSelected(int currentPage) {
        mPosition = currentPage;
        pageText.setText((currentPage + 1) + "/" + surl.length);
    }

    /**
     * Builds one page per URL; views are inflated fresh each time and removed on destroy, with no
     * reuse.
     */
    class ViewPagerAdapter extends PagerAdapter {

        /**
         * Decides between a thumbnail with a "look original" button and a direct original load,
         * starts the load, then wires zoom and drag gestures.
         */
        public Object instantiateItem(ViewGroup container,
                                      final int position) {
            final ImageLoaderHolder holder_img = new ImageLoaderHolder();
            View view = LayoutInflater.from(ImageDetailsActivity.this)
                    .inflate(R.layout.image_details_item, null);
            // This local shadows the activity field, so the click handler below always works on
            // this page's own index, not the current page.
            final int mPosition = position;
            final ImageView imageView = (ImageView) view
                    .findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) view
                    .findViewById(R.id.progressBar);
            final ImageView look_original_img = (ImageView) view
                    .findViewById(R.id.look_original_img);

            // First-load callback: bitmaps at least as wide as the screen are shown unchanged,
            // narrower ones are resized to screen size; the spinner is hidden even when the bitmap
            // is null.
            final ImageLoader.OnLoadListener mImageOnLoadListener = new ImageLoader.OnLoadListener() {
                public void onLoad(ImageView imageView, Bitmap bitmap) {
                    if (bitmap != null) {
                        if (bitmap.getWidth() >= screenWidth) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            /**************************************************************
                             * 按比例扩大图片的大小
                             **************************************************************/
                            ImageScaling imageScaling = new ImageScaling();
                            Bitmap bitmapBig = imageScaling.resizeImage(bitmap,
                                    screenWidth, screenHeight);
                            imageView.setImageBitmap(bitmapBig);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }
            };

            // Callback for the "look original" reload: besides scaling like the first one, it
            // hides the button, found through the image's parent layout.
            final ImageLoader.OnLoadListener mImageOnLoadListener2 = new ImageLoader.OnLoadListener() {
                public void onLoad(ImageView imageView, Bitmap bitmap) {
                    if (bitmap != null) {
                        if (bitmap.getWidth() >= screenWidth) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            /**************************************************************
                             * 按比例扩大图片的大小
                             **************************************************************/
                            ImageScaling imageScaling = new ImageScaling();
                            Bitmap bitmapBig = imageScaling.resizeImage(bitmap,
                                    screenWidth, screenHeight);
                            imageView.setImageBitmap(bitmapBig);
                        }

                        View view = (View) imageView.getParent();
                        if (view != null) {
                            ImageView imageview = (ImageView) view
                                    .findViewById(R.id.look_original_img);
                            if (imageview != null) {
                                imageview.setVisibility(View.GONE);
                            }
                        }

                    }

                    progressBar.setVisibility(View.GONE);
                }
            };

            // The spinner shows until one of the callbacks hides it.
            progressBar.setVisibility(View.VISIBLE);
            imageView.setTag(position);
            String fileName = FileUtil
                    .getFileFullNameByUrl(surl[position]);
            // This check appends "_original" after the full name, for example
            // "photo.jpg_original".
            File file = new File(Setting.PICTURE_PATH, fileName.concat("_original"));
            // The thumbnail path runs only when that file is absent and the URL still has a query
            // string; otherwise the page loads the original directly.
            if (!BitmapTool.doesExisted(file) && surl[position].contains("?")) {
                // Example: "photo.jpg" becomes "photo_small.jpg", and "photo" becomes
                // "photo_small".
                if (fileName.contains(".")) {
                    String tmp = fileName.substring(0, fileName.lastIndexOf("."));
                    fileName = fileName.replace(tmp, tmp.concat("_small"));
                } else {
                    fileName = fileName.replace(fileName, fileName.concat("_small"));
                }

                // The "_h" drawable marks the button as active until the original is requested.
                look_original_img.setImageResource(R.drawable.look_original_img_h);
                look_original_img.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        // After the first click the query is gone from surl, so later clicks do
                        // nothing; the save button also sees the stripped URL.
                        if (surl[mPosition].contains("?")) {
                            // 去掉参数后加载原图
                            surl[mPosition] = surl[mPosition].substring(0, surl[mPosition].lastIndexOf("?"));
                            holder_img.setImageUrl(surl[mPosition]);
                            String fileName = FileUtil.getFileFullNameByUrl(surl[mPosition]);
                            if (fileName.contains(".")) {
                                String tmp = fileName.substring(0,fileName.lastIndexOf("."));
                                fileName = fileName.replace(tmp, tmp.concat("_original"));
                            } else {
                                fileName = fileName.replace(fileName,fileName.concat("_original"));
                            }

                            // Reuses this page's holder, replacing the URL and name set for the
                            // thumbnail, and loads the original into the same visible ImageView.
                            look_original_img.setImageResource(R.drawable.look_original_img);
                            holder_img.setImageName(fileName);
                            holder_img.setImageView(imageView);
                            holder_img.setPosition(mPosition);
                            progressBar.setVisibility(View.VISIBLE);
                            mImageLoader.loadImage(holder_img, mImageOnLoadListener2);
                        }
                    }
                });
            } else {
                // Pages with a cached original or a query-free URL load directly under the
                // "_original" name with no reload button.
                if (fileName.contains(".")) {
                    String tmp = fileName.substring(0, fileName.lastIndexOf("."));
                    fileName = fileName.replace(tmp, tmp.concat("_original"));
                } else {
                    fileName = fileName.replace(fileName, fileName.concat("_original"));
                }
                look_original_img.setVisibility(View.GONE);
            }

            // The holder URL still carries any query string, so on the thumbnail path the small
            // version is what gets requested.
            holder_img.setImageUrl(surl[position]);
            holder_img.setImageName(fileName);
            holder_img.setImageView(imageView);
            holder_img.setPosition(position);
            mImageLoader.loadImage(holder_img, mImageOnLoadListener);

            // Returns true for every event, so the image takes all touches; the scale type is
            // switched to MATRIX on each one so the matrix set below is applied.
            imageView.setOnTouchListener(new View.OnTouchListener() {

                // Per-page gesture state: savedMatrix is the baseline each move is applied to,
                // start is the first finger, mid is the pinch centre.
                Matrix matrix = new Matrix();
                Matrix savedMatrix = new Matrix();
                PointF start = new PointF();
                PointF mid = new PointF();
                float oldDist = 1f;// 两个手指的开始距离
                static final int NONE = 0;
                static final int DRAG = 1;
                static final int ZOOM = 2;
                int mode = NONE;

                long startTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    float scale;
                    // Masking the action strips the pointer index bits so the second finger's down
                    // and up match the POINTER cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        // Starts a drag from the matrix the image currently has, so a new gesture
                        // continues from the last pan or zoom.
                        case MotionEvent.ACTION_DOWN:// 手指压下屏幕
                            matrix.set(view.getImageMatrix());
                            savedMatrix.set(matrix);
                            start.set(event.getX(), event.getY());
                            mode = DRAG;
                            startTime = System.currentTimeMillis();
                            break;
                        // Zoom starts only when the two fingers are more than 10 pixels apart,
                        // which keeps later scale ratios from dividing by a near-zero distance.
                        case MotionEvent.ACTION_POINTER_DOWN:// 当触点不是第一个，发生多点触屏时
                            oldDist = spacing(event);
                            if (oldDist > 10f) {
                                savedMatrix.set(matrix);
                                midPoint(mid, event);
                                mode = ZOOM;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (mode == DRAG) {
                                System.currentTimeMillis();
                            }
                            break;
                        // Lifting one of two fingers ends the gesture; a new drag begins only with
                        // the next first-finger press.
                        case MotionEvent.ACTION_POINTER_UP:
                            mode = NONE;
                            break;
                        case MotionEvent.ACTION_MOVE:// 手指在屏幕上移动，改事件会被不断触发
                            // Each move resets to savedMatrix before applying the total offset
                            // from the start point, so offsets do not pile up across move events.
                            if (mode == DRAG) {

                                matrix.set(savedMatrix);
                                matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);// 这里更新了模板矩阵
                            } else if (mode == ZOOM) {
                                float newDist = spacing(event);
                                if (newDist > 10f) {
                                    matrix.set(savedMatrix);
                                    // Example: fingers first 100 px apart and now 150 px give
                                    // scale 1.5 about the midpoint saved at the second finger's
                                    // press.
                                    scale = newDist / oldDist;
                                    matrix.postScale(scale, scale, mid.x, mid.y);
                                }
                            }
                            break;
                    }
                    // The matrix is applied after every event, even one that changed nothing.
                    view.setImageMatrix(matrix);
                    return true;
                }

                // 触碰两点间距离
                private float spacing(MotionEvent event) {
                    // Distance between pointers 0 and 1; for example (0,0) and (30,40) give 50.
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    return FloatMath.sqrt(x * x + y * y);
                }

                // 取手势中心点
                private void midPoint(PointF point, MotionEvent event) {
                    // Average of the two pointer positions; (0,0) and (30,40) give (15,20).
                    float x = event.getX(0) + event.getX(1);
                    float y = event.getY(0) + event.getY(1);
                    point.set(x / 2, y / 2);
                }
            });
            container.addView(view);
            return view;
        }

        /**
         * One page per URL, so the count is fixed by the array passed in.
         */
        public int getCount() {
            return surl.length;
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * POSITION_NONE tells the ViewPager that no existing page keeps its position, so pages are
         * rebuilt whenever the data set is reported as changed.
         */
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Removes the view that instantiateItem returned as the page key.
         */
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
