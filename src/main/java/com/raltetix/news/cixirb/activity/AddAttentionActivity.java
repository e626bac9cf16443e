/*
 * Shows a two-pane screen: a left list of classifications drives a right list of attention items
 * fetched from the server, and the user can add or remove items from their followed set. On
 * create, GetClassifyTask loads the classifications and then starts GetAttentionListTask for the
 * first one. Tapping a classification cancels any running list task and starts a new one for that
 * id. Adding writes a record through AttentionDao, then AddAttentionTask posts every stored id.
 * Removing runs DelAttentionTask, which deletes the record locally and posts the remaining ids.
 * Either action sets haveChanged, which makes leaving the screen return RESULT_OK.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.dao.AttentionDao;
import com.raltetix.news.cixirb.data.GetAttentionClassifyRequestData;
import com.raltetix.news.cixirb.data.GetAttentionClassifyResponseData;
import com.raltetix.news.cixirb.data.GetAttentionClassifyResponseData.ClassifyData;
import com.raltetix.news.cixirb.data.GetAttentionListRequestData;
import com.raltetix.news.cixirb.data.GetAttentionListResponseData;
import com.raltetix.news.cixirb.data.GetAttentionListResponseData.AttentionData;
import com.raltetix.news.cixirb.data.GetUserAttentionResponseData;
import com.raltetix.news.cixirb.data.PostUserAttentionRequestData;
import com.raltetix.news.cixirb.data.PostUserAttentionResponseData;
import com.raltetix.news.cixirb.view.CircularImage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AddAttentionActivity extends BaseFragmentActivity {
    /**
     * GetClassifyTask replaces this list as a whole, and the left adapter reads it directly, so
     * each change must be followed by notifyDataSetChanged on the UI thread.
     */
    private List<ClassifyData> classifyList = new ArrayList<ClassifyData>();
    /**
     * Index into classifyList of the highlighted row; it starts at 0 to match the first
     * classification, which is loaded automatically.
     */
    private int classifySelectPos = 0;
    private LinearLayout left_line;

    private ClassifyListAdapter adpter1;
    private AttentionDataListAdapter adpter2;
    private ListView listview1, listview2;
    /**
     * Backing list for the right adapter, swapped out with each classification's response.
     */
    private List<AttentionData> attentionData = new ArrayList<AttentionData>();
    /**
     * The most recent list request, kept so that a newer selection can cancel it while it is still
     * running.
     */
    private GetAttentionListTask task;
    private ImageLoader mImageLoader;
    private ProgressBar progressBar1, progressBar2;
    /**
     * Set to true once the user adds or removes an attention on this screen; it is read only when
     * leaving, to choose the result code.
     */
    private boolean haveChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_attention_layout);
        // findViews must run first, because initData attaches the adapters to listview1 and
        // listview2 and setListener uses left_line.
        findViews();
        initData();
        setListener();
        // Attention rows can only appear after the list task started below returns data, so the
        // loader exists before any row's getView uses it.
        mImageLoader = new ImageLoader(this);
        new GetClassifyTask().execute();
    }

    private void setListener() {
        left_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets RESULT_OK only when something was followed or unfollowed;
                // otherwise no result is set.
                if (haveChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Only the back key is consumed, returning true after the same result handling as the
        // left_line tap; every other key returns false.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (haveChanged) {
                setResult(RESULT_OK);
            }
            finish();

            result = true;
            break;
        default:
            break;
        }

        return result;
    }

    private void initData() {
        adpter1 = new ClassifyListAdapter(this);
        listview1.setAdapter(adpter1);
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The selection is recorded before the redraw at the end, so getView highlights
                // the tapped row.
                classifySelectPos = arg2;
                // A cancelled AsyncTask skips onPostExecute, so an older classification's list
                // cannot overwrite the list requested here.
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
                task = new GetAttentionListTask(classifyList.get(arg2).getId());
                task.execute();
                adpter1.notifyDataSetChanged();
            }
        });

        adpter2 = new AttentionDataListAdapter(this);
        listview2.setAdapter(adpter2);
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Opens the item's site in OtherWebActivity, passing its URL, a title and nav text
                // built from its name, and fixed text and image URL extras.
                AttentionData data = attentionData.get(arg2);
                Intent mIntent = new Intent(AddAttentionActivity.this, OtherWebActivity.class);
                mIntent.putExtra("webUrl", data.getSiteUrl());
                mIntent.putExtra("title", "慈溪新闻-" + data.getName() + " ");
                mIntent.putExtra("mNavText", data.getName());
                mIntent.putExtra("mContent", "查看更多关注号请下载慈溪新闻！");
                mIntent.putExtra("mImageUrl", "http://static.example/images/appicon.png");
                startActivity(mIntent);
            }
        });
    }

    private void findViews() {
        listview1 = (ListView) findViewById(R.id.listView1);
        listview2 = (ListView) findViewById(R.id.listView2);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        left_line = (LinearLayout) findViewById(R.id.left_line);
    }

    /**
     * Stores a row's views in the recycled view's tag, so getView does not look them up again on
     * each bind.
     */
    class ClassifyViewHolder {
        public TextView textView;
        public LinearLayout outBg;
    }

    public class ClassifyListAdapter extends BaseAdapter {
        private LayoutInflater lif;

        public ClassifyListAdapter(Context c) {
            lif = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return classifyList.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself rather than the ClassifyData; code here reads
            // classifyList directly instead.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ClassifyViewHolder holder;
            // A null view means no row is available for reuse, so one is inflated and given a new
            // holder; otherwise the holder comes from the tag.
            if (view == null) {
                holder = new ClassifyViewHolder();
                view = getLayoutInflater().inflate(R.layout.classify_item, null);
                holder.outBg = (LinearLayout) view.findViewById(R.id.classifyLayout);
                holder.textView = (TextView) view.findViewById(R.id.textView1);
                view.setTag(holder);
            } else {
                holder = (ClassifyViewHolder) view.getTag();
            }
            // Both branches set the colours because a recycled row still carries the previous
            // row's state: white on green when selected, black on light grey otherwise.
            if (classifySelectPos == position) {
                holder.textView.setTextColor(getResources().getColor(R.color.color_white));
                holder.outBg.setBackgroundColor(getResources().getColor(R.color.attention_green));
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.font_black));
                holder.outBg.setBackgroundColor(getResources().getColor(R.color.font_light_grey));
            }
            holder.textView.setText(classifyList.get(position).getClassifyName());
            return view;
        }
    }

    public class AttentionDataListAdapter extends BaseAdapter {

        private LayoutInflater lif;

        public AttentionDataListAdapter(Context c) {
            lif = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return attentionData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AttentionViewHolder holder;
            // As in the classification adapter, a new row is inflated only when no recycled view
            // is supplied.
            if (convertView == null) {
                holder = new AttentionViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.attentin_list_item, null);
                holder.icon = (CircularImage) convertView.findViewById(R.id.imageView1);
                holder.name = (TextView) convertView.findViewById(R.id.textView1);
                holder.select = (TextView) convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (AttentionViewHolder) convertView.getTag();
            }
            holder.name.setText(attentionData.get(position).getName());
            holder.icon.setTag(position);
            // The icon is reset to the placeholder before the asynchronous load, so a recycled row
            // does not keep showing another item's image.
            holder.icon.setImageResource(R.drawable.folder);
            // FileUtil derives a file name from the image URL; the loader receives it together
            // with the URL, position and view through an ImageLoaderHolder.
            String fileName = FileUtil.getFileFullNameByUrl(attentionData.get(position).getImage());

            ImageLoaderHolder holder_img = new ImageLoaderHolder();
            holder_img.setPosition(position);
            holder_img.setImageUrl(attentionData.get(position).getImage());
            holder_img.setImageName(fileName);
            holder_img.setImageView(holder.icon);

            mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
                @Override
                public void onLoad(ImageView imageView, Bitmap bitmap) {
                    // A null bitmap falls back to the same placeholder set above.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.drawable.folder);
                    }
                }
            });

            // Selected rows get the chosen drawable and a remove handler; others get the add
            // drawable and an add handler. Both listeners are reassigned on every bind because the
            // row may be recycled for another position.
            if (attentionData.get(position).isUserSelected()) {
                holder.select.setBackgroundResource(R.drawable.attention_choose);
                holder.select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Default attentions cannot be removed
                        if (!attentionData.get(position).isIsDefaultAttention()) {
                            // The flag is flipped and the row redrawn at once. Removal then runs
                            // in the background with the id as a string, which DelAttentionTask
                            // parses back with Integer.valueOf.
                            attentionData.get(position).setUserSelected(false);
                            adpter2.notifyDataSetChanged();
                            haveChanged = true;
                            new DelAttentionTask().execute(String.valueOf(attentionData.get(position).getId()));
                        }
                    }
                });
            } else {
                holder.select.setBackgroundResource(R.drawable.attention_add);
                holder.select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The row shows as selected right away, before the local write and the
                        // server call.
                        attentionData.get(position).setUserSelected(true);
                        adpter2.notifyDataSetChanged();
                        try {
                            // Copies the item's fields into a GetUserAttentionResponseData record;
                            // the selected and default flags are stored as the strings "true" or
                            // "false".
                            AttentionDao dao = new AttentionDao(mApplication.getDatabaseHelper());
                            GetUserAttentionResponseData data = new GetUserAttentionResponseData();
                            data.setId(attentionData.get(position).getId());
                            data.setClientId(String.valueOf(attentionData.get(position).getClientId()));
                            data.setName(attentionData.get(position).getName());
                            data.setImage(attentionData.get(position).getImage());
                            data.setSiteUrl(attentionData.get(position).getSiteUrl());
                            data.setCreateDate(attentionData.get(position).getCreateDate());
                            data.setSortIndex(attentionData.get(position).getSortIndex());
                            data.setCity(attentionData.get(position).getCity());
                            data.setAttentionClassifyId(attentionData.get(position).getAttentionClassifyId());
                            data.setUserSelected("true");
                            data.setIsDefaultAttention(attentionData.get(position).isIsDefaultAttention() ? "true" : "false");
                            // The new record's position is the current count, so it follows the
                            // stored entries: with 3 records stored, it gets position 3.
                            data.setPosition((int) dao.countOf());
                            dao.createIfNotExists(data);
                            // haveChanged is set only if the local write did not throw.
                            haveChanged = true;
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Runs after the local write attempt, so the posted id list includes this
                        // item whenever it was stored.
                        new AddAttentionTask().execute();
                    }
                });
            }
            return convertView;
        }
    }

    class AttentionViewHolder {
        public CircularImage icon;
        public TextView name;
        public TextView select;
    }

    private class GetClassifyTask extends AsyncTask<String, Void, GetAttentionClassifyResponseData> {
        @Override
        protected void onPreExecute() {
            // The classification spinner stays visible until onPostExecute hides it, whatever the
            // outcome.
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected GetAttentionClassifyResponseData doInBackground(String... args) {
            GetAttentionClassifyRequestData requestData = new GetAttentionClassifyRequestData();
            ApiAccessor jSONAccessor = new ApiAccessor(mApplication, 2);
            // The cast relies on the accessor returning the response type that matches this
            // request type.
            GetAttentionClassifyResponseData responseData = (GetAttentionClassifyResponseData) jSONAccessor.execute(requestData);
            return responseData;
        }

        @Override
        protected void onPostExecute(GetAttentionClassifyResponseData data) {
            progressBar1.setVisibility(View.GONE);
            // Only a non-empty response replaces classifyList; a null or empty result keeps the
            // current list and is just logged.
            if (data != null && data.getData() != null && data.getData().size() > 0) {
                Log.e("mData", "GetAttentionClassifyResponseData");
                classifyList = data.getData();

                adpter1.notifyDataSetChanged();
                // Any list request still running for an earlier selection is cancelled before the
                // first classification's list is requested.
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
                // Loads the first classification, which matches the initial classifySelectPos of
                // 0.
                task = new GetAttentionListTask(classifyList.get(0).getId());
                task.execute();
            } else {
                Log.e("mData", "null");
            }

        }
    }

    private class GetAttentionListTask extends AsyncTask<String, Void, GetAttentionListResponseData> {
        /**
         * Classification id captured at construction and sent as a string in the request.
         */
        private int reqId = 0;

        public GetAttentionListTask(int classifyId) {
            reqId = classifyId;
        }

        @Override
        protected void onPreExecute() {
            progressBar2.setVisibility(View.VISIBLE);
        }

        @Override
        protected GetAttentionListResponseData doInBackground(String... params) {
            GetAttentionListRequestData requestData = new GetAttentionListRequestData();
            requestData.setClassifyId(String.valueOf(reqId));
            ApiAccessor jSONAccessor = new ApiAccessor(mApplication, 2);
            GetAttentionListResponseData responseData = (GetAttentionListResponseData) jSONAccessor.execute(requestData);
            return responseData;
        }

        @Override
        protected void onPostExecute(GetAttentionListResponseData data) {
            progressBar2.setVisibility(View.GONE);
            // A null response leaves the current items on screen; any other response replaces
            // attentionData with its data.
            if (data != null) {
                Log.e("mData", "GetAttentionListResponseData");
                attentionData = data.getData();
                adpter2.notifyDataSetChanged();
            } else {
                Log.e("mData", "null");
            }
        }
    }

    // Sends the comma-separated ids of all locally stored attentions to the server
    class AddAttentionTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... arg0) {
            ApiAccessor jsonAccessor = new ApiAccessor(AddAttentionActivity.this, 1);
            PostUserAttentionRequestData requestData = new PostUserAttentionRequestData();
            requestData.setInUrl(true);
            try {
                AttentionDao dao = new AttentionDao(mApplication.getDatabaseHelper());
                // With no stored rows, nothing is sent and the task returns false.
                if (dao.countOf() > 0) {
                    List<GetUserAttentionResponseData> data = dao.queryForAll();
                    String str = "";
                    // Joins the ids with commas and no trailing comma: ids 4, 7 and 9 give
                    // "4,7,9".
                    for (int i = 0; i < data.size(); i++) {
                        if (i != (data.size() - 1))
                            str = str + data.get(i).getId() + ",";
                        else
                            str = str + data.get(i).getId();
                    }

                    requestData.setAttentionIdArr(str);
                    Log.e("str==", str + "");
                    PostUserAttentionResponseData responseData = (PostUserAttentionResponseData) jsonAccessor.execute(requestData);
                    // Success means only that a non-null response came back; its contents are not
                    // checked.
                    if (responseData != null) {
                        return true;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Reached when the store is empty, the response is null, or a SQLException was caught.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Log.e("onPostExecute", "Ok");
            } else {
                Log.e("no", "no");
            }
        }

    }

    // Deletes the given attention locally, then sends the remaining ids to the server
    class DelAttentionTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... arg0) {
            ApiAccessor jsonAccessor = new ApiAccessor(AddAttentionActivity.this, 1);
            PostUserAttentionRequestData requestData = new PostUserAttentionRequestData();
            requestData.setInUrl(true);
            try {
                AttentionDao dao = new AttentionDao(mApplication.getDatabaseHelper());
                // The id arrives as the first string argument and is parsed back to an int before
                // the local delete.
                dao.deleteList(Integer.valueOf(arg0[0]));
                // Unlike AddAttentionTask, this posts even when no rows remain, and then sends an
                // empty string as the id list.
                List<GetUserAttentionResponseData> data = dao.queryForAll();
                String str = "";
                for (int i = 0; i < data.size(); i++) {
                    if (i != (data.size() - 1))
                        str = str + data.get(i).getId() + ",";
                    else
                        str = str + data.get(i).getId();
                }

                requestData.setAttentionIdArr(str);
                PostUserAttentionResponseData responseData = (PostUserAttentionResponseData) jsonAccessor.execute(requestData);
                if (responseData != null) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Reached when the response is null or the database work threw.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Log.e("onPostExecute", "Ok");
            } else {
                Log.e("no", "no");
            }
        }

    }

    @Override
    protected void onResume() {
        // The image loader is notified on every resume, before the superclass runs.
        mImageLoader.setESystime();
        super.onResume();
    }
}
