/*
 * Shows vehicle positions on an AMap map: the live position of one vehicle found by plate number,
 * the live positions of all vehicles on an order, or a recorded track. Clicks and lifecycle
 * callbacks post numbered messages to mHandler, which builds JSON requests through sendPost.
 * Replies come back to the same handler as OkHttp.SUCCESS and are routed by arg1. Live results go
 * through setPoint into markerData, which starts a 20-second refresh loop (message 5) that merges
 * driver details in setData. A SocThread pushes hex frames as message 100, which are parsed into
 * position records and also passed to setPoint.
 */
package com.obrazo.station.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseFragment;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.activity.GPS_Line;
import com.obrazo.station.activity.Help;
import com.obrazo.station.socket.MyLog;
import com.obrazo.station.socket.SocThread;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.LoadingDialog;
import com.obrazo.station.view.RoundImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPS extends BaseFragment implements View.OnClickListener {
    private View gpsView = null;
    private TextView gps_type = null;
    private EditText gps_carNum = null;
    private ImageView gps_search = null;
    private TextView gps_carStatus = null;
    private TextView gps_help = null;
    private FrameLayout gps_selectLayout;
    private ImageView gps_bg = null;
    private TextView gps_tab1 = null;
    private TextView gps_tab2 = null;
    private JSONArray typeList = null;
    /**
     * Set to 1 when Utils.isCarNum accepts the input and to 2 otherwise. It decides whether a
     * reply's Data is read as one object or as an array, and whether a track request sends a time
     * span.
     */
    private int type = 1; // 查询类别
    /**
     * 1 means live location and 2 means track. The value is posted directly as the message code,
     * so it selects handler case 1 or case 2.
     */
    private int selectId = 1; // 选中的类别
    /**
     * Used both for the first camera move in initView and for every camera move in setMap, so each
     * new marker resets the zoom to this level.
     */
    private final int zoom = 13;// 画面缩放值
    //----------------地图-------------------
    private AMap aMap;
    private MapView mMapView = null;
    /**
     * Holds one record per vehicle, each with a PositionElements array. Case 1 resets it, setPoint
     * appends to or replaces it, setData rebuilds it, and the marker click listener reads it.
     */
    private JSONArray markerData;
    //-------------定位--------------
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    //-------------通话--------------
    private String callPhone = null;
    //===============轨迹===============
    private String startTime = "", endTime = ""; // 时间段
    /**
     * Gates the refresh loop. setPoint sets it and posts message 5 once, the delayed callback
     * re-posts only while it is true and selectId is 1, and message 100 and onDestroy clear it.
     */
    private boolean isStart = false; // 是否开始刷新数据
    /**
     * Makes only the first refresh after an order query send per-vehicle equipment requests over
     * the socket. Case 1 resets it.
     */
    private boolean isGetInfo = false; // 是否已经初始化车辆信息
    /**
     * The expected vehicle count: 1 for a plate query and the array length for an order query.
     * setPoint appends records until markerData reaches this size and then replaces entries by
     * match.
     */
    private int dataSize = 0; // 数据条数
    //=============车辆信息点击框====================
    private RelativeLayout gps_info;
    private ImageView gps_closeInfo;
    private RoundImageView gps_infoHead;
    private TextView gps_infoName, gps_infoStatus, gps_infoCarNum, gps_infoPhone;
    private ImageView gps_infoCall;
    /**
     * Built in initView and attached again by setMap each time a marker is added.
     */
    private AMap.OnMarkerClickListener onMarkerClickListener; // 地图图标点击事件
    //-------------------------------Socket循环-------------------------------
    private SocThread socketThread; // Socket实例
    /**
     * 主要是两个socket连接的变量和外部连接的变量
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        // Runs every step of the screen on the main looper. Codes 1 and 2 start a live or track
        // query, 4 requests an equipment id, 5 refreshes vehicle details, and 100 handles a socket
        // frame. OkHttp.SUCCESS, ERROR and TIMEOUT handle replies, and 99 and 98 log socket
        // activity, with 98 also stopping the socket.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// ====== 查询单车/多车定位 ======
                    try {
                        // A new query starts from an empty map and an empty vehicle list, so
                        // setPoint appends fresh records until dataSize is reached. isGetInfo is
                        // cleared so the next refresh sends the equipment requests again.
                        aMap.clear();
                        markerData = null;
                        markerData = new JSONArray();
                        dataSize = 0;
                        isGetInfo = false;
                        loadingDialog.show();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("Operator", Utils.getData("UserId"));
                        jsonObj.put("Id", Utils.getString(gps_carNum.getText()));
                        String url = "";
                        // For a plate, the REST request is sent with code 1, and message 4 is
                        // posted at once with the plate text to request the device id for live
                        // frames. For an order, the socket is opened first, because the first
                        // refresh reply sends one equipment request per vehicle through
                        // socketThread.
                        if (Utils.isCarNum(Utils.getString(gps_carNum.getText()))) {
                            type = 1;
                            url = "/API/Gps/GetGpsLocationByVehicleLicense?";
                            sendPost("根据车牌号获取车辆最后定位的位置", mHandler, url, jsonObj, 1, 0);
                            Message message = mHandler.obtainMessage();
                            message.what = 4;
                            message.obj = gps_carNum.getText();
                            mHandler.sendMessage(message);
                        } else {
                            if (socketThread == null) {
                                Log.e("========", "初始化连接");
                                startSocket();
                            }
                            type = 2;
                            url = "/API/Gps/GetAllGpsLocationByOrderId?";
                            sendPost("订单号包含车辆最后定位的位置", mHandler, url, jsonObj, 1, 0);
                        }
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                case 2:// ====== 查询轨迹 ======
                    try {
                        aMap.clear();
                        loadingDialog.show();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("Operator", Utils.getData("UserId"));
                        jsonObj.put("Id", Utils.getString(gps_carNum.getText()));
                        // Only plate tracks are limited to a time span; for an order, the server
                        // gets just the Id.
                        if (type == 1) {
                            jsonObj.put("FromDate", startTime);
                            jsonObj.put("ToDate", endTime);
                        }
                        String url = (type == 1) ? "/API/Gps/GetGpsTrackByTimeSpan?" : "/API/Gps/GetGpsTrackByShippingOrder?";
                        sendPost("根据" + (type == 1 ? "车牌号和时间段" : "运单号") + "获取车辆运动轨迹", mHandler, url, jsonObj, 2, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                case 4:// ====== 发送GPS数据请求获取指令 ======
                    try {
                        // The socket is created lazily here, since case OkHttp.SUCCESS with arg1 4 calls
                        // socketThread.Send.
                        if (socketThread == null) startSocket();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("Operator", Utils.getData("UserId"));
                        // msg.obj is the plate text that case 1 put in the message.
                        jsonObj.put("Id", Utils.getString(msg.obj));
                        String url = "/API/Vehicle/GetVehicleEquipmentId?";
                        sendPost("获取车牌对应的设备ID", mHandler, url, jsonObj, 4, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                case 5:// ====== 定时刷新车辆信息 ======
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("Operator", Utils.getData("UserId"));
                        jsonObj.put("Id", Utils.getString(gps_carNum.getText()));
                        String name = "车牌号";
                        String url = "/API/Gps/GetFullGpsInfoByVehicleLicense?";
                        // The endpoint is chosen from the field's current text on every tick, and
                        // type is switched to 2 when the text is not a plate.
                        if (!Utils.isCarNum(Utils.getString(gps_carNum.getText()))) {
                            name = "订单号";
                            url = "/API/Gps/GetFullGpsInfoByOrderId?";
                            // An input that is not a plate switches the parsed response shape to
                            // an array in case OkHttp.SUCCESS.
                            type = 2;
                        }
                        sendPost("定时通过" + name + "刷新车辆信息", mHandler, url, jsonObj, 5, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                //----------------------------------------------------------
                case 100:
                    // ====== socket获取成功之后 ======
                    socketData = msg.obj.toString();
                    // setPoint below sets isStart again and posts an immediate refresh. If the
                    // frame is too short or track mode is active, isStart stays false, and the
                    // pending 20-second callback will not post message 5.
                    isStart = false;
                    // Frames of 82 characters or fewer are ignored because getTime reads up to
                    // index 82. The record built below has the same shape as a REST record, with
                    // one position and empty text fields. It carries the equipment number so
                    // setPoint can match it to an existing entry. Fixes are drawn only in live
                    // location (selectId 1), so a track on the map stays.
                    if (selectId == 1 && socketData.length() > 82) {
                        //添加到标记
                        JSONObject record = new JSONObject();
                        try {
                            record.put("VehicleLicense", "");
                            record.put("Driver", "");
                            record.put("Phone", "");
                            record.put("HasGpsLocation", true);
                            record.put("VehicelStatus", "");
                            record.put("VehicelStatusId", 0);
                            record.put("EquipmentNumber", getSheBei());
                            record.put("LastUpdateTime", "");
                            JSONObject item = null;
                            JSONArray PositionElements = new JSONArray();
                            item = new JSONObject();
                            item.put("Longitude", getLon());
                            item.put("Latitude", getLat());
                            item.put("PositioningTime", getTime());
                            item.put("Speed", getSudu());
                            item.put("direction", getFangXiang());
                            PositionElements.put(item);
                            record.put("PositionElements", PositionElements);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The whole map is cleared because setPoint redraws every vehicle in
                        // markerData, including the one updated by this frame.
                        aMap.clear();
                        setPoint(record);
                        Log.i("接收到的内容========", socketData);
                    }
                    break;
                case OkHttp.SUCCESS:// === 请求成功 ===
                    try {
                        // arg1 is matched against the request code passed to sendPost: 1, 2, 4 or
                        // 5.
                        if (msg.arg1 == 1) {// 根据车牌号获取车辆最后定位的位置-----返回成功
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            if (type == 1) {// 根据车牌号查询
                                // A plate reply carries a single Data object, so exactly one
                                // vehicle is expected.
                                dataSize = 1;
                                setPoint(obj.optJSONObject("Data"));
                            } else {// 根据订单号查询
                                JSONArray arr = obj.optJSONArray("Data");
                                // dataSize is set before the loop so that each setPoint call
                                // appends rather than replaces until all vehicles of the order are
                                // stored.
                                dataSize = arr.length();
                                for (int i = 0; i < dataSize; i++) {
                                    setPoint(arr.optJSONObject(i));
                                }
                            }
                        } else if (msg.arg1 == 2) {// 根据订单号和时间段获取车辆运动轨迹-----返回成功
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            JSONArray arr = obj.optJSONArray("Data");
                            // For each vehicle with a location, neighbouring positions are joined
                            // by segments, the first point gets gps_start, the last gets gps_end
                            // and the rest get blue dots. For example, three positions give
                            // segments 0–1 and 1–2 with icons start, blue, end. A single position
                            // gets the end icon, because the end check comes first.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject jsonObject = arr.optJSONObject(i);
                                if (jsonObject.optBoolean("HasGpsLocation")) {
                                    JSONArray positions = jsonObject.optJSONArray("PositionElements");
                                    for (int k = 0; k < positions.length(); k++) {
                                        if (k > 0) {
                                            LatLng sf = new LatLng(positions.optJSONObject(k - 1).optDouble("Latitude"), positions.optJSONObject(k - 1).optDouble("Longitude"));
                                            LatLng sf1 = new LatLng(positions.optJSONObject(k).optDouble("Latitude"), positions.optJSONObject(k).optDouble("Longitude"));
                                            addPath(sf, sf1);
                                        }
                                        if (k == positions.length() - 1) {
                                            setMap(positions.optJSONObject(k).optDouble("Latitude"), positions.optJSONObject(k).optDouble("Longitude"), R.drawable.gps_end);
                                        } else if (k == 0) {
                                            setMap(positions.optJSONObject(k).optDouble("Latitude"), positions.optJSONObject(k).optDouble("Longitude"), R.drawable.gps_start);
                                        } else {
                                            // The varargs icon overrides value, so 0 here is never
                                            // decoded.
                                            setMap(positions.optJSONObject(k).optDouble("Latitude"), positions.optJSONObject(k).optDouble("Longitude"), 0, R.drawable.gps_point_blue);
                                        }
                                    }
                                }
                            }
                        } else if (msg.arg1 == 4) {// 获取车牌对应的设备ID
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            String id = obj.optString("Data");
                            // An empty or missing equipment id ends the flow here. The dialog is
                            // dismissed explicitly because the return skips the dismiss after the
                            // try block.
                            if (!Utils.checkNull(id)) {
                                Toast("暂无定位信息");
                                loadingDialog.dismiss();
                                return;
                            }
                            id = id.replaceAll(" ", "");// 去空格
                            // Spaces are removed, and an odd-length id gets a leading zero, so
                            // "12345" becomes "012345" and is sent as "7E012345" + "7E". Frames
                            // answering it arrive as message 100.
                            if (id.length() % 2 != 0) id = "0" + id;//双数补0
                            socketThread.Send("7E" + id + "7E");
                        } else if (msg.arg1 == 5) {// 定时通过单号刷新车辆信息
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            JSONObject Data = null;
                            JSONArray allData;
                            // Refresh replies only merge driver, phone and status fields into
                            // markerData through setData. Positions are kept, and nothing is
                            // redrawn here.
                            if (type == 1) {
                                Data = obj.optJSONObject("Data");
                                dataSize = 1;
                                setData(Data);
                            } else {
                                allData = obj.optJSONArray("Data");
                                dataSize = allData.length();
                                for (int i = 0; i < dataSize; i++) {
                                    Data = allData.optJSONObject(i);
                                    setData(Data);
                                }
                                if (!isGetInfo) {// 初始化发送GPS请求
                                    for (int i = 0; i < allData.length(); i++) {
                                        String id = allData.optJSONObject(i).optString("EquipmentNumber");
                                        // Vehicles with no equipment number are skipped, and the
                                        // rest get the same space removal and even-length padding
                                        // as in the plate flow.
                                        if (!Utils.checkNull(id)) continue;
                                        id = id.replaceAll(" ", "");// 去空格
                                        if (id.length() % 2 != 0) id = "0" + id;//双数补0
                                        socketThread.Send("7E" + id + "7E");
                                    }
                                    isGetInfo = true;
                                }

                            }
                            // Schedules the next refresh in 20000 ms. The callback re-checks
                            // isStart and selectId when it fires, so switching to track mode, a
                            // short socket frame or onDestroy ends the loop.
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isStart && selectId == 1) mHandler.sendEmptyMessage(5);
                                }
                            }, 20000);
                        }
                    } catch (Exception e) {
                        // A reply may arrive after the tab was left; Toast needs the activity.
                        if (isAdded()) Toast("数据获取失败");
                    }
                    // Runs after every success branch and after a parse failure, except for the
                    // early return in the equipment id branch.
                    loadingDialog.dismiss();
                    break;
                case OkHttp.ERROR:
                    try {
                        // Error and timeout bodies are expected to carry a Content message. If
                        // parsing fails, nothing is shown, but the dialog is still dismissed.
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Toast(obj.optString("Content"));
                    } catch (Exception e) {
                    }
                    loadingDialog.dismiss();
                    break;
                case OkHttp.TIMEOUT:
                    // === 请求失败 ===
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Toast(obj.optString("Content"));
                    } catch (Exception e) {
                    }
                    loadingDialog.dismiss();
                    break;
                case 99:
                    Log.i("return_发送", msg.obj.toString());
                    break;
                case 98:
                    Log.i("return_失败", msg.obj.toString());
                    // Clearing socketThread lets the next order query or message 4 create a new
                    // connection.
                    stopSocket();
                    break;
            }
        }
    };

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findId must run before mMapView.onCreate because it looks up the map view. initView runs
        // after it because it calls getMap. A missing state bundle is replaced with an empty one
        // before being passed to the map.
        gpsView = inflater.inflate(R.layout.gps, null);
        findId();
        if (savedInstanceState == null) savedInstanceState = new Bundle();
        mMapView.onCreate(savedInstanceState);
        initView();
        return gpsView;
    }

    private void findId() {
        gps_type = (TextView) gpsView.findViewById(R.id.gps_type);
        gps_carNum = (EditText) gpsView.findViewById(R.id.gps_carNum);
        gps_search = (ImageView) gpsView.findViewById(R.id.gps_search);
        gps_carStatus = (TextView) gpsView.findViewById(R.id.gps_carStatus);
        gps_help = (TextView) gpsView.findViewById(R.id.gps_help);
        gps_selectLayout = (FrameLayout) gpsView.findViewById(R.id.gps_selectLayout);
        gps_bg = (ImageView) gpsView.findViewById(R.id.gps_bg);
        gps_tab1 = (TextView) gpsView.findViewById(R.id.gps_tab1);
        gps_tab2 = (TextView) gpsView.findViewById(R.id.gps_tab2);
        gps_info = (RelativeLayout) gpsView.findViewById(R.id.gps_info);
        gps_closeInfo = (ImageView) gpsView.findViewById(R.id.gps_closeInfo);
        gps_infoHead = (RoundImageView) gpsView.findViewById(R.id.gps_infoHead);
        gps_infoName = (TextView) gpsView.findViewById(R.id.gps_infoName);
        gps_infoStatus = (TextView) gpsView.findViewById(R.id.gps_infoStatus);
        gps_infoCarNum = (TextView) gpsView.findViewById(R.id.gps_infoCarNum);
        gps_infoPhone = (TextView) gpsView.findViewById(R.id.gps_infoPhone);
        gps_infoCall = (ImageView) gpsView.findViewById(R.id.gps_infoCall);
        mMapView = (MapView) gpsView.findViewById(R.id.gps_map);
        //=============================
        loadingDialog = new LoadingDialog(getActivity());
        //=============================
        gps_type.setOnClickListener(this);
        gps_search.setOnClickListener(this);
        gps_tab1.setOnClickListener(this);
        gps_tab2.setOnClickListener(this);
        gps_carStatus.setOnClickListener(this);
        gps_help.setOnClickListener(this);
        gps_bg.setOnClickListener(this);
        gps_closeInfo.setOnClickListener(this);
        gps_infoCall.setOnClickListener(this);
    }

    private void initView() {
        //初始化定位
        mLocationClient = new AMapLocationClient(BaseApplication.getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // The map object is fetched and zoomed only once per fragment instance.
        if (aMap == null) {
            aMap = mMapView.getMap(); //获取地图对象
            aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom)); //设置地图缩放值
        }
        UiSettings mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setCompassEnabled(false);// 不显示指南针
        mUiSettings.setScaleControlsEnabled(true);// 显示比例尺

        // A gps_Id left by another screen is cleared so it runs only once, and it starts a live
        // query right away. In that case the device's own location is not requested.
        if (Utils.checkNull(Utils.getData("gps_Id"))) {// 从订单或车辆跳过来的
            gps_carNum.setText(Utils.getData("gps_Id"));
            Utils.setData("gps_Id", "");
            if (checkNetworkInfo()) {
                aMap.clear();
                selectId = 1;
                mHandler.sendEmptyMessage(selectId);
            }
        } else {// 其他情况
            setUpMap();
        }
        typeList = new JSONArray();
        markerData = new JSONArray();
        String[] select = {"车牌号", "订单编号"};
        for (int i = 0; i < select.length; i++) {
            try {
                JSONObject object = new JSONObject();
                object.put("Text", select[i]);
                object.put("Value", i + 1);
                typeList.put(object);
            } catch (Exception e) {
            }
        }
        // 地图上的图标点击事件
        onMarkerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean res = false;
                callPhone = "";
                // Vehicles are checked from last to first, and only the first position of each
                // record is compared. The first match fills the info panel and returns true to
                // consume the click. Returning false leaves the click unhandled when no vehicle
                // matches.
                for (int i = markerData.length() - 1; i >= 0; i--) {
                    if (markerData.optJSONObject(i).optBoolean("HasGpsLocation")) {
                        JSONArray arr = markerData.optJSONObject(i).optJSONArray("PositionElements");
                        double jd = arr.optJSONObject(0).optDouble("Longitude");
                        double wd = arr.optJSONObject(0).optDouble("Latitude");
                        DecimalFormat df = new DecimalFormat("#.000000");
                        double wdss = marker.getPosition().latitude;
                        double jdss = marker.getPosition().longitude;
                        // The marker holds coordinates rounded to six decimals, so stored values
                        // go through the same "#.000000" format before comparing. An exact match
                        // is required.
                        if (wdss == Double.parseDouble(df.format(wd)) && jdss == Double.parseDouble(df.format(jd))) {
                            gps_info.setVisibility(View.VISIBLE);
                            gps_infoHead.setImageResource(R.drawable.img_user);
                            gps_infoName.setText(markerData.optJSONObject(i).optString("Driver"));
                            gps_infoStatus.setText(markerData.optJSONObject(i).optString("VehicelStatus"));
                            gps_infoCarNum.setText(markerData.optJSONObject(i).optString("VehicleLicense"));
                            callPhone = markerData.optJSONObject(i).optString("Phone");
                            gps_infoPhone.setText(callPhone);
                            // checkNull is false for an empty phone, so the number row is hidden
                            // then, and shown again for a vehicle that has one.
                            gps_infoPhone.setVisibility(Utils.checkNull(callPhone) ? View.VISIBLE : View.GONE);
                            return true;
                        }
                    }
                }
                return res;
            }
        };
    }
    /*** =========================================== 地图功能 ===========================================*/
    /**
     * 启动定位
     */
    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setOnceLocation(true);//设置是否只定位一次,默认为false
        mLocationOption.setWifiActiveScan(true);//WIFI否强制刷新。设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setMockEnable(false);//设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setInterval(2000);//设置定位间隔,单位毫秒,默认为2000ms
        mLocationClient.setLocationOption(mLocationOption);//设置定位参数
        // Results are delivered to mLocationListener, which places a marker at the fix.
        mLocationClient.startLocation();//启动定位
    }

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result or a nonzero error code is logged and dropped without touching the
            // map.
            if (amapLocation == null) return;
            if (amapLocation.getErrorCode() != 0) {
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                return;
            }
            //可在其中解析amapLocation获取相应内容。
            //定位完成的时间
            amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
            amapLocation.getLatitude();//获取纬度
            amapLocation.getLongitude();//获取经度
            amapLocation.getAccuracy();//获取精度信息
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(amapLocation.getTime());
            df.format(date);//定位时间
            amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
            amapLocation.getCountry();//国家信息
            amapLocation.getProvince();//省信息
            amapLocation.getCity();//城市信息
            amapLocation.getDistrict();//城区信息
            amapLocation.getStreet();//街道信息
            amapLocation.getStreetNum();//街道门牌号信息
            amapLocation.getCityCode();//城市编码
            amapLocation.getAdCode();//地区编码
            amapLocation.getAoiName();//获取当前定位点的AOI信息
            // Only latitude and longitude are used; the getter calls above discard their results.
            // setMap centres the camera on the fix and adds a marker.
            double wd = amapLocation.getLatitude();
            double jd = amapLocation.getLongitude();
            setMap(wd, jd, 0);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Set when returning from GPS_Line. selectData0 is the search text, selectData1 is a
        // zero-based type index, and selectData2/3 are the times. For example, "0" gives type 1
        // and reads both times, while "1" gives type 2 and leaves them as they were. The keys are
        // cleared so the track query runs only once.
        if (Utils.checkNull(Utils.getData("isSelectLine"))) {
            selectId = 2;
            gps_carNum.setText(Utils.getData("selectData0"));
            type = Integer.parseInt(Utils.getData("selectData1")) + 1;
            if (type == 1) {
                startTime = Utils.getData("selectData2");
                endTime = Utils.getData("selectData3");
            }
            gps_type.setText("运行轨迹");
            Utils.setData("isSelectLine", "");
            Utils.setData("selectData0", "");
            Utils.setData("selectData1", "");
            Utils.setData("selectData2", "");
            Utils.setData("selectData3", "");
            // selectId is 2 here, so this posts message 2, the track query.
            mHandler.sendEmptyMessage(selectId);// 发送订单号查询运行轨迹
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gps_type:// 状态选择
                gps_selectLayout.setVisibility((gps_selectLayout.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
                break;
            case R.id.gps_search:// 查询
                // isClick and noClick are inherited from BaseFragment. The flag is cleared before
                // the action runs.
                if (isClick) {
                    noClick();
                    isClick = false;
                    // A search runs only when the input is non-empty and the network check passes.
                    // The current mode picks message 1 or message 2.
                    if (Utils.checkNull(gps_carNum.getText())) {
                        if (checkNetworkInfo()) {
                            gps_selectLayout.setVisibility(View.GONE);
                            mHandler.sendEmptyMessage(selectId);
                        }
                    }
                }
                break;
            case R.id.gps_carStatus:// 车辆运行状态
                if (isClick) {
                    noClick();
                    isClick = false;
                }
                break;
            case R.id.gps_help:// 帮助说明
                if (isClick) {
                    noClick();
                    isClick = false;
                    openActivity(Help.class);
                }
                break;
            case R.id.gps_bg:// 查询选择框背景
                gps_selectLayout.setVisibility(View.GONE);
                break;
            case R.id.gps_tab1:// 查询选择框实时定位
                selectId = 1;
                gps_type.setText("实时定位");
                gps_selectLayout.setVisibility(View.GONE);
                break;
            case R.id.gps_tab2:// 查询选择框运行轨迹
                // type is sent as type - 1, matching the + 1 that onResume applies when GPS_Line
                // returns.
                startActivity(new Intent(getActivity(), GPS_Line.class).putExtra("startTime", startTime).putExtra("endTime", endTime).putExtra("type", "" + (type - 1)).putExtra("content", Utils.getString(gps_carNum.getText())));
                gps_selectLayout.setVisibility(View.GONE);
                break;
            case R.id.gps_closeInfo:// 关闭车辆信息条
                gps_info.setVisibility(View.GONE);
                break;
            case R.id.gps_infoCall:// 拨打车主电话
                if (Utils.checkNull(callPhone)) startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhone)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }
    /*** =========================================== 地图功能 ===========================================*/
    /*** =========================================== 数据处理 ===========================================*/
    /**
     * 设置地图定位
     */
    public void setMap(final double wd, final double jd, final int value, final int... mtb) {
        // Runs on the UI thread. Each call moves the camera to the point, so the last point drawn
        // ends up centred. The icon is mtb[0] when given and value otherwise. The rotate angle is
        // read from the current socketData frame, which gives 0 when the frame has 70 characters
        // or fewer.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(wd, jd), zoom));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(wd, jd));//把点设置为参数传递过来的位置
                markerOptions.visible(true);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), mtb.length > 0 ? mtb[0] : value));
                markerOptions.icon(bitmapDescriptor);
                aMap.addMarker(markerOptions);
                aMap.setMyLocationRotateAngle(getFangXiang());
                aMap.setOnMarkerClickListener(onMarkerClickListener);
            }
        });
    }

    /**
     * 用刷新得到的车辆信息更新标记数据
     */
    private void setData(final JSONObject Data) {
        // Posted to the UI thread, so markerData changes after the handler has returned. The
        // equipment number is stripped of spaces and left-padded with zeros to 12 characters, for
        // example "12345" to "000000012345", which matches the 12-character id from getSheBei. An
        // entry is matched by that number or by plate, is rebuilt with fresh details and keeps its
        // old positions. HasGpsLocation becomes true only if it already has positions.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray newData = new JSONArray();
                    for (int i = 0; i < markerData.length(); i++) {
                        String sbh = Data.optString("EquipmentNumber").replaceAll(" ", "");
                        if (sbh.length() < 12) {
                            String bl = "";
                            for (int j = 0; j < 12 - sbh.length(); j++)
                                bl += "0";
                            sbh = bl + sbh;
                        }
                        if (markerData.optJSONObject(i).optString("EquipmentNumber").equals(sbh) || markerData.optJSONObject(i).optString("VehicleLicense").equals(Data.optString("VehicleLicense"))) {
                            JSONArray old = markerData.optJSONObject(i).optJSONArray("PositionElements");
                            JSONObject xin = new JSONObject();
                            xin.put("VehicleLicense", Data.optString("VehicleLicense"));
                            xin.put("Driver", Data.optString("Driver"));
                            xin.put("Phone", Data.optString("Phone"));
                            xin.put("EquipmentNumber", sbh);
                            xin.put("HasGpsLocation", old.length() > 0);
                            xin.put("VehicelStatus", Data.optString("VehicelStatus"));
                            xin.put("VehicelStatusId", Data.optInt("VehicelStatusId"));
                            xin.put("LastUpdateTime", Data.optString("PositioningTime"));
                            xin.put("PositionElements", old);
                            newData.put(xin);
                        } else {
                            newData.put(markerData.optJSONObject(i));
                        }
                    }
                    markerData = newData;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setPoint(JSONObject record) {
        try {
            // While fewer than dataSize records are stored, each record is appended. After that,
            // the first dataSize entries are copied, and the one sharing the equipment number or
            // plate is replaced. For example, with three order vehicles the first three calls
            // append, and a later socket record replaces the entry with its equipment number.
            if (markerData.length() < dataSize) {
                markerData.put(record);
            } else {
                JSONArray newData = new JSONArray();
                for (int i = 0; i < dataSize; i++) {
                    if (record.optString("EquipmentNumber").equals(markerData.optJSONObject(i).optString("EquipmentNumber")) || record.optString("VehicleLicense").equals(markerData.optJSONObject(i).optString("VehicleLicense"))) {
                        newData.put(record);
                    } else {
                        newData.put(markerData.optJSONObject(i));
                    }
                }
                markerData = newData;
            }
            for (int i = 0; i < markerData.length(); i++) {
                JSONObject data = markerData.optJSONObject(i);
                if (data.optBoolean("HasGpsLocation")) {
                    JSONArray PositionElements = data.optJSONArray("PositionElements");
                    // index is the last position in Dictionaries.gpsCarYunXingStatus whose value
                    // equals VehicelStatusId, or 0 if none does. dwList therefore needs at least
                    // as many entries as that array.
                    int[] dwList = {R.drawable.help_2, R.drawable.help_3, R.drawable.help_3, R.drawable.help_4, R.drawable.help_4};
                    int index = 0;
                    for (int k = 0; k < Dictionaries.gpsCarYunXingStatus.length; k++) {
                        if (data.optInt("VehicelStatusId") == Dictionaries.gpsCarYunXingStatus[k]) index = k;
                    }
                    for (int j = 0; j < PositionElements.length(); j++) {
                        if (j > 0) {
                            LatLng sf = new LatLng(PositionElements.optJSONObject(j - 1).optDouble("Latitude"), PositionElements.optJSONObject(j - 1).optDouble("Longitude"));
                            LatLng sf1 = new LatLng(PositionElements.optJSONObject(j).optDouble("Latitude"), PositionElements.optJSONObject(j).optDouble("Longitude"));
                            addPath(sf, sf1);
                        }
                        setMap(PositionElements.optJSONObject(j).optDouble("Latitude"), PositionElements.optJSONObject(j).optDouble("Longitude"), dwList[index]);
                    }
                } else if (Utils.checkNull(data.optString("HasGpsLocation"))) {
                    Toast("暂无车辆信息");
                }
            }
            // Starts the refresh loop only when it is not already running.
            if (!isStart) {
                isStart = true;
                mHandler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绘制两个经纬度之间的直线
     *
     * @param start 起点
     * @param end   终点
     */
    public void addPath(final LatLng start, final LatLng end) {
        // Each pair of points becomes its own dashed polyline, 10 pixels wide, posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PolylineOptions polyline = new PolylineOptions();
                polyline.color(getResources().getColor(R.color.blue_big));
                polyline.width(10f);

                polyline.setDottedLine(true);

                polyline.add(start, end);
                aMap.addPolyline(polyline);
            }
        });
    }

    /*** =========================================== 数据处理 ===========================================*/
    //定位
    @Override
    public void onStop() {
        super.onStop();
        // Stopping location here means the once-only fix is not delivered after the screen is
        // hidden.
        mLocationClient.stopLocation();//停止定位
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the socket and clearing isStart prevents the pending 20-second callback from
        // posting another refresh.
        stopSocket();
        isStart = false;
        mMapView.onDestroy();
        mLocationClient.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);//把界面设为透明
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    /*** =========================================== SOCKET定位 ===========================================*/
    private String socketData = ""; // SOCKET返回数据
    private String TAG = "===开始===";

    /**
     * 获取GPS坐标设备号
     */
    private String getSheBei() {
        // Returns the 12 characters at indexes 10–21 when the frame is longer than 58 characters,
        // and an empty string otherwise.
        String sheBei = "";
        if (socketData.length() > 58) {
            try {
                sheBei = socketData.substring(10, 22);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return sheBei;
    }

    /**
     * 获取GPS坐标的经度值
     */
    private Double getLon() {
        Double jd = null;
        if (socketData.length() > 58) {
            try {
                // Reads eight hex digits at indexes 50–57 and divides by 1000000. For example,
                // "07270E00" is 120000000, which gives 120.0. A value above 7FFFFFFF does not fit
                // Integer.parseInt, so null is returned.
                jd = Double.parseDouble(Integer.parseInt(socketData.substring(50, 58), 16) + "") / 1000000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return jd;
    }

    /**
     * 获取GPS坐标的纬度值
     */
    private Double getLat() {
        Double wd = null;
        if (socketData.length() > 50) {
            try {
                // Uses the same method as getLon on the eight hex digits at indexes 42–49. The
                // guard only requires a frame longer than 50 characters.
                wd = Double.parseDouble(Integer.parseInt(socketData.substring(42, 50), 16) + "") / 1000000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return wd;
    }

    /**
     * 获取GPS坐标的速度值
     */
    private Double getSudu() {
        Double sd = null;
        if (socketData.length() > 66) {
            try {
                // Reads four hex digits at indexes 62–65 and divides by 10. For example, "0064" is
                // 100, which gives 10.0.
                sd = Double.parseDouble(Integer.parseInt(socketData.substring(62, 66), 16) + "") / 10;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return sd;
    }

    /**
     * 获取GPS坐标的方向值
     */
    private int getFangXiang() {
        int fangXiang = 0;
        if (socketData.length() > 70) {
            try {
                // Reads four hex digits at indexes 66–69 as an integer. It gives 0 for short or
                // bad frames, and setMap also uses it as the rotate angle.
                fangXiang = Integer.parseInt(socketData.substring(66, 70), 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return fangXiang;
    }

    /**
     * 获取GPS坐标的时间值
     */
    private String getTime() {
        String time = null;
        if (socketData.length() > 82) {
            try {
                // The twelve digits at indexes 70–81 are read as two digits each for year, month,
                // day, hour, minute and second, with "20" put before the year. The result is null
                // if the frame has 82 characters or fewer.
                String t = socketData.substring(70, 82);
                time = "20" + t.substring(0, 2) + "-" + t.substring(2, 4) + "-" + t.substring(4, 6) + " " + t.substring(6, 8) + ":" + t.substring(8, 10) + ":" + t.substring(10, 12);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 开启线程循环
     */
    public void startSocket() {
        // Replaces the reference without stopping any earlier thread, so callers check
        // socketThread for null first. mHandler is given twice, and the handler's cases 100, 99
        // and 98 handle what comes back.
        socketThread = new SocThread(mHandler, mHandler, getActivity());
        socketThread.start();
    }

    private void stopSocket() {
        // Clears the run flag, closes the connection and drops the reference, so the next query
        // creates a new thread. Calling it again does nothing.
        if (socketThread != null) {
            socketThread.isRun = false;
            socketThread.close();
            socketThread = null;
            MyLog.i(TAG, "Socket已终止");
        }
    }
}
