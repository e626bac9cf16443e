/*
 * Shows a city picker and returns the chosen city to the activity that started it. On creation a
 * background task fetches city data. It parses groups that pair a "FirstLeter" value with a
 * "CityRegion" array into mCityListList and refreshes the adapter. Each entry's stored name has
 * the group letter in front of the city name. The adapter strips that letter for display and
 * answers fast-scroll section lookups by matching first characters. A row tap strips the letter
 * too and sends back cityName and cityId with RESULT_OK.
 */
package com.raltetix.news.cixirb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetCityIdResponseData;
import com.raltetix.news.cixirb.data.GetCityRequestData;
import com.raltetix.news.cixirb.data.GetCityResponseData;
import com.raltetix.news.cixirb.view.CityListView;
import com.raltetix.news.cixirb.view.Matcher;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseFragmentActivity {

	private TitleBar mTitleBar;
	private CityListView mListView;
	ContentAdapter adapter;
	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * Shared by the adapter, the click listener and the fetch task; it starts empty and only grows
	 * in onPostExecute.
	 */
	private ArrayList<GetCityIdResponseData> mCityListList = new ArrayList<GetCityIdResponseData>();
	private int mPage = 1;
	private GetCityTask mGetCityTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist_layout);
		findViewsById();
		initView();
		setOnClickListener();
	}

	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels the fetch and closes its progress dialog, because the dialog belongs to this
		// activity and should not outlive it.
		if (mGetCityTask != null) {
			mGetCityTask.cancel(true);
			if (mGetCityTask.dialog != null && mGetCityTask.dialog.isShowing()) {
				mGetCityTask.dialog.dismiss();
			}
		}
		super.onDestroy();
	}

	private void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mListView = (CityListView) findViewById(R.id.city_list);
	}

	private void initView() {
		mTitleBar.setTitleText("选择城市");
		mGetCityTask = new GetCityTask();
		// The task starts before the adapter exists, but onPostExecute runs later on the main
		// thread, after onCreate has set up the adapter.
		mGetCityTask.execute(new Long[0]);
		adapter = new ContentAdapter(CityListActivity.this,
				R.layout.citylist_item, mCityListList);
		mListView.setAdapter(adapter);
		mListView.setFastScrollEnabled(true);
	}

	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Drops the leading letter when isNumeric accepts it, so the caller receives the
				// bare city name; an empty name is passed through unchanged.
				String text = mCityListList.get(position).getCityName();
				if (text.length() > 0) {
					String testString = text.substring(0, 1);
					if (isNumeric(testString)) {
						text = text.substring(1, text.length());
					}
				}
				// The launching intent is reused as the result, so any extras it already carried
				// go back along with cityName and cityId.
				Intent intent = getIntent();
				intent.putExtra("cityName", text);
				intent.putExtra("cityId", mCityListList
						.get(position).getId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Returns true only when str is exactly one ASCII letter, so callers pass the first character
	 * to detect the prepended group letter.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[a-zA-Z]");
		return pattern.matcher(str).matches();
	}
	
	private class ContentAdapter extends ArrayAdapter<GetCityIdResponseData>
			implements SectionIndexer {

		/**
		 * The index of each letter is the section number used by getPositionForSection and
		 * getSections.
		 */
		private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		public ContentAdapter(Context context, int textViewResourceId,
				List<GetCityIdResponseData> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.citylist_item, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.cityname);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// With an empty name no text is set, so a recycled row keeps its previous text.
			String text = mCityListList.get(position).getCityName();
			if (text.length() > 0) {
				if (isNumeric(text.substring(0, 1))) {
					viewHolder.name.setText(text.substring(1, text.length()));
				} else {
					viewHolder.name.setText(text);
				}
			}

			return convertView;
		}

		class ViewHolder {
			public TextView name;
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							String text = mCityListList.get(j).getCityName();
							if (text.length() > 0) {
								String testString = text.substring(0, 1);
								if (Matcher.match(testString,
										String.valueOf(k))) {
									return j;
								}
							}
						}
					} else {
						String text = mCityListList.get(j).getCityName();
						if (text.length() > 0) {
							String testString = text.substring(0, 1);
							if (Matcher.match(testString,
									String.valueOf(mSections.charAt(i)))) {
								return j;
							}
						}
					}
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Builds one single-letter string per entry of mSections, 26 in all, in the same order
			// as the section indexes.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@Override
		public GetCityIdResponseData getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private class GetCityTask extends AsyncTask<Long, Void, String> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(CityListActivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Long... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(CityListActivity.this);
			GetCityRequestData requestData = new GetCityRequestData();
			GetCityResponseData responseData = (GetCityResponseData) jsonAccessor
					.execute(requestData);
			// A null response yields null data, which onPostExecute skips without touching the
			// list.
			return responseData != null ? responseData.getOnlyData() : null;
		}

		@Override
		protected void onPostExecute(String data) {
			// The dialog is closed first, whatever the result.
			dialog.dismiss();
			if ((data != null) && !"".equals(data)) {
				 JSONArray array;
				try {
					array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					// Each group contributes one entry per city. A group with "FirstLeter" "B" and
					// a city named "X" with Id 5 adds the name "BX" with id 5.
					JSONObject object = (JSONObject) array.get(i);
					String zimu=object.getString("FirstLeter");
					JSONArray city = object.getJSONArray("CityRegion");
					for(int j=0;j<city.length(); j++){
						JSONObject ob = (JSONObject)city.get(j);
						GetCityIdResponseData tmp = new GetCityIdResponseData();
						tmp.setCityName(zimu.concat(ob.getString("CityName")));
						tmp.setId(ob.getInt("Id"));
						mCityListList.add(tmp);
					}
				}
				} catch (JSONException e) {
					// Entries parsed before the error stay in the list, and the adapter is still
					// refreshed below.
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
