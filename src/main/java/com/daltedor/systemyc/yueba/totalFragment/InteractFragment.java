/*
 * Shows a fragment with a child-fragment area (interactViewPager) that starts with an
 * InteractSecond and can be swapped through two drop-down grids opened from the title bar's left
 * button. The instrument grid loads its types from the server once, puts a "全部" entry with id 0 in
 * front, and on a pick stores the type id and swaps in a new InteractFirst. The sort grid has
 * three fixed options; a pick stores a screen value of 1 to 3 and swaps in a new InteractSecond.
 * Each pick hides the current child and adds the new one through switchContent. The right button
 * stores type and opens SearchAty.
 */
package com.daltedor.systemyc.yueba.totalFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseFragment;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.SearchAty;
import com.daltedor.systemyc.yueba.adapter.GroupAdapter;
import com.daltedor.systemyc.yueba.entity.Instrument;
import com.daltedor.systemyc.yueba.entity.InstrumentClass;
import com.daltedor.systemyc.yueba.util.HttpTool;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InteractFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "InteractFragment==>";
	/**
	 * Content views of the two popups, each inflated once when its popup is first built and kept
	 * with it.
	 */
	private View view, view_s;
	private TextView interact1Tv, interact2Tv;
	/**
	 * groups holds the titles of list in the same order, so grid position i always names
	 * list.get(i).
	 */
	private List<String> groups, groups_s;
	private PopupWindow popupWindow, popupWindowS;
	private View titleRight, titleLeft;
	private GridView lv_group, lv_s_group;
	private List<Instrument> list;
	private HttpTool mHttpTool;
	private FragmentManager manager;

	/**
	 * type is saved before search and chooses the popup on the left button: 2 opens the instrument
	 * grid, any other value the sort grid. It starts at 3, so the sort grid is the one shown.
	 */
	private int type = 3;
	/**
	 * Parses the instrument types, adds the "全部" entry and fills lv_group. initData is only called
	 * from showWindow after lv_group is assigned, so the grid exists when the response arrives.
	 * Example: the server returns A (id 5) and B (id 7), the grid shows 全部, A, B, and tapping A
	 * stores 5.
	 */
	HttpTool.HttpCallback callBack = new HttpTool.HttpCallback() {
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			InstrumentClass resultClass = gson.fromJson(result, InstrumentClass.class);
			list = resultClass.main;
			Instrument allIn = new Instrument();
			allIn.id = 0;
			allIn.title = "全部";
			// Putting the entry at index 0 shifts the server entries by one, which keeps grid
			// positions and list indices matched.
			list.add(0, allIn);
			groups = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				groups.add(list.get(i).title);
			}
			GroupAdapter groupAdapter = new GroupAdapter(getActivity(), groups);
			lv_group.setAdapter(groupAdapter);
		}

		@Override
		public void onFailed() {

		}
	};
	private FragmentTransaction transaction;
	/**
	 * The child currently visible in the container; switchContent hides it before showing the next
	 * one.
	 */
	private Fragment mContent = new InteractSecond();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_interact, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHttpTool = new HttpTool();
		// init runs here because getView() is only available once onCreateView has returned.
		init();
		// The child manager keeps the swapped fragments inside this fragment's own container.
		manager = getChildFragmentManager();
		transaction = manager.beginTransaction();
		transaction.add(R.id.interactViewPager, mContent).commit();
		MobclickAgent.onEvent(getActivity(), "view_organization_list", "进入发现界面");
	}

	private void init() {
		titleRight = getView().findViewById(R.id.titleRight);
		titleLeft = getView().findViewById(R.id.titleLeft);
		interact2Tv = (TextView) getView().findViewById(R.id.interact2);
		titleRight.setOnClickListener(this);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 2) {
					showWindow(v);

				} else {
					showWindowSecond(v);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleRight:
				// 搜索
				Intent intent1 = new Intent(getActivity(), SearchAty.class);
				// type is stored before the activity starts so the search screen can read it.
				UserInfoShare.setType(getActivity(), type);
				startActivity(intent1);
				break;
		}
	}

	/**
	 * Builds the popup and sends the type request only the first time, so the list is fetched once
	 * per fragment instance and reused after that.
	 */
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater =
					(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (GridView) view.findViewById(R.id.lvGroup);
			initData();
			popupWindow =
					new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// A PopupWindow only dismisses on an outside touch when a background is set, so an empty
		// BitmapDrawable is used with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置好参数之后再show

		int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth();
		LogUtil.i(TAG,
				"windowManager.getDefaultDisplay().getWidth()/2:"
						+ windowManager.getDefaultDisplay().getWidth() / 2);
		LogUtil.i(TAG, "popupWindow.getWidth()/2:" + popupWindow.getWidth() / 2);
		LogUtil.i(TAG, "xPos:" + xPos);

		// The popup is as wide as the display and drops 20 px below the anchor view.
		popupWindow.showAsDropDown(parent, 0, 20);
		// The listener is set again on every show, and each set replaces the one before.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Stores the chosen type id (0 for 全部) before the new InteractFirst is created.
				UserInfoShare.setInstrumenttypeid(getActivity(), list.get(position).id);
				LogUtil.d(TAG, "-----id" + list.get(position).id);
				switchContent(new InteractFirst());
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	private void initData() {
		mHttpTool.sendGetRequest("http://api.service.example/v1/yueba/getInstrumentTypes.form", callBack);
	}

	/**
	 * Same lifecycle as showWindow, but the three options are fixed and need no request.
	 */
	private void showWindowSecond(View parent) {
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (popupWindowS == null) {
			LayoutInflater layoutInflater =
					(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view_s = layoutInflater.inflate(R.layout.group_s_list, null);
			lv_s_group = (GridView) view_s.findViewById(R.id.lvGroup_s);
			groups_s = new ArrayList<String>();
			groups_s.add("离我最近");
			groups_s.add("星级最高");
			groups_s.add("项目最多");
			GroupAdapter groupAdapter = new GroupAdapter(getActivity(), groups_s);
			lv_s_group.setAdapter(groupAdapter);

			popupWindowS =
					new PopupWindow(view_s, windowManager.getDefaultDisplay().getWidth(),
							ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindowS.setFocusable(true);
		popupWindowS.setOutsideTouchable(true);

		popupWindowS.setBackgroundDrawable(new BitmapDrawable());

		// 设置好参数之后再show

		int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindowS.getWidth();
		LogUtil.i(TAG,
				"windowManager.getDefaultDisplay().getWidth()/2:"
						+ windowManager.getDefaultDisplay().getWidth() / 2);
		LogUtil.i(TAG, "popupWindow.getWidth()/2:" + popupWindowS.getWidth() / 2);
		LogUtil.i(TAG, "xPos:" + xPos);

		popupWindowS.showAsDropDown(parent, 0, 20);

		lv_s_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0–2 becomes screen 1–3. Example: "星级最高" at position 1 stores 2.
				// InteractSecond reads this value in its init, so it must be stored before the new
				// fragment is created.
				UserInfoShare.setScreen(getActivity(), position + 1);
				switchContent(new InteractSecond());

				if (popupWindowS != null) {
					popupWindowS.dismiss();
				}

			}
		});
	}

	/**
	 * Does nothing if `to` is already the current child; otherwise hides the current child and
	 * shows or adds `to`, then makes it current.
	 */
	private void switchContent(Fragment to) {
		if (to != mContent) {

			if (!to.isAdded()) {
				// Callers always pass a new instance, so this add branch is the one taken, and the
				// hidden children stay in the manager.
				manager.beginTransaction().hide(mContent).add(R.id.interactViewPager, to).commit();
			} else {
				manager.beginTransaction().hide(mContent).show(to).commit();
			}
			mContent = to;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The "发现" page is timed between onResume and onPause.
		MobclickAgent.onPageStart("发现");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发现");
	}
}
