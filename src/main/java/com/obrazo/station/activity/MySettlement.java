/*
 * Shows a paged settlement list for one month, split into two tabs whose index picks a
 * BalanceState code from Dictionaries. Every load goes through mHandler: message 1 builds a JSON
 * request from Year, Month, the order-number filter, BalanceState and the page counter and posts
 * it with sendPost. The SUCCESS, ERROR and TIMEOUT messages then update the list, the page counter
 * and the pull state. Tab clicks, the search button, pull-to-refresh and a resume with the stored
 * "refresh" value all reset pageIndex and msAdapter before sending message 1, while load-more only
 * advances the page. findId must run before initView, because initView and setTab use the views it
 * looks up.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.adapter.MySettlementAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的结算
 */
public class MySettlement extends BaseActivity implements View.OnClickListener {
	
	private EditText aMySettlement_orderNum = null;
	private LinearLayout aMySettlement_search = null;
	private TextView aMySettlement_select = null;
	
	private TextView aMySettlement_tab1 = null;
	private TextView aMySettlement_tab2 = null;
	private ImageView aMySettlement_view1 = null;
	private ImageView aMySettlement_view2 = null;
	
	private RefreshListView aMySettlement_listview = null;
	
	/**
	 * The search layout holds the month field and start button; the code shows either it or the
	 * search button, not both.
	 */
	private LinearLayout aMySettlement_searchLayout = null;
	private TextView aMySettlement_time = null;
	private TextView aMySettlement_startSearch = null;
	private ImageView aMySettlement_downView = null;
	
	/**
	 * Year and Month are cut from the time text and sent as they are in each request; they stay
	 * null until setTime runs.
	 */
	private String Year;
	private String Month;
	
	/**
	 * datalist is the one list the adapter shows: page 1 replaces it and later pages append to it.
	 */
	private JSONArray datalist;
	private MySettlementAdapter msAdapter;
	
