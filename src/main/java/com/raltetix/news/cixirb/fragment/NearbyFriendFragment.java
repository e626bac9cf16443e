/*
 * Shows up to nine nearby users as avatar tiles placed at random offsets around the signed-in
 * user's own avatar, with a rule that keeps tiles from overlapping each other or the centre. The
 * host activity, application and image loader are taken in onAttach, and onCreate turns the dp
 * sizes into pixel diameters and a maximum offset. onCreateView inflates the view once, collects
 * the nine slots and starts GetFriendTask, which fetches the list off the UI thread and fills slot
 * i with friend i. setRandomMargin asks isExMargin to test each candidate offset against the
 * offsets already recorded in imageMargins. onResume reloads the centre avatar, and setRefresh
 * restarts the fetch.
 */
package com.raltetix.news.cixirb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.common.DensityUtil;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.NearByFriendRequestData;
import com.raltetix.news.cixirb.data.NearByFriendResponseData;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.GifView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NearbyFriendFragment extends Fragment {

    private XiaoDingApplication mApplication;
    private ImageLoader mImageLoader;
    private MenuFragmentActivity mMyFragment = null;
    /**
     * Replaced as a whole by the response list in onPostExecute; the click listeners capture ids
     * from it at fill time.
     */
    private List<NearByFriendResponseData.NearByFriendData> mFriendList = new ArrayList<NearByFriendResponseData.NearByFriendData>();

    /**
     * The four slot lists are parallel: index i in each holds the parts of tile i, in layout order
     * 1 to 9, and onPostExecute indexes all of them from 0 to 8.
     */
    private List<RelativeLayout> layoutList = new ArrayList<RelativeLayout>();
    private List<TextView> textList = new ArrayList<TextView>();
    private List<ImageView> imgIconList = new ArrayList<ImageView>();
    private List<CircularImage> circularImageList = new ArrayList<CircularImage>();

    private FrameLayout nearbyRelativeLayout;
    private CircularImage myAvartar;
    private ImageView mVicon;
    private TextView nickName;
    private GifView gif1;//动效

    private View mView;
    private GetFriendTask task;
    /**
     * Largest random offset in pixels; the default is always overwritten in onCreate.
     */
    private int displayR = 300;
    /**
     * Friend and centre avatar diameters in pixels plus 2; recomputed in onCreate.
     */
    private int avartar2R = 67;
    private int myAvartar2R = 87;

    /**
     * Offsets of tiles placed in the current fill, stored as {left, -top, -right, bottom, key};
     * entry 0 is an all-zero row standing for the centre avatar.
     */
    private List<int[]> imageMargins = new ArrayList<int[]>();
    private String avartarOld = "";

    public NearbyFriendFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MenuFragmentActivity, otherwise a ClassCastException
        // is thrown at attach time.
        mMyFragment = (MenuFragmentActivity) activity;
        mApplication = (XiaoDingApplication) activity.getApplication();
        mImageLoader = new ImageLoader(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        mMyFragment.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // If dp2px yields 134, 174 and 656 for 67, 87 and 328 dp, then avartar2R = 136 and
        // myAvartar2R = 176; on a 720-px-wide screen layoutH stays 656 and displayR = 328 - 68 =
        // 260.
        avartar2R = DensityUtil.dp2px(mMyFragment, 67) + 2;
        myAvartar2R = DensityUtil.dp2px(mMyFragment, 87) + 2;
        int layoutH = DensityUtil.dp2px(mMyFragment, 328);
        // Caps the square area at the screen width so narrow screens shrink the spread of offsets.
        if (layoutH >= dm.widthPixels)
            layoutH = dm.widthPixels;
        // Half the area less half a friend avatar.
        displayR = layoutH / 2 - avartar2R / 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built and the fetch started only on the first call; later calls reuse the
        // cached view and its tiles without refetching.
        if (mView == null) {
            mView = inflater.inflate(R.layout.nearby_friend_layout, null);
            findview(mView);
            task = new GetFriendTask();
            task.execute();

        }

        // A view can have only one parent, so the cached view is detached from the old container
        // before being returned; adding it again while attached would throw.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void findview(View view) {
        nearbyRelativeLayout = (FrameLayout) view.findViewById(R.id.nearbyRelativeLayout);//view布局


        //动效
        gif1 = (GifView) view.findViewById(R.id.gif);
        // Loads the looping circle animation shown behind the avatars.
        gif1.setMovieResource(R.raw.circle);
        //end

        layoutList.add((RelativeLayout) view.findViewById(R.id.LinearLayout1));
        layoutList.add((RelativeLayout) view.findViewById(R.id.LinearLayout2));
        layoutList.add((RelativeLayout) view.findViewById(R.id.LinearLayout3));
        layoutList.add((RelativeLayout) view.findViewById(R.id.LinearLayout4));
        layoutList.add((RelativeLayout) view.findViewById(R.id.LinearLayout5));
        layoutList.add((RelativeLayout) view.findViewById(R.id.LinearLayout6));
        layoutList.add((RelativeLayout) view.findViewById(R.id.LinearLayout7));
        layoutList.add((RelativeLayout) view.findViewById(R.id.LinearLayout8));
        layoutList.add((RelativeLayout) view.findViewById(R.id.LinearLayout9));


        textList.add((TextView) view.findViewById(R.id.textView1));
        textList.add((TextView) view.findViewById(R.id.textView2));
        textList.add((TextView) view.findViewById(R.id.textView3));
        textList.add((TextView) view.findViewById(R.id.textView4));
        textList.add((TextView) view.findViewById(R.id.textView5));
        textList.add((TextView) view.findViewById(R.id.textView6));
        textList.add((TextView) view.findViewById(R.id.textView7));
        textList.add((TextView) view.findViewById(R.id.textView8));
        textList.add((TextView) view.findViewById(R.id.textView9));

        circularImageList.add((CircularImage) view.findViewById(R.id.avatar1));
        circularImageList.add((CircularImage) view.findViewById(R.id.avatar2));
        circularImageList.add((CircularImage) view.findViewById(R.id.avatar3));
        circularImageList.add((CircularImage) view.findViewById(R.id.avatar4));
        circularImageList.add((CircularImage) view.findViewById(R.id.avatar5));
        circularImageList.add((CircularImage) view.findViewById(R.id.avatar6));
        circularImageList.add((CircularImage) view.findViewById(R.id.avatar7));
        circularImageList.add((CircularImage) view.findViewById(R.id.avatar8));
        circularImageList.add((CircularImage) view.findViewById(R.id.avatar9));


        imgIconList.add((ImageView) view.findViewById(R.id.my_v_icon1));
        imgIconList.add((ImageView) view.findViewById(R.id.my_v_icon2));
        imgIconList.add((ImageView) view.findViewById(R.id.my_v_icon3));
        imgIconList.add((ImageView) view.findViewById(R.id.my_v_icon4));
        imgIconList.add((ImageView) view.findViewById(R.id.my_v_icon5));
        imgIconList.add((ImageView) view.findViewById(R.id.my_v_icon6));
        imgIconList.add((ImageView) view.findViewById(R.id.my_v_icon7));
        imgIconList.add((ImageView) view.findViewById(R.id.my_v_icon8));
        imgIconList.add((ImageView) view.findViewById(R.id.my_v_icon9));

        mVicon = (ImageView) view.findViewById(R.id.my_v_icon);
        myAvartar = (CircularImage) view.findViewById(R.id.myAvatar);//中间头像

        nickName = (TextView) view.findViewById(R.id.myTextView);

        // Fills the centre label, and shows the badge only when the user's type id is 1.
        nickName.setText(mApplication.mAppContent.getNickName());
        if (mApplication.mAppContent.getUserTypeId() == 1)//判断登录后的用户是否是V2会员
            mVicon.setVisibility(View.VISIBLE);
        else
            mVicon.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mImageLoader.setESystime();
        // The centre avatar is reloaded only when the header image URL differs from avartarOld.
        if (!avartarOld.equals(mApplication.mAppContent.getHeaderImage())) {

            // Position and tag 0 belong to the centre avatar; friend tiles use 1 to 9, so the two
            // kinds of load never share a position.
            myAvartar.setTag(0);
            myAvartar.setImageResource(ImageUtil.getDefaultAvatar());
            myAvartar.setImageBitmap(null);
            String fileName = FileUtil.getFileFullNameByUrl(mApplication.mAppContent.getHeaderImage());

            ImageLoaderHolder holder_img = new ImageLoaderHolder();
            holder_img.setPosition(0);
            holder_img.setImageUrl(mApplication.mAppContent.getHeaderImage());
            holder_img.setImageName(fileName);
            holder_img.setImageView(myAvartar);
            mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {

                @Override
                public void onLoad(ImageView imageView, Bitmap bitmap) {
                    // A null bitmap leaves whatever the view already shows.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 随机设置内容位置
     */
    private void setRandomMargin(android.widget.FrameLayout.LayoutParams lp, int index) {
        // Picks a quadrant key (0 to 2 at first); each key sets the two margins that push the tile
        // into one diagonal quadrant. For the first five tries the key stays fixed; from the sixth
        // it cycles as _loop % 4, so tries 6, 7, 8 and 9 use keys 2, 3, 0 and 1, and only then can
        // key 3 be used.
        Random random = new Random();

        int key = random.nextInt(3);
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // Hidden until a free spot is found; after 20 failed tries the tile stays hidden and
        // nothing is added to imageMargins.
        layoutList.get(index).setVisibility(View.GONE);
        int _loop = 0;
        // 最多尝试20次，找不到不重叠的位置则保持隐藏
        while (_loop < 20) {
            if (++_loop > 5) {
                key = _loop % 4;
                System.out.println("key=====" + key);
            }
            switch (key) {
                case 0:
                    right = random.nextInt(displayR);
                    bottom = random.nextInt(displayR);
                    break;
                case 1:
                    right = random.nextInt(displayR);
                    top = random.nextInt(displayR);
                    break;
                case 2:
                    bottom = random.nextInt(displayR);
                    left = random.nextInt(displayR);
                    break;
                case 3:
                    left = random.nextInt(displayR);
                    top = random.nextInt(displayR);
                    break;
            }
            // The signed values give the tile a position of (left - right, bottom - top); e.g.
            // left 100 and bottom 50 give (100, 50), stored as {100, 0, 0, 50, key}.
            if (!isExMargin(left, -top, -right, bottom, index)) {
                imageMargins.add(new int[]{left, -top, -right, bottom, key});

                lp.setMargins(left, top, right, bottom);

                layoutList.get(index).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 判断头像的位置是否重叠
     */
    private boolean isExMargin(int x1, int y2, int x2, int y1, int loop) {
        // Returns true when the candidate lies closer than the allowed distance to any recorded
        // offset. Entry 0 is the centre, so its limit is half the centre diameter plus half a
        // friend diameter; every later entry uses a full friend diameter. With diameters 176 and
        // 136 the limits are 156 and 136, and a candidate at (100, 50) is about 111 from the
        // centre, so it counts as overlapping.
        int r2 = myAvartar2R / 2 + avartar2R / 2;
        boolean rf = false;
        for (int i = 0; i < imageMargins.size(); i++) {
            if (i > 0)
                r2 = avartar2R;
            int a, b, c;
            int[] margins = imageMargins.get(i);
            a = Math.abs(x1 + x2 - margins[0] - margins[2]);
            b = Math.abs(y1 + y2 - margins[1] - margins[3]);
            // When the two offsets share an axis, the distance is simply a + b.
            if ((a == 0) || (b == 0)) {
                if ((a + b) < r2) {
                    rf = true;
                    break;
                }
            }
            // The distance is truncated to int, so 155.9 becomes 155 and still counts as
            // overlapping when the limit is 156.
            c = (int) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
            if (c < r2) {
                rf = true;
                break;
            }
        }
        return rf;
    }


    private class GetFriendTask extends AsyncTask<String, Void, NearByFriendResponseData> {
        @Override
        protected void onPreExecute() {
            // Hides every tile while loading; tiles that have no data stay hidden afterwards.
            for (RelativeLayout layout : layoutList)
                layout.setVisibility(View.GONE);
        }

        @Override
        protected NearByFriendResponseData doInBackground(String... params) {
            NearByFriendRequestData requestData = new NearByFriendRequestData();
            ApiAccessor apiAccessor = new ApiAccessor(mApplication, 2);
            NearByFriendResponseData responseData = (NearByFriendResponseData) apiAccessor
                    .execute(requestData);
            if (responseData == null) {
                responseData = null;
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(NearByFriendResponseData data) {
            if (data != null) {
                // A null or empty list leaves all tiles hidden and the area's visibility
                // unchanged.
                mFriendList = data.getData();


                if (mFriendList != null && mFriendList.size() > 0) {   //如果查不到附近的人就不显示

                    nearbyRelativeLayout.setVisibility(View.VISIBLE);

                    // Placement restarts on every fill, with the centre placeholder as entry 0 so
                    // that each offset is checked against the centre first.
                    imageMargins.clear();
                    imageMargins.add(new int[5]);

                    // There are nine fixed slots, so friends beyond the ninth are not shown, and
                    // slots without a friend are hidden.
                    for (int i = 0; i < 9; i++) {
                        if (i >= mFriendList.size()) {
                            layoutList.get(i).setVisibility(View.GONE);
                        } else {

                            final String userInfoId = mFriendList.get(i).getUserInfoId();
                            android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) layoutList
                                    .get(i).getLayoutParams();

                            // Modifies lp in place and may leave the tile hidden when no free spot
                            // is found.
                            setRandomMargin(lp, i);//传入随机生成内容位置

                            layoutList.get(i).setLayoutParams(lp);

                            layoutList.get(i).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {

                                    // Tapping one's own tile does nothing; otherwise the id is
                                    // parsed as a long, which throws NumberFormatException if it
                                    // is not numeric.
                                    if (userInfoId != null && !userInfoId.equals(String.valueOf(mApplication.mAppContent.getId()))) {
                                       Intent intent = new Intent(mMyFragment, TaQzoneActivity.class);
                                        intent.putExtra("userInfoId", Long.valueOf(userInfoId));
                                        startActivity(intent);
                                    }
                                }
                            });


                            if (mFriendList.get(i).getUserTypeId() == 1)//判断进入附近时用户是否为V2类型
                                imgIconList.get(i).setVisibility(View.VISIBLE);
                            else
                                imgIconList.get(i).setVisibility(View.GONE);

                            textList
                                    .get(i)
                                    .setText(mFriendList.get(i).getNickName());

                            // Tag and load position are i + 1 so they stay apart from the centre
                            // avatar's 0.
                            circularImageList.get(i)
                                    .setTag(i + 1);
                            circularImageList.get(i).setImageResource(
                                    ImageUtil.getDefaultAvatar());
                            circularImageList.get(i).setImageBitmap(null);

                            String fileName = FileUtil
                                    .getFileFullNameByUrl(mFriendList
                                            .get(i).getHeadImage());

                            ImageLoaderHolder holder_img = new ImageLoaderHolder();
                            holder_img.setPosition(i + 1);
                            holder_img.setImageUrl(mFriendList.get(i)
                                    .getHeadImage());
                            holder_img.setImageName(fileName);
                            holder_img.setImageView(circularImageList
                                    .get(i));
                            mImageLoader.loadImage(holder_img,
                                    new ImageLoader.OnLoadListener() {

                                        @Override
                                        public void onLoad(ImageView imageView, Bitmap bitmap) {
                                            if (bitmap != null) {
                                                imageView.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                        }
                    }
                }
            } else {
                // A failed fetch is only logged; the tiles stay hidden from onPreExecute.
                Log.e("NearByFriendResponseData", "null");
            }
        }
    }


    /**
     * Cancels a running fetch, so its result is not applied, and starts a new one; it relies on
     * findview having filled the slot lists.
     */
    public void setRefresh() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task = new GetFriendTask();
        task.execute();
    }
}
