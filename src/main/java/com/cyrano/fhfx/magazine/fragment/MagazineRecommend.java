/*
 * Builds a recommendation page with a banner on top and three grids, each filled from one
 * push-list column: 80 feeds grid_five, 81 feeds grid_new and 82 feeds grid_hot. getMagazineList
 * posts one request per column, and its reply stores the parsed Columndetail list in that column's
 * field and appends it to that column's adapter. The item-click and "more" listeners read the same
 * fields, so they pass whatever the latest successful reply stored, or null before it. One Intent
 * field is shared by all six listeners. Banner auto-play starts in onStart and stops in onPause.
 */
package com.cyrano.fhfx.magazine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.banner.BannerFragment;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.activity.MagazineGrid;
import com.cyrano.fhfx.magazine.adapter.MagazineAdapter;
import com.cyrano.fhfx.magazine.info.Column_Info;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.view.GradViewScroll;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineRecommend extends Fragment {
	private GradViewScroll grid_new, grid_hot, grid_five;
	private MagazineAdapter adapter_five, adapter_new, adapter_hot;
	private View include_module_new, include_module_hot, include_module_five;
	private TextView tv_new, text_more_new, text_more_hot, text_more_five;
	private TextView tv_hot, tv_five;
	private BannerFragment adFragment;
	/**
	 * Reused for every launch from this fragment; putExtra overwrites matching keys, but keys set
	 * by an earlier click, such as where or Category_id, stay on it for later launches.
	 */
	private Intent intent = new Intent();
	protected static Gson mGson = new GsonBuilder().disableHtmlEscaping()
			.create();
	/**
	 * Overwritten by each successful reply, so it holds the column_info of whichever column
	 * answered last.
	 */
	private Column_Info infos;
	/**
	 * columndetails holds the latest parsed reply; the three per-column fields keep their own
	 * reference and stay null until that column succeeds.
	 */
	private ArrayList<Columndetail> columndetails, columndetails_new,
			columndetails_hot, columndetails_five;
	private View ll_all;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		ll_all = view.findViewById(R.id.ll_all);
		// The banner container; the callback below lets BannerFragment collapse it with GONE so it
		// takes no space.
		final View headerView = view.findViewById(R.id.fl_adver);// adver

		// The content stays hidden until the column 82 request ends; see getMagazineList.
		ll_all.setVisibility(View.INVISIBLE);
		adFragment = new BannerFragment();
		adFragment
				.setOnDismissCallback(new BannerFragment.OnDismissCallback() {

					@Override
					public void setVisibility(boolean visiable) {
						headerView.setVisibility(visiable ? View.VISIBLE
								: View.GONE);
					}
				});
		// The child fragment manager ties the banner's lifecycle to this fragment rather than to
		// the activity.
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fl_adver, adFragment);
		transaction.commit();
		adFragment.refresh("25", false);

		include_module_new = view.findViewById(R.id.include_module_new);
		include_module_five = view.findViewById(R.id.include_module_five);
		include_module_hot = view.findViewById(R.id.include_module_hot);

		// All three includes reuse one layout, so module_name and text_more are found inside each
		// include; a lookup on the root view would return only the first match.
		tv_new = (TextView) include_module_new.findViewById(R.id.module_name);
		tv_hot = (TextView) include_module_hot.findViewById(R.id.module_name);
		tv_five = (TextView) include_module_five.findViewById(R.id.module_name);

		tv_five.setText("五星名刊");
		tv_new.setText("最新更新");
		tv_hot.setText("热门推荐");

		text_more_five = (TextView) include_module_five.findViewById(R.id.text_more);
		text_more_five.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("ppppp1");
				// If column 80 has not answered yet, the columndetails extra is null.
				intent.setClass(getActivity(), MagazineGrid.class);
				intent.putExtra("columndetails", columndetails_five);
				intent.putExtra("title", "五星名刊");
				intent.putExtra("column_id", "80");
				startActivity(intent);
			}
		});

		text_more_new = (TextView) include_module_new.findViewById(R.id.text_more);
		text_more_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("ppppp2");
				intent.setClass(getActivity(), MagazineGrid.class);
				intent.putExtra("columndetails", columndetails_new);
				intent.putExtra("title", "最新更新");
				intent.putExtra("column_id", "81");
				startActivity(intent);
			}
		});

		text_more_hot = (TextView) include_module_hot.findViewById(R.id.text_more);
		text_more_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("ppppp3");
				intent.setClass(getActivity(), MagazineGrid.class);
				intent.putExtra("columndetails", columndetails_hot);
				intent.putExtra("title", "热门推荐");
				intent.putExtra("column_id", "82");
				startActivity(intent);
			}
		});

		// All three adapters start empty and receive data only through addData in getMagazineList.
		adapter_five = new MagazineAdapter(getActivity(), null, 6);
		adapter_new = new MagazineAdapter(getActivity(), null, 6);
		adapter_hot = new MagazineAdapter(getActivity(), null, 6);
		grid_five = (GradViewScroll) view.findViewById(R.id.grid_five);
		grid_new = (GradViewScroll) view.findViewById(R.id.grid_new);
		grid_hot = (GradViewScroll) view.findViewById(R.id.grid_hot);
		grid_five.setFocusable(false);
		grid_new.setFocusable(false);
		grid_hot.setFocusable(false);
		grid_five.setAdapter(adapter_five);
		grid_new.setAdapter(adapter_new);
		grid_hot.setAdapter(adapter_hot);

		initEvent();
		// The three requests run at once, and their replies may arrive in any order; only the
		// column 82 reply reveals ll_all.
		getMagazineList("81");// 最新图刊
		getMagazineList("80");// 五星图刊

		getMagazineList("82");// 热门图刊
	}

	@Override
	public void onStart() {
		super.onStart();
		// adFragment is created in initView, which onCreateView runs before onStart.
		if (adFragment != null) {
			adFragment.startAutoPlay();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adFragment != null) {
			adFragment.stopAutoPlay();
		}
	}

	private void initEvent() {
		grid_five.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 五星名刊
					// The position indexes columndetails_five, the list that was appended to
					// adapter_five, so the row and the entry line up.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent.setClass(getActivity(),
								MagazineDirectoryActivity.class);
						// where and Category_id mark a launch from this fragment; the launch in
						// MagazineGridFragment sends neither.
						intent.putExtra("where", "MagazineRecommend");
						intent.putExtra("name", "五星名刊");
						intent.putExtra("columndetails", columndetails_five);
						intent.putExtra("Category_id", columndetails_five.get(
								position).getCategory_id());
						intent.putExtra("Lastest_image", columndetails_five
								.get(position).getLastest_image());
						intent.putExtra("Item_name", columndetails_five.get(
								position).getItem_name());
						intent.putExtra("Lastest_id", columndetails_five.get(
								position).getLastest_id());
						intent.putExtra("Item_id", columndetails_five
								.get(position).getItem_id());
						startActivity(intent);
					}
				});

		// Same extras as the five-star grid, drawn from columndetails_new.
		grid_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 最新图刊

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent.setClass(getActivity(),
								MagazineDirectoryActivity.class);
						intent.putExtra("where", "MagazineRecommend");
						intent.putExtra("name", "最新更新");
						intent.putExtra("columndetails", columndetails_new);
						intent.putExtra("Category_id", columndetails_new.get(
								position).getCategory_id());
						intent.putExtra("Lastest_image",
								columndetails_new.get(position)
										.getLastest_image());
						intent.putExtra("Item_name", columndetails_new.get(
								position).getItem_name());
						intent.putExtra("Lastest_id", columndetails_new.get(
								position).getLastest_id());
						intent.putExtra("Item_id", columndetails_new
								.get(position).getItem_id());
						startActivity(intent);
					}
				});

		// Same extras again, drawn from columndetails_hot.
		grid_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 热门推荐

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent.setClass(getActivity(),
								MagazineDirectoryActivity.class);
						intent.putExtra("name", "热门推荐");
						intent.putExtra("where", "MagazineRecommend");
						intent.putExtra("columndetails", columndetails_hot);
						intent.putExtra("Category_id", columndetails_hot.get(
								position).getCategory_id());
						intent.putExtra("Lastest_image", columndetails_hot.get(
								position).getLastest_image());
						intent.putExtra("Item_name", columndetails_hot.get(
								position).getItem_name());
						intent.putExtra("Lastest_id", columndetails_hot.get(
								position).getLastest_id());
						intent.putExtra("Item_id", columndetails_hot
								.get(position).getItem_id());
						startActivity(intent);
					}
				});

	}

	/**
	 * Requests only page "1" of the given column; the reply decides which field and adapter
	 * receive it.
	 */
	public void getMagazineList(String column_id) {
		RequestParams params = new RequestParams();
		params.put("act", "magazine.push.list.get");
		params.put("param", mGson.toJson(ParamsFactory.getMagazineList(
				column_id, "1")));

		HttpClient.post("https://api.magazines.example/open_api/rest2.php", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// The whole page becomes visible when column 82 answers, whether or not
						// it loaded and whether or not 80 and 81 have finished.
						if (column_id.equals("82")) {
							ll_all.setVisibility(View.VISIBLE);
						}
						try {
							System.out.println("magazine_list_info.getContent()1"
									+ responseString);
							JSONObject jsonobject = new JSONObject(responseString);
							// status_info is parsed first; a missing key throws JSONException,
							// which is caught below with no data added.
							StatusInfo staInfo = mGson.fromJson(jsonobject
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);

							// Only status code 100 counts as success; any other status leaves the
							// grid empty.
							if (staInfo.getStatus_code() == 100) {
								infos = mGson.fromJson(jsonobject.getJSONObject(
										"result").getString("column_info"),
										Column_Info.class);

								columndetails = mGson
										.fromJson(
												jsonobject
														.getJSONObject("result")
														.getJSONObject(
																"column_info")
														.getString(
																"columndetail"),
												new TypeToken<ArrayList<Columndetail>>() {
												}.getType());
								// Any id other than 80 or 81 falls into the last branch, so
								// getMagazineList("83") would fill the hot grid.
								if (column_id.equals("80")) {
									columndetails_five = columndetails;

									// addData appends, so a second reply for the same column adds
									// its rows after the earlier ones, while the field points only
									// to the newest list.
									adapter_five.addData(columndetails);// 五星名刊
								} else if (column_id.equals("81")) {
									columndetails_new = columndetails;
									adapter_new.addData(columndetails);
								} else {
									columndetails_hot = columndetails;
									adapter_hot.addData(columndetails);
								}

							}
						} catch (JSONException e) {
							// Parse errors are only printed; that grid stays empty, and the page
							// still appears once column 82 has answered.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// The affected grid stays empty and nothing retries; a failed column 82
						// still shows the page with the other columns.
						System.out.println("arg2" + responseString);
						if (column_id.equals("82")) {
							ll_all.setVisibility(View.VISIBLE);
						}

					}
				});
	}

	/**
	 * Passes the back action to the hosting activity; getActivity() returns null once the fragment
	 * is detached.
	 */
	public void onBack(View v) {
		getActivity().onBackPressed();
	}
}