	/**
	 * isLoadMore is true only after a response returned a full page, which is what lets
	 * onLoadMoring fetch another one.
	 */
	private boolean isLoadMore = false;
	/**
	 * isShowDialog is false only for load-more requests, so paging does not show loadingDialog;
	 * every reset path sets it back to true.
	 */
	private boolean isShowDialog = true;
	private int pageIndex = BaseConfig.pageIndex;//页数 
	private int pageNum = BaseConfig.pageNum;//每页显示数量
	/**
	 * tabType indexes Dictionaries.BalanceState, so it must stay within that array; the tabs set
	 * only 0 or 1, but the starting value comes from the intent.
	 */
	private int tabType = 0;//页签切换
	private int BalanceState = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_my_settlement);
		findId();
		initView();
	}
	
	private void findId(){
		aMySettlement_orderNum = (EditText) this.findViewById(R.id.aMySettlement_orderNum);
		aMySettlement_search = (LinearLayout) this.findViewById(R.id.aMySettlement_search);
		aMySettlement_select = (TextView) this.findViewById(R.id.aMySettlement_select);
		
		aMySettlement_tab1 = (TextView) this.findViewById(R.id.aMySettlement_tab1);
		aMySettlement_tab2 = (TextView) this.findViewById(R.id.aMySettlement_tab2);
		aMySettlement_view1 = (ImageView) this.findViewById(R.id.aMySettlement_view1);
		aMySettlement_view2 = (ImageView) this.findViewById(R.id.aMySettlement_view2);
		
		aMySettlement_listview = (RefreshListView) this.findViewById(R.id.aMySettlement_listview);
		
		aMySettlement_searchLayout = (LinearLayout) this.findViewById(R.id.aMySettlement_searchLayout);
		aMySettlement_time = (TextView) this.findViewById(R.id.aMySettlement_time);
		aMySettlement_startSearch = (TextView) this.findViewById(R.id.aMySettlement_startSearch);
		aMySettlement_downView = (ImageView) this.findViewById(R.id.aMySettlement_downView);
		
		aMySettlement_search.setOnClickListener(this);
		aMySettlement_select.setOnClickListener(this);
		
		aMySettlement_tab1.setOnClickListener(this);
		aMySettlement_tab2.setOnClickListener(this);
		
		aMySettlement_time.setOnClickListener(this);
		aMySettlement_startSearch.setOnClickListener(this);
		aMySettlement_downView.setOnClickListener(this);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setTime(){
		String nowTime = BaseApplication.getSystemTime(3);
		aMySettlement_time.setText(nowTime);
		Year = nowTime.substring(0, 4);
		Month = nowTime.substring(5, 7);
	}
	
	/**
	 * Parses the "type" extra as the starting tab; a missing or non-numeric extra makes
	 * Integer.parseInt throw. setTab then issues the first request, but only if the network check
	 * and isClick pass.
	 */
	public void initView() {
		setTime();
		datalist = new JSONArray();
		aMySettlement_listview.setAdapter(null);
		aMySettlement_listview.setOnRefreshListener(new RefreshListener());
		tabType = Integer.parseInt(this.getIntent().getStringExtra("type"));
		setTab();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page only when the stored "refresh" value passes Utils.checkNull;
		// the value is reset to an empty string first, and the typed order number is kept, unlike
		// in a pull-to-refresh.
		if(Utils.checkNull(Utils.getData("refresh"))){
			Utils.setData("refresh", "");
			if(checkNetworkInfo()){
				isLoadMore = false;
				isShowDialog = true;
				msAdapter = null;
				pageIndex = BaseConfig.pageIndex;
				setTime();
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	
	private class RefreshListener implements RefreshListView.OnRefreshListener{

		@Override
		public void onRefresh() {
			if(checkNetworkInfo()){
				isLoadMore = false;
				isShowDialog = true;
				msAdapter = null;
				pageIndex = BaseConfig.pageIndex;
				aMySettlement_orderNum.setText("");
				setTime();
				mHandler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onLoadMoring() {
			// When the last page came back short, only the footer is stopped; the "no more data"
			// toast is skipped while still on page 1, as when the first page already held fewer
			// than pageNum rows.
			if(isLoadMore){
				if(checkNetworkInfo()){
					// The page counter changes on the main thread, so a refresh or tab switch that
					// resets it is not undone by the background task. The request itself is posted
					// to mHandler, which runs it on the thread that created it.
					pageIndex++;
					isShowDialog = false;
					// The background step only posts message 1, so the request is built in
					// handleMessage with the page counter already advanced.
					new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... params) {
							mHandler.sendEmptyMessage(1);
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
						}
					}.execute();
				}else{
					// With no network the footer stops at once and pageIndex stays as it was.
					aMySettlement_listview.onRefreshFinish();
				}
			}else{
				if(!(pageIndex==1)){
					Toast(getResources().getString(R.string.not_more_data));
				}
				aMySettlement_listview.onRefreshFinish();
			}
		}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps which of the search button and the search layout is shown: a visible layout is
		// hidden and the button shown, otherwise the button is hidden and the layout shown. The
		// shared isClick flag gates this; it is cleared before noClick() runs, so repeated taps
		// are ignored while it stays false.
		case R.id.aMySettlement_select:
			if(isClick){
				isClick = false;
				noClick();
				aMySettlement_search.setVisibility(aMySettlement_searchLayout.getVisibility()==View.VISIBLE?View.VISIBLE:View.GONE);
				aMySettlement_searchLayout.setVisibility(aMySettlement_searchLayout.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			}
			break;
			
		case R.id.aMySettlement_search:
			// Reloads from page one with the typed order number as Filter, but only when the field
			// passes Utils.checkNull.
			if(Utils.checkNull(aMySettlement_orderNum.getText())){
				setTab();
			}
			break;
			
		// Both tabs set tabType before calling setTab, which redraws the highlight and reloads
		// from page one.
		case R.id.aMySettlement_tab1:
			tabType = 0;
			setTab();
			break;
			
		case R.id.aMySettlement_tab2:
			tabType = 1;
			setTab();
			break;
			
		case R.id.aMySettlement_time:
			if(isClick){
				isClick = false;
				noClick();
				// The time TextView is handed to SelectTime through its static textview field, and
				// "-01" is appended to the shown text for the myTime extra.
				SelectTime.textview = aMySettlement_time;
				startActivity(new Intent(MySettlement.this,SelectTime.class).putExtra("timeType","1").putExtra("myTime",Utils.getString(aMySettlement_time.getText())+"-01"));
			}
			break;
			
		case R.id.aMySettlement_startSearch:
			// Closes the search layout and takes Year and Month from the shown time text at the
			// same positions setTime uses, then reloads from page one.
			aMySettlement_searchLayout.setVisibility(View.GONE);
			aMySettlement_search.setVisibility(View.VISIBLE);
			
			String nowTime = Utils.getString(aMySettlement_time.getText());
			Year = nowTime.substring(0, 4);
			Month = nowTime.substring(5, 7);
			setTab();
			break;
			
		case R.id.aMySettlement_downView:
			// Gated by isClick like the other actions that change the search area.
			if(isClick){
				isClick = false;
				noClick();
				aMySettlement_searchLayout.setVisibility(View.GONE);
				aMySettlement_search.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	public void setTab(){
		// Runs only when the network check passes and isClick is true; otherwise nothing changes,
		// including the highlighted tab. Both tabs are first painted as unselected so only the
		// chosen one ends blue.
		if(checkNetworkInfo()&&isClick){
			isClick = false;
			noClick();
			
			aMySettlement_tab1.setTextColor(getResources().getColor(R.color.hei));
			aMySettlement_view1.setBackgroundColor(getResources().getColor(R.color.bai));
			aMySettlement_tab2.setTextColor(getResources().getColor(R.color.hei));
			aMySettlement_view2.setBackgroundColor(getResources().getColor(R.color.bai));
			
			if(tabType==0){
				aMySettlement_tab1.setTextColor(getResources().getColor(R.color.blue));
				aMySettlement_view1.setBackgroundColor(getResources().getColor(R.color.blue));
			}else if(tabType==1){
				aMySettlement_tab2.setTextColor(getResources().getColor(R.color.blue));
				aMySettlement_view2.setBackgroundColor(getResources().getColor(R.color.blue));
			}
			BalanceState = Dictionaries.BalanceState[tabType];
			
			// Resetting the page, nulling msAdapter and removing the list's child views makes the
			// next SUCCESS start over with a new adapter.
			isShowDialog = true;
			pageIndex = BaseConfig.pageIndex;
			msAdapter = null;
			aMySettlement_listview.removeAllViewsInLayout();
			mHandler.sendEmptyMessage(1);
		}
	}


	/**
	 * 主要消息处理
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 sends the request, and the other cases handle its outcome; all run on the
            // thread that created mHandler.
            switch (msg.what) {
            
            case 1:
            	//请求结算列表数据
            	try {
            		if(isShowDialog){
            			loadingDialog.show();
            		}
            		JSONObject jsonObj = new JSONObject();
					// Operator and UserId both carry the stored "UserId" value; PageIndex and Rows
					// pick which slice of rows the server returns.
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Operator", Utils.getData("UserId"));
					jsonObj.put("PageIndex", pageIndex);
					jsonObj.put("Rows", pageNum);
					jsonObj.put("UserId", Utils.getData("UserId"));
					jsonObj.put("Year", Year);
					jsonObj.put("Month", Month);
					jsonObj.put("Filter", Utils.getString(aMySettlement_orderNum.getText()));
					jsonObj.put("BalanceState", BalanceState);
				    // The 1 passed here matches the arg1 value the SUCCESS branch requires before
				    // it reads a response.
				    sendPost("搅拌站结算管理", mHandler, "/API/Balance/GetStationStatistics?", jsonObj, 1, 0x00);
				} catch (Exception e) {
					// If building the request throws, only the dialog is closed and the error
					// logged.
					loadingDialog.dismiss();
					Log.e("error", e.toString());
				}
            break;
            	
            case OkHttp.SUCCESS:
            	try {
            		// Responses without arg1 equal to 1 are not read; the dialog and pull state
            		// are still closed below.
            		if(msg.arg1==1){
						JSONObject obj = new JSONObject(msg.obj.toString());
						// A body without Data or Rows makes this line throw a
						// NullPointerException, which lands in the catch below.
						JSONArray rows = obj.optJSONObject("Data").optJSONArray("Rows");
						if(pageIndex==1){
							datalist = null;
							datalist = new JSONArray();
						}
						// A short page ends paging: say pageNum is 10, then 10 rows set isLoadMore
						// true and 7 rows set it false; a full last page costs one more request
						// that returns zero rows.
						if(rows.length()<pageNum){
							isLoadMore = false;
						}else{
							isLoadMore = true;
						}
						for (int i = 0; i < rows.length(); i++) {
							datalist.put(rows.optJSONObject(i));
						}
						// An empty list shows the no-data page and drops msAdapter, so a later
						// non-empty result builds and sets a new adapter.
						if(datalist.length()==0){
							msAdapter = null;
							setNotDataPage(aMySettlement_listview, 158,BaseConfig.notData[1]);
						}else{
							// Later pages only notify the adapter, since rows go into the same
							// datalist instance that was passed to its constructor.
							if(msAdapter==null){
								msAdapter = new MySettlementAdapter(MySettlement.this, datalist);
			            		aMySettlement_listview.setAdapter(msAdapter);
							}else{
								msAdapter.notifyDataSetChanged();
							}
						}
            		}
            	} catch (Exception e) {
            		// A further page that cannot be read is asked again next time.
            		if(pageIndex>1){
            			pageIndex--;
            		}
				}
            	// These two calls run after every SUCCESS, read or not, so the dialog and pull
            	// state are closed either way.
            	loadingDialog.dismiss();
				aMySettlement_listview.onRefreshFinish();
            break;
            	
            case OkHttp.ERROR:
            	// A failed further page steps the counter back so the next load-more asks for it
            	// again; the server's Content text is shown when the body parses as JSON,
            	// otherwise nothing is shown.
            	if(pageIndex>1){
            		pageIndex--;
            	}
            	try {
            		JSONObject obj = new JSONObject(msg.obj.toString());
            		Toast(obj.optString("Content"));
            	} catch (Exception e) {
				}
            	loadingDialog.dismiss();
				aMySettlement_listview.onRefreshFinish();
            break;
            	
            case OkHttp.TIMEOUT:
            	// Timeouts are handled exactly as errors.
            	if(pageIndex>1){
            		pageIndex--;
            	}
            	try {
            		JSONObject obj = new JSONObject(msg.obj.toString());
            		Toast(obj.optString("Content"));
            	} catch (Exception e) {
				}
            	loadingDialog.dismiss();
				aMySettlement_listview.onRefreshFinish();
            break;
            	
            }
        }
	};
}
