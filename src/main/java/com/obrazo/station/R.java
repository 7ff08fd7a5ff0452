package com.obrazo.station;

public final class R {
	/** CSS样式文件 */
	public static final class style {
		public static final int Animation_Toast = 0x7f080000;
		/** 对话框样式 */
		public static final int Dialog = 0x7f080001;
		/** 底部弹出框 */
		public static final int MyDialogStyleBottom = 0x7f080002;

		public static final int ProgressBar_Mini = 0x7f080003;

		/** 橙色进度条样式 */
		public static final int ProgressBar_cheng = 0x7f080004;

		/** 绿色进度条样式 */
		public static final int ProgressBar_green = 0x7f080005;

		/** 红色进度条样式 */
		public static final int ProgressBar_red = 0x7f080006;

		/** (APP)主要样式 */
		public static final int app_style = 0x7f080007;

		/** 评分样式 */
		public static final int ratingbar_style = 0x7f080008;

		public static final int ratingbar_style1 = 0x7f080009;
	}

	public static final class string {
		/**app_name*/
		public static final int app_name = 0x7f070000;

		public static final int not_more_data = 0x7f070001;
		/**密码表达文本*/
		public static final int password_text = 0x7f070002;
	}

	/*菜单*/
	public static final class menu {
		public static final int welcome = 0x7f090000;
	}

	/*布局XML*/
	public static final class layout {
		public static final int a_aaaa = 0x7f030000;


		/*主页*/
		public static final int main = 0x7f03003b;
		public static final int a_welcome = 0x7f030024;
		/*登录页面*/
		public static final int a_login = 0x7f030014;
		/*注册页面*/
		public static final int a_register = 0x7f03001c;
		/*关于*/
		public static final int a_about = 0x7f030001;
		/*帮助页面*/
		public static final int a_help = 0x7f030012;
		/*留言页面*/
		public static final int a_message = 0x7f030015;
		/*忘记密码*/
		public static final int a_find = 0x7f03000f;
		/*我的信息*/
		public static final int a_userinfo = 0x7f030022;
		/*版本更新*/
		public static final int a_version = 0x7f030023;
		/*选择城市*/
		public static final int a_selectcity = 0x7f03001d;
		/*设置*/
		public static final int a_set = 0x7f03001e;
		/*上传图片*/
		public static final int a_upload = 0x7f030020;
		/*路径规划*/
		public static final int a_gps_line = 0x7f030010;
		/*我的评价*/
		public static final int a_my_eva = 0x7f030016;
		/*结算*/
		public static final int a_my_settlement = 0x7f030017;
		public static final int a_load = 0x7f030013;
		/*时间选择*/
		public static final int a_date = 0x7f03000b;
		/*评价*/
		public static final int a_evaluation = 0x7f03000e;
		/*评价标签*/
		public static final int a_eva_lable = 0x7f03000d;
		/*评价信息*/
		public static final int a_eva_info = 0x7f03000c;
		public static final int a_add_money = 0x7f030003;
		/*待装车等选择页面*/
		public static final int a_order_second = 0x7f030019;
		/*装车时时监控*/
		public static final int a_order_third = 0x7f03001a;

		/*我的地址列表*/
		public static final int a_address = 0x7f030005;
		/*新建订单页面*/
		public static final int a_neworder = 0x7f030018;
		/*添加地址*/
		public static final int a_add_address = 0x7f030002;
		/*使用导航*/
		public static final int a_use_guide = 0x7f030021;
		/*首页-搜索-设置快捷键*/
		public static final int a_addhomeitem = 0x7f030004;
		/*地址管理*/
		public static final int a_address_manager = 0x7f030006;
		/*装车时时监控--到达目的地同意前选择页面*/
		public static final int a_all_success1 = 0x7f030007;
		/*装车时时监控--到达目的地同意后选择页面*/
		public static final int a_all_success2 = 0x7f030008;
		/*已运卸货时间页面*/
		public static final int a_all_success3 = 0x7f030009;
		/*取消订单页面*/
		public static final int a_cancle_order = 0x7f03000a;

		/*订单信息*/
		public static final int a_orderinfo = 0x7f03001b;

		/*修改规则-服务*/
		public static final int a_updaterule = 0x7f03001f;


		/** 自定义提示框  */
		public static final int dialog = 0x7f030028;

		/** 加载页面  */
		public static final int common_dialog_loading_layout = 0x7f030026;

		/*=====================================================Item子布局===================================== */
		/*地图订单列表Item*/
		public static final int item_list = 0x7f03002f;
		/*选择我的地址列表Item布局*/
		public static final int item_select_address = 0x7f030038;
		/*我的地址列表Item布局*/
		public static final int item_address = 0x7f03002d;
		/*地址管理Item*/
		public static final int item_manager_address = 0x7f030030;
		/*首页最上面菜单*/
		public static final int item_home = 0x7f03002e;
		/*首页搜索- 添加快捷键*/
		public static final int item_addhome = 0x7f03002c;
		/*通用下拉列表*/
		public static final int item_xiala = 0x7f030039;
		/*可用订单列表*/
		public static final int item_order = 0x7f030034;
		/*待装车等选择界面列表*/
		public static final int item_order_second = 0x7f030035;
		/*装车时时监控界面列表*/
		public static final int item_order_third = 0x7f030036;
		/*装车过程中车辆地址---司机头像内容*/
		public static final int item_play_order_car = 0x7f030037;
		/*我的评价*/
		public static final int item_myeva = 0x7f030033;
		/*标签评价*/
		public static final int lable_evaluation = 0x7f03003a;
		/*结算*/
		public static final int item_my_settlement = 0x7f030031;
		public static final int item_my_settlement_second = 0x7f030032;


		/*=================================通用=================================*/
		/* 加载GPS页面 */
		public static final int gps = 0x7f03002a;
		public static final int mytoast = 0x7f03003c;

		/** 数据未加载布局 */
		public static final int not_data = 0x7f03003d;
		public static final int order = 0x7f03003e;

		//下拉刷新页面
		public static final int refresh_footer=0x7f03003f;
		public static final int refresh_header=0x7f030040;
		public static final int time_out=0x7f030041;
		public static final int user=0x7f030042;


		public static final int home=0x7f03002b;
		public static final int error=0x7f030029;
		public static final int view_cycle=0x7f030043;
		public static final int address=0x7f030025;
		/** 主导航页面 */
		public static final int a_guide = 0x7f030011;
		public static final int defult = 0x7f030027;
		public static final int webview = 0x7f030044;
	}


	public static final class id {


		/** 首页广播ID */
		public static final int home_cycleView = 0x7f0a0131;
		public static final int home_message = 0x7f0a012f;
		public static final int home_msgNum = 0x7f0a0130;
		public static final int home_orderView = 0x7f0a0132;
		public static final int home_tongjiView = 0x7f0a0133;

		/*===================================版本更新===================================*/
		public static final int aVersion_progress = 0x7f0a010b;
		public static final int aVersion_text = 0x7f0a010c;
		public static final int aVersion_close = 0x7f0a010d;

		/*===================================关于===================================*/
		public static final int aAbout_version = 0x7f0a0002;
		public static final int aAbout_versionInfo = 0x7f0a0003;
		public static final int aAbout_versionUpdate = 0x7f0a0004;
		public static final int aAbout_contact = 0x7f0a0005;
		public static final int aAbout_service = 0x7f0a0006;



		/** 取消订单理由页面---加载页面 */
		public static final int aCancleOrder_load = 0x7f0a0027;

		/** 新建订单页面--终点姓名  */
		public static final int aNewOrder_endPeople = 0x7f0a00a7;
		/** 新建订单页面--终点电话  */
		public static final int aNewOrder_endPhone = 0x7f0a00a8;
		/** 新建订单页面--终点经纬度  */
		public static final int aNewOrder_endAddress = 0x7f0a00a9;
		/** 新建订单页面--终点地址 */
		public static final int aNewOrder_endAddrInfo = 0x7f0a00aa;
		/** 新建订单页面--备注 */
		public static final int aNewOrder_mark = 0x7f0a00ab;
		/** 新建订单页面--提交订单 */
		public static final int aNewOrder_submit = 0x7f0a00ac;
		/** 新建订单页面--加载页面 */
		public static final int aNewOrder_load = 0x7f0a00ad;

		/** 装车时时监控--到达目的地页面--地址 */
		public static final int aAllSuccess_address = 0x7f0a001c;
		/** 装车时时监控--到达目的地页面--方量 */
		public static final int aAllSuccess_fangliang = 0x7f0a001d;
		/** 装车时时监控--到达目的地页面--取消 */
		public static final int aAllSuccess_cancel = 0x7f0a001e;
		/** 装车时时监控--到达目的地页面--确认 */
		public static final int aAllSuccess_confirm = 0x7f0a001f;
		/** 装车时时监控--到达目的地页面--车牌号 */
		public static final int aAllSuccess_carNum = 0x7f0a0020;
		/** 装车时时监控--到达目的地页面--运距页面 */
		public static final int aAllSuccess_yunju = 0x7f0a0022;
		/** 装车时时监控--到达目的地页面--司机姓名页面 */
		public static final int aAllSuccess_driver = 0x7f0a0023;

		/** 充值金额页面--充值额度 */
		public static final int aAddMoney_money = 0x7f0a0013;
		/** 充值金额页面--否 */
		public static final int aAddMoney_false = 0x7f0a0014;
		/** 充值金额页面--是 */
		public static final int aAddMoney_true= 0x7f0a0015;

		/** 首页选择城市 */
		public static final int selectcity_text=0x7f0a0136;
		public static final int aSelectAddress_listview=0x7f0a0018;
		public static final int aSelectAddress_manager=0x7f0a0000;
		public static final int aSelectAddress_notData=0x7f0a0019;
		public static final int aAddrManager_add=0x7f0a001b;
		public static final int aAddrManager_listview=0x7f0a001a;
		/** 首页快捷方式列表ID */
		public static final int aAddHomeItem_listview=0x7f0a0017;
		public static final int aAddHomeItem_title=0x7f0a0016;


		/** 充值页面 */
		public static final int aAddMoney_content=0x7f0a0011;
		public static final int aAddMoney_yuan= 0x7f0a0012;
		/** 添加地址页面 */
		public static final int aAddAddress_title = 0x7f0a0007;
		public static final int aAddAddress_people = 0x7f0a0008;
		public static final int aAddAddress_phone = 0x7f0a0009;
		public static final int aAddAddress_address = 0x7f0a000a;
		public static final int aAddAddress_addrInfo = 0x7f0a000b;
		public static final int aAddAddress_default = 0x7f0a000c;
		public static final int aAddAddress_save = 0x7f0a000d;
		public static final int aAddAddress_load = 0x7f0a000e;

		public static final int aSelectTime_title1 = 0x7f0a0028;
		public static final int aSelectTime_title2= 0x7f0a0029;
		public static final int aSelectTime_title3 = 0x7f0a002a;
		public static final int timePicker1 = 0x7f0a000f;
		public static final int btn_shengri = 0x7f0a002b;
		public static final int year = 0x7f0a002c;
		public static final int month = 0x7f0a002d;
		public static final int day = 0x7f0a002e;
		public static final int aSelectTime_view1 = 0x7f0a002f;
		public static final int aSelectTime_view1_layout = 0x7f0a0030;
		public static final int year2 = 0x7f0a0031;
		public static final int month2 = 0x7f0a0032;
		public static final int day2 = 0x7f0a0033;
		public static final int aSelectTime_view2 = 0x7f0a0035;
		public static final int aSelectTime_view3 = 0x7f0a0036;
		public static final int aSelectTime_view4 = 0x7f0a0037;
		public static final int aSelectTime_view5 = 0x7f0a0038;
		public static final int asdfadsf = 0x7f0a0034;
		public static final int timepicker_yes = 0x7f0a0039;
		public static final int timepicker_no = 0x7f0a003a;
		public static final int aSelectTime_layout = 0x7f0a0010;

		public static final int aCancleOrder_submit = 0x7f0a0025;
		public static final int aCancleOrder_text = 0x7f0a0024;
		public static final int aCancleOrder_list = 0x7f0a0026;

		public static final int btn_cancel_address = 0x7f0a010f;
		public static final int btn_choose_address = 0x7f0a0110;
		public static final int iv_route = 0x7f0a0114;
		public static final int province = 0x7f0a0111;
		public static final int city = 0x7f0a0112;
		public static final int country = 0x7f0a0113;
		public static final int welcome_image = 0x7f0a010e;

		/*===================================自定义提示框===================================*/
		public static final int dialog_titleLayout = 0x7f0a0115;
		public static final int dialog_title = 0x7f0a0116;
		public static final int dialog_content = 0x7f0a0117;
		public static final int dialog_message = 0x7f0a0118;
		public static final int dialog_downLayout = 0x7f0a0119;
		public static final int dialog_btnLeft = 0x7f0a011a;
		public static final int dialog_view = 0x7f0a011b;
		public static final int dialog_btnRiht = 0x7f0a011c;

		/*===================================GPS===================================*/
		public static final int		gps_map=0x7f0a011d;
		public static final int gps_type = 0x7f0a011e;
		public static final int gps_carNum = 0x7f0a011f;
		public static final int gps_search = 0x7f0a0120;
		public static final int gps_carStatus = 0x7f0a0121;
		public static final int gps_help = 0x7f0a0122;
		public static final int gps_selectLayout = 0x7f0a0123;
		public static final int gps_bg = 0x7f0a0124;
		public static final int gps_tab1 = 0x7f0a0125;
		public static final int gps_tab2 = 0x7f0a0126;
		public static final int gps_info = 0x7f0a0127;
		public static final int gps_closeInfo = 0x7f0a0128;
		public static final int gps_infoHead = 0x7f0a0129;
		public static final int gps_infoName = 0x7f0a012a;
		public static final int gps_infoStatus = 0x7f0a012b;
		public static final int gps_infoCarNum = 0x7f0a012c;
		public static final int gps_infoPhone = 0x7f0a012d;
		public static final int gps_infoCall = 0x7f0a012e;

		/** 添加一项--图片ID */
		public static final int iAddHome_image=0x7f0a0135;
		/** 添加一项--文字ID */
		public static final int iAddHome_text=0x7f0a0134;
		/** 首页快捷方式一个ID */
		public static final int iHome_add=0x7f0a0137;
		public static final int iHome_text=0x7f0a0138;
		/** 地址管理ITEM布局ID */
		public static final int iManagerAddr_one=0x7f0a013c;
		public static final int iManagerAddr_name=0x7f0a013d;
		public static final int iManagerAddr_phone=0x7f0a013e;
		public static final int iManagerAddr_address=0x7f0a013f;

		public static final int item_name=0x7f0a013b;
		public static final int iHome_num=0x7f0a0139;
		public static final int iHome_content=0x7f0a013a;
		/** 添加地址默认按钮 */
		public static final int iManagerAddr_default=0x7f0a0140;
		/** 添加地址修改按钮 */
		public static final int iManagerAddr_update=0x7f0a0141;
		/** 添加地址删除按钮 */
		public static final int iManagerAddr_delete=0x7f0a0142;
		/** 添加地址中间控件 */
		public static final int iManagerAddr_center=0x7f0a0143;


		/** 选择地址页面--联系人 */
		public static final int iSelectAddress_people=0x7f0a019d;
		/** 选择地址页面--电话 */
		public static final int iSelectAddress_phone=0x7f0a019e;
		/** 选择地址页面--地址 */
		public static final int iSelectAddress_address=0x7f0a019f;
		/** 选择地址页面--分割线 */
		public static final int iSelectAddress_line=0x7f0a01a1;
		/** 选择地址页面--展示下拉列表按钮 */
		public static final int iSelectAddress_down=0x7f0a01a0;

		/** 可用订单列表--订单编号 */
		public static final int iOrder_orderNum=0x7f0a0161;
		/** 可用订单列表--订单状态 */
		public static final int iOrder_status=0x7f0a0160;
		/** 可用订单列表--车辆型号--类型 */
		public static final int iOrder_type_=0x7f0a0162;
		/** 可用订单列表--车辆型号--型号 */
		public static final int iOrder_carType=0x7f0a0163;
		public static final int iOrder_info=0x7f0a0164;
		/** 可用订单列表--地址 */
		public static final int iOrder_address=0x7f0a0168;
		/** 可用订单列表--预约时间 */
		public static final int iOrder_time=0x7f0a0169;
		/** 可用订单列表--公里数--Text */
		public static final int iOrder_km_=0x7f0a016a;
		/** 可用订单列表--公里数--公里 */
		public static final int iOrder_km=0x7f0a016b;
		/** 可用订单列表--立方数 */
		public static final int iOrder_m3=0x7f0a016c;
		/** 可用订单列表--预计运费 */
		public static final int iOrder_yujiMoney=0x7f0a016e;
		/** 可用订单列表--结算后余额 */
		public static final int iOrder_jiesuan=0x7f0a016d;
		/** 可用订单列表--额度--操作按钮 */
		public static final int iOrder_caozuo=0x7f0a0170;
		/** 可用订单列表--额度--余额--按钮 */
		public static final int iOrder_money=0x7f0a016f;
		/** 可用订单列表--进度条父父布局 */
		public static final int iOrder_barText=0x7f0a0167;
		/** 可用订单列表--进度条父布局 */
		public static final int iOrder_progress=0x7f0a0166;
		/** 可用订单列表--进度条 */
		public static final int iOrder_jindu_=0x7f0a0165;
		/** 可用订单列表--充值--提示 */
		public static final int iOrder_addMoney=0x7f0a0176;
		/** 可用订单列表--取消成功 */
		public static final int iOrder_success=0x7f0a0175;
		/** 可用订单列表--选择成功 */
		public static final int iOrder_select=0x7f0a0174;
		/** 可用订单列表--GPS按钮 */
		public static final int iOrder_gps=0x7f0a0173;
		/** 可用订单列表--删除 */
		public static final int iOrder_delete=0x7f0a0171;
		/** 可用订单列表--修改 */
		public static final int iOrder_update=0x7f0a0172;

		/** 待装车等选择界面列表--订单状态 */
		public static final int iOrderSecond_right=0x7f0a0179;
		/** 待装车等选择界面列表--订单类型*/
		public static final int iOrderSecond_info=0x7f0a0177;
		/** 待装车等选择界面列表--姓名*/
		public static final int iOrderSecond_name=0x7f0a0178;
		public static final int iOrderSecond_status=0x7f0a017b;
		/** 待装车等选择界面列表--运距*/
		public static final int iOrderSecond_yunju=0x7f0a017d;
		/** 待装车等选择界面列表--方量*/
		public static final int iOrderSecond_fangliang=0x7f0a017c;
		public static final int iOrderSecond_num=0x7f0a017a;
		public static final int iOrderSecond_jiesuan=0x7f0a017e;
		public static final int iOrderSecond_money=0x7f0a017f;
		public static final int iOrderSecond_caozuo=0x7f0a0180;
		/** 待装车等选择界面列表--选择*/
		public static final int iOrderSecond_select=0x7f0a0181;
		/** 待装车等选择界面列表--已到达目的地*/
		public static final int iOrderSecond_completed=0x7f0a0182;

		/** 装车时时监控界面列表--订单状态*/
		public static final int iOrderThird_toRight=0x7f0a0184;
		/** 装车时时监控界面列表--司机姓名*/
		public static final int iOrderThird_name=0x7f0a0185;
		/** 装车时时监控界面列表--评分*/
		public static final int iOrderThird_score=0x7f0a0186;
		/** 装车时时监控界面列表--订单状态*/
		public static final int iOrderThird_status1_=0x7f0a0187;
		/** 装车时时监控界面列表--订单状态*/
		public static final int iOrderThird_status1=0x7f0a0188;
		/** 装车时时监控界面列表--订单状态*/
		public static final int iOrderThird_status2=0x7f0a0189;
		public static final int iOrderThird_fangliang=0x7f0a018d;
		/** 装车时时监控界面列表--订单号*/
		public static final int iOrderThird_Num=0x7f0a018a;
		public static final int iOrderThird_orderNum=0x7f0a018b;
		public static final int iOrderThird_phone=0x7f0a018c;
		public static final int iOrderThird_yunju=0x7f0a018e;
		public static final int iOrderThird_outTime=0x7f0a018f;
		public static final int iOrderThird_time=0x7f0a0190;
		public static final int iOrderThird_cancleInfo=0x7f0a0191;
		public static final int iOrderThird_beizhu=0x7f0a0192;
		public static final int iOrderThird_phoneNum=0x7f0a0193;
		/** 装车时时监控界面列表--录入结算金额*/
		public static final int iOrderThird_jiesuan=0x7f0a0194;
		/** 装车时时监控界面列表--运费*/
		public static final int iOrderThird_price=0x7f0a0195;
		/** 装车时时监控界面列表--待付款*/
		public static final int iOrderThird_money=0x7f0a0196;
		/** 装车时时监控界面列表--操作*/
		public static final int iOrderThird_caozuo=0x7f0a0197;
		/** 装车时时监控界面列表--小票*/
		public static final int iOrderThird_xiaopiao=0x7f0a0198;
		/** 装车时时监控界面列表--司机头像*/
		public static final int iOrderThird_head=0x7f0a0183;
		/** 装车时时监控界面列表--已到达目的地*/
		public static final int iOrderThird_completed=0x7f0a0199;
		/** 装车时时监控界面列表--评价*/
		public static final int iOrderThird_evaluation=0x7f0a019a;

		/** 装车过程中车辆地址---司机头像内容 */
		public static final int iPlayOrderCar_bg=0x7f0a019b;
		public static final int iPlayOrderCar_text=0x7f0a019c;


		/** 评价标签页面 */
		public static final int aEvaLable_tab1=0x7f0a0045;
		public static final int aEvaLable_tab2=0x7f0a0046;
		public static final int aEvaLable_tab3=0x7f0a0047;
		public static final int aEvaLable_view1=0x7f0a0048;
		public static final int aEvaLable_view2=0x7f0a0049;
		public static final int aEvaLable_view3=0x7f0a004a;
		public static final int aEvaLable_load=0x7f0a004d;
		public static final int aEvaLable_notData=0x7f0a004c;
		public static final int aEvaLable_flowLayout=0x7f0a004b;

		public static final int aUseGuide_image = 0x7f0a00f0;
		/**  用户指南页面去首页 */
		public static final int aGuiDe_goHome = 0x7f0a0072;
		public static final int viewpager = 0x7f0a0071;



		public static final int aNewOrder_title = 0x7f0a008d;
		/** 新建订单页面--货品名称  */
		public static final int aNewOrder_goodsName = 0x7f0a008f;
		public static final int aNewOrder_layout1 = 0x7f0a008e;
		/** 新建订单页面--作业方式选择 */
		public static final int aNewOrder_zuoye = 0x7f0a0090;
		/** 新建订单页面--方量父布局 */
		public static final int aNewOrder_fangliang = 0x7f0a0091;
		/** 新建订单页面--规格父布局 */
		public static final int aNewOrder_guige = 0x7f0a0093;
		/** 新建订单页面--运距父布局 */
		public static final int aNewOrder_yunju_ = 0x7f0a0094;
		/** 新建订单页面--运距 */
		public static final int aNewOrder_yunju = 0x7f0a0095;
		/** 新建订单页面--强度父布局 */
		public static final int aNewOrder_qiangdu = 0x7f0a0097;
		/** 新建订单页面--浇筑父布局 */
		public static final int aNewOrder_jiaozhu = 0x7f0a0098;
		public static final int aNewOrder_num = 0x7f0a0099;
		public static final int aNewOrder_smNum = 0x7f0a009a;
		/** 新建订单页面--当前预计金额 */
		public static final int aNewOrder_nowMoney = 0x7f0a009b;
		/** 新建订单页面--预计运费 */
		public static final int aNewOrder_price = 0x7f0a009c;
		/** 新建订单页面--预计总费用 */
		public static final int aNewOrder_allMoney = 0x7f0a009d;
		/** 新建订单页面--起点预约时间 */
		public static final int aNewOrder_startTime = 0x7f0a009e;
		/** 新建订单页面--送货截止时间 */
		public static final int aNewOrder_endTime = 0x7f0a009f;
		/** 新建订单页面--下一步 */
		public static final int aNewOrder_next = 0x7f0a00a0;
		/** 新建订单页面--第二个布局 */
		public static final int aNewOrder_layout2 = 0x7f0a00a1;
		/** 新建订单页面--选择地址按钮 */
		public static final int aNewOrder_checkAddr = 0x7f0a00a2;
		/** 新建订单页面--起点姓名  */
		public static final int aNewOrder_startPeople = 0x7f0a00a3;
		/** 新建订单页面--起点电话  */
		public static final int aNewOrder_startPhone = 0x7f0a00a4;
		/** 新建订单页面--起点经纬度  */
		public static final int aNewOrder_startAddress = 0x7f0a00a5;
		/** 新建订单页面--起点地址 */
		public static final int aNewOrder_startAddrInfo = 0x7f0a00a6;
		/** 装车时时监控--司机电话--司机姓名 */
		public static final int aOrderThird_userPhone = 0x7f0a00b9;
		/** 装车时时监控--司机电话页面 */
		public static final int aOrderThird_phoneLayout = 0x7f0a00b8;
		public static final int aOrderThird_phoneCancle= 0x7f0a00ba;
		/** 装车时时监控--实时位置--查看实时位置按钮 */
		public static final int aOrderThird_lookImg= 0x7f0a00b7;
		/** 装车时时监控--实时位置--查看实时位置布局 */
		public static final int aOrderThird_lookLayout= 0x7f0a00b6;
		/** 装车时时监控--目的地配送时间页面 */
		public static final int aOrderThird_toAddress = 0x7f0a00b5;
		/** 装车时时监控--车牌号 */
		public static final int aOrderThird_carNum = 0x7f0a00b3;
		public static final int aOrderThird_left = 0x7f0a00b2;
		/** 装车时时监控--列表 */
		public static final int aOrderThird_list = 0x7f0a00b4;

		/** 待装车等选择页面 */
		public static final int aOrderSecond_left = 0x7f0a00ae;
		public static final int aOrderSecond_right = 0x7f0a00af;
		public static final int aOrderSecond_address = 0x7f0a00b0;
		public static final int aOrderSecond_list = 0x7f0a00b1;

		/** 订单信息页面 */
		public static final int aOrderInfo_orderNum = 0x7f0a00bb;
		public static final int aOrderInfo_goodsName = 0x7f0a00bc;
		public static final int aOrderInfo_zuoyefangshi = 0x7f0a00bd;
		public static final int aOrderInfo_fangliang = 0x7f0a00be;
		public static final int aOrderInfo_type = 0x7f0a00bf;
		public static final int aOrderInfo_guige = 0x7f0a00c0;
		public static final int aOrderInfo_yunju_ = 0x7f0a00c1;
		public static final int aOrderInfo_yunju = 0x7f0a00c2;
		public static final int aOrderInfo_qiangdu_ = 0x7f0a00c3;
		public static final int aOrderInfo_qiangdu = 0x7f0a00c4;
		public static final int aOrderInfo_jiaozhu_ = 0x7f0a00c5;
		public static final int aOrderInfo_jiaozhu = 0x7f0a00c6;
		public static final int aOrderInfo_num = 0x7f0a00c7;
		public static final int aOrderInfo_baodi = 0x7f0a00c8;
		public static final int aOrderInfo_sAddress = 0x7f0a00c9;
		public static final int aOrderInfo_sName = 0x7f0a00ca;
		public static final int aOrderInfo_sPhone = 0x7f0a00cb;
		public static final int aOrderInfo_eAddress = 0x7f0a00cc;
		public static final int aOrderInfo_eName = 0x7f0a00cd;
		public static final int aOrderInfo_ePhone = 0x7f0a00ce;
		public static final int aOrderInfo_time = 0x7f0a00cf;
		public static final int aOrderInfo_mark_ = 0x7f0a00d0;
		public static final int aOrderInfo_mark = 0x7f0a00d1;
		public static final int aOrderInfo_down = 0x7f0a00d2;
		public static final int aOrderInfo_left = 0x7f0a00d3;
		public static final int aOrderInfo_yuanyin = 0x7f0a00d4;
		public static final int aOrderInfo_load = 0x7f0a00d5;

		/** 装车时时监控--到达目的地页面--方量/计量 */
		public static final int aAllSuccess_num = 0x7f0a0021;
		/** 通用下拉列表--选择 */
		public static final int iXiaLa_textview = 0x7f0a01a2;



		/** 设置页面 */
		public static final int aSet_cache = 0x7f0a00e8;
		public static final int aSet_clear = 0x7f0a00e7;
		public static final int aSet_feet = 0x7f0a00e6;
		public static final int aSet_outlogin = 0x7f0a00e9;
		/** 注册-手机号 */
		public static final int aRegister_phone = 0x7f0a00d6;
		/** 注册-验证码 */
		public static final int aRegister_code = 0x7f0a00d7;
		public static final int aRegister_sendCode = 0x7f0a00d8;
		/** 注册-确认密码 */
		public static final int aRegister_password2 = 0x7f0a00db;
		public static final int aRegister_password = 0x7f0a00da;
		/** 注册-用户姓名 */
		public static final int aRegister_name = 0x7f0a00d9;
		public static final int aRegister_selectLayout = 0x7f0a00dc;
		public static final int aRegister_select = 0x7f0a00dd;
		public static final int aRegister_service = 0x7f0a00de;
		public static final int aRegister_submit = 0x7f0a00df;

		/** 上传图片页面 */
		public static final int aUpLoadImage_photo = 0x7f0a00ee;
		public static final int aUpLoadImage_album = 0x7f0a00ef;

		/** 修改规则页面 */
		public static final int aUpdateRule_title = 0x7f0a00ea;
		public static final int aUpdateRule_left = 0x7f0a00eb;
		public static final int aUpdateRule_right = 0x7f0a00ec;
		public static final int aUpdateRule_all = 0x7f0a00ed;

		/** 用户修改页面-标题 */
		public static final int aUserInfo_title = 0x7f0a00f1;
		public static final int aUserInfo_edit = 0x7f0a00f2;
		/** 用户修改页面-头像 */
		public static final int aUserInfo_head = 0x7f0a00f3;
		public static final int aUserInfo_headClose = 0x7f0a00f4;
		/** 用户修改页面-姓名 */
		public static final int aUserInfo_name = 0x7f0a00f5;
		/** 用户修改页面-地址 */
		public static final int aUserInfo_address = 0x7f0a00f6;
		/** 用户修改页面-地址 */
		public static final int aUserInfo_addrInfo = 0x7f0a00f7;
		public static final int aUserInfo_status = 0x7f0a00f8;
		public static final int aUserInfo_scLine = 0x7f0a00f9;
		public static final int aUserInfo_scLineEdit = 0x7f0a00fa;
		public static final int aUserInfo_120 = 0x7f0a00fb;
		public static final int aUserInfo_180 = 0x7f0a00fc;
		public static final int aUserInfo_240 = 0x7f0a00fd;
		public static final int aUserInfo_270 = 0x7f0a00fe;
		public static final int aUserInfo_sjscnl = 0x7f0a00ff;
		/** 用户修改页面--联系人*/
		public static final int aUserInfo_people = 0x7f0a0100;
		/** 用户修改页面--电话*/
		public static final int aUserInfo_phone = 0x7f0a0101;
		/** 用户修改页面--固定电话*/
		public static final int aUserInfo_gudingPhone = 0x7f0a0102;
		/** 用户修改页面--营业执照*/
		public static final int aUserInfo_yyzz = 0x7f0a0103;
		/** 用户修改页面--营业执照*/
		public static final int aUserInfo_yyzzClose = 0x7f0a0104;
		public static final int aUserInfo_jzhyzz = 0x7f0a0105;
		public static final int aUserInfo_jzhyzzClose = 0x7f0a0106;
		/** 用户修改页面--审核备注*/
		public static final int aUserInfo_AuditRemarks = 0x7f0a0107;
		/** 用户修改页面--提交*/
		public static final int aUserInfo_submit = 0x7f0a0108;
		public static final int aUserInfo_updateRule = 0x7f0a0109;
		/** 用户修改页面--加载页面*/
		public static final int aUserInfo_load = 0x7f0a010a;


		/** 地址管理页面--地址管理按钮 */
		public static final int aAddressList_back = 0x7f0a00e1;
		/** 地址管理页面--选择 */
		public static final int aAddressList_title = 0x7f0a00e0;
		/** 地址管理页面--选择FirstListView */
		public static final int aAddressList_listview1 = 0x7f0a00e2;
		/** 地址管理页面--选择SecondListView */
		public static final int aAddressList_listview2 = 0x7f0a00e3;
		/** 地址管理页面--选择ThirdListView */
		public static final int aAddressList_listview3 = 0x7f0a00e4;
		public static final int aAddressList_load = 0x7f0a00e5;

		/** 我的评价页面--车牌号 */
		public static final int aEva_carNum = 0x7f0a004e;
		/** 我的评价页面--头像 */
		public static final int aEva_head = 0x7f0a004f;
		/** 我的评价页面--姓名 */
		public static final int aEva_name = 0x7f0a0050;
		/** 我的评价页面--我的评价 */
		public static final int aEva_myScore = 0x7f0a0051;
		/** 我的评价页面--预约单号 */
		public static final int aEva_orderNum = 0x7f0a0052;
		/** 我的评价页面--运单号 */
		public static final int aEva_waybillNum = 0x7f0a0053;
		/** 我的评价页面--时间 */
		public static final int aEva_time = 0x7f0a0054;
		public static final int aEva_address = 0x7f0a0055;
		/** 我的评价页面--评分 */
		public static final int aEva_score = 0x7f0a0056;
		/** 我的评价页面--评分 */
		public static final int aEva_ratingBarLayout = 0x7f0a0057;
		/** 我的评价页面--评分格式 */
		public static final int aEva_start1 = 0x7f0a0058;
		/** 我的评价页面--评分格式 */
		public static final int aEva_start2 = 0x7f0a0059;
		/** 我的评价页面--评分格式 */
		public static final int aEva_start3= 0x7f0a005a;
		/** 我的评价页面--评分格式 */
		public static final int aEva_start4 = 0x7f0a005b;
		/** 我的评价页面--评分格式 */
		public static final int aEva_start5 = 0x7f0a005c;
		/** 我的评价页面--评分格式 */
		public static final int aEva_ratingBar= 0x7f0a005d;
		/** 我的评价页面--评分文本对应格式 */
		public static final int aEva_scoreText = 0x7f0a005e;
		/** 我的评价页面--评价 */
		public static final int aEva_content = 0x7f0a0060;
		/** 我的评价页面--标签FlowLayout */
		public static final int aEva_flowLayout = 0x7f0a005f;
		/** 我的评价页面--评价提交按钮 */
		public static final int aEva_submit = 0x7f0a0061;
		/** 我的评价页面--匿名评价Layout */
		public static final int aEva_anonymous = 0x7f0a0062;
		/** 我的评价页面--加载页面 */
		public static final int aEva_load = 0x7f0a0063;


		/** 评价信息页面--预约单号*/
		public static final int aEvaInfo_orderNum = 0x7f0a003b;
		public static final int aEvaInfo_layout1 = 0x7f0a003c;
		public static final int aEvaInfo_waybillNum = 0x7f0a003d;
		public static final int aEvaInfo_name=0x7f0a003e;
		public static final int aEvaInfo_score=0x7f0a003f;
		public static final int aEvaInfo_time=0x7f0a0040;
		public static final int aEvaInfo_mark_=0x7f0a0041;
		public static final int aEvaInfo_mark=0x7f0a0042;
		public static final int aEvaInfo_flowLayout=0x7f0a0043;
		public static final int aEvaInfo_load=0x7f0a0044;


		/** 忘记密码--手机号 */
		public static final int aFind_phone = 0x7f0a0064;
		/** 忘记密码--验证码 */
		public static final int aFind_code = 0x7f0a0065;
		/** 忘记密码--发送验证码 */
		public static final int aFind_sendCode = 0x7f0a0066;
		/** 忘记密码--新密码 */
		public static final int aFind_password = 0x7f0a0067;
		/** 忘记密码--确认密码 */
		public static final int aFind_password2 = 0x7f0a0068;
		/** 忘记密码--下一步 */
		public static final int aFind_submit = 0x7f0a0069;


		/** 登录--手机号 */
		public static final int aLogin_name = 0x7f0a0073;
		/** 登录--密码 */
		public static final int aLogin_password = 0x7f0a0074;
		/** 登录--记住密码 */
		public static final int ck_remember_password = 0x7f0a0075;
		/** 登录--登录按钮 */
		public static final int aLogin_login = 0x7f0a0076;
		/** 登录--注册按钮 */
		public static final int aLogin_register = 0x7f0a0077;
		/** 登录--忘记密码 */
		public static final int aLogin_find = 0x7f0a0078;

		/** 我的评价--待评价 */
		public static final int aMyEva_tab1 = 0x7f0a0079;
		/** 我的评价--已评价 */
		public static final int aMyEva_tab2 = 0x7f0a007a;
		public static final int aMyEva_tab3 = 0x7f0a007b;
		/** 我的评价--待评价--布局 */
		public static final int aMyEva_view1 = 0x7f0a007c;
		/** 我的评价--已评价--布局 */
		public static final int aMyEva_view2 = 0x7f0a007d;
		public static final int aMyEva_view3 = 0x7f0a007e;
		/** 我的评价--列表 */
		public static final int aMyEva_listview = 0x7f0a007f;
		/** 我的评价--加载页面 */
		public static final int aMyEva_load = 0x7f0a0001;


		public static final int aMySettlement_select = 0x7f0a0081;
		/** 结算--搜索框 */
		public static final int aMySettlement_search = 0x7f0a0083;
		/**结算--返回 **/
		public static final int aMySettlement_back = 0x7f0a0080;
		/** 我的结算--待完成 */
		public static final int aMySettlement_tab1 = 0x7f0a0084;
		/** 我的结算--已完成 */
		public static final int aMySettlement_tab2 = 0x7f0a0085;
		/** 我的结算--虚线 */
		public static final int aMySettlement_view1 = 0x7f0a0086;
		/** 我的结算--虚线 */
		public static final int aMySettlement_view2 = 0x7f0a0087;



		/** 我的结算--预约单号 */
		public static final int aMySettlement_orderNum = 0x7f0a0082;
		/** 我的结算--搜索页面 */
		public static final int aMySettlement_searchLayout = 0x7f0a0089;
		/** 我的结算--列表view */
		public static final int aMySettlement_listview = 0x7f0a0088;
		/** 我的结算--选择时间 */
		public static final int aMySettlement_time = 0x7f0a008a;
		/** 我的结算--开始搜索 */
		public static final int aMySettlement_startSearch = 0x7f0a008b;
		/** 我的结算--下拉列表 */
		public static final int aMySettlement_downView = 0x7f0a008c;

		/** 结算列表 */
		public static final int iMySettlement_orderNum = 0x7f0a0144;
		public static final int iMySettlement_type_ = 0x7f0a0145;
		public static final int iMySettlement_carType = 0x7f0a0146;
		public static final int iMySettlement_info = 0x7f0a0147;
		public static final int iMySettlement_time = 0x7f0a0148;
		public static final int iMySettlement_km_ = 0x7f0a0149;
		public static final int iMySettlement_km = 0x7f0a014a;
		public static final int iMySettlement_m3 = 0x7f0a014b;
		public static final int iMySettlement_money = 0x7f0a014c;
		public static final int iMySettlement_select = 0x7f0a014d;
		public static final int list_downline = 0x7f0a014e;
		public static final int iMySettlementSecond_orderNum = 0x7f0a014f;
		public static final int iMySettlementSecond_driver = 0x7f0a0150;
		public static final int iMySettlementSecond_fangliang = 0x7f0a0151;
		public static final int iMySettlementSecond_yunju = 0x7f0a0152;
		public static final int iMySettlementSecond_price = 0x7f0a0153;
		public static final int iMySettlementSecond_money = 0x7f0a0154;

		/** 我的评价列表 */
		public static final int iMyEva_head = 0x7f0a0155;
		public static final int iMyEva_name = 0x7f0a0156;
		public static final int iMyEva_score = 0x7f0a0157;
		public static final int iMyEva_tab1 = 0x7f0a0158;
		public static final int iMyEva_orderNum = 0x7f0a0159;
		public static final int iMyEva_ydNum = 0x7f0a015a;
		public static final int iMyEva_evaluation = 0x7f0a015b;
		public static final int iMyEva_tab2 = 0x7f0a015c;
		public static final int iMyEva_rating = 0x7f0a015d;
		public static final int iMyEva_tab3 = 0x7f0a015e;
		public static final int iMyEva_mark = 0x7f0a015f;

		/** 标签评价 */
		public static final int lableEvaluation_layout1 = 0x7f0a01a3;
		public static final int lableEvaluation_layout1_text = 0x7f0a01a4;
		public static final int lableEvaluation_layout1_num = 0x7f0a01a5;
		public static final int lableEvaluation_layout2 = 0x7f0a01a6;
		public static final int lableEvaluation_layout2_text = 0x7f0a01a7;
		public static final int lableEvaluation_layout3 = 0x7f0a01a8;
		public static final int lableEvaluation_layout3_text = 0x7f0a01a9;
		public static final int lableEvaluation_layout3_num = 0x7f0a01aa;
		public static final int lableEvaluation_layout4 = 0x7f0a01ab;
		public static final int lableEvaluation_layout4_text = 0x7f0a01ac;



		/** 新建订单页面--类型选择  */
		public static final int aNewOrder_type = 0x7f0a0092;
		public static final int aNewOrder_bengche_ = 0x7f0a0096;



		//=================================GPS路线规划=================================

		/** GPS路线规划-类型 */
		public static final int gpsLine_type = 0x7f0a006a;
		/** GPS路线规划-内容 */
		public static final int gpsLine_content = 0x7f0a006b;
		/** GPS路线规划-选择 */
		public static final int gpsLine_select = 0x7f0a006c;
		/** GPS路线规划-时刻 */
		public static final int gpsLine_time = 0x7f0a006d;
		/** GPS路线规划-开始时刻 */
		public static final int gpsLine_startTime = 0x7f0a006e;
		/** GPS路线规划-结束时刻 */
		public static final int gpsLine_endTime = 0x7f0a006f;
		/** GPS路线规划-开始布局*/
		public static final int gpsLine_start = 0x7f0a0070;

		//=================================主页面=================================
		public static final int main_FrameLayout = 0x7f0a01ad;
		public static final int main_downLayout = 0x7f0a01ae;
		public static final int main_home = 0x7f0a01af;
		public static final int main_img1 = 0x7f0a01b0;
		public static final int main_txt1 = 0x7f0a01b1;
		public static final int main_order = 0x7f0a01b2;
		public static final int main_img2 = 0x7f0a01b3;
		public static final int main_txt2 = 0x7f0a01b4;
		public static final int main_gps = 0x7f0a01b5;
		public static final int main_img3 = 0x7f0a01b6;
		public static final int main_txt3 = 0x7f0a01b7;
		public static final int main_my = 0x7f0a01b8;
		public static final int main_img4 = 0x7f0a01b9;
		public static final int main_txt4 = 0x7f0a01ba;
		public static final int main_newOrder = 0x7f0a01bb;

		/** 提示框 */
		public static final int toast_text = 0x7f0a01bc;
		public static final int toast_down = 0x7f0a01bd;

		/** 数据未加载布局 */
		public static final int not_data_bg = 0x7f0a01be;
		public static final int not_data_text = 0x7f0a01bf;

		//=================================订单=================================
		public static final int order_select = 0x7f0a01c0;
		public static final int order_orderNum = 0x7f0a01c1;
		public static final int order_search = 0x7f0a01c2;
		public static final int order_tab1 = 0x7f0a01c3;
		public static final int order_tab2 = 0x7f0a01c4;
		public static final int order_tab5 = 0x7f0a01c5;
		public static final int order_tab3 = 0x7f0a01c6;
		public static final int order_tab4 = 0x7f0a01c7;
		public static final int order_view1 = 0x7f0a01c8;
		public static final int order_view2 = 0x7f0a01c9;
		public static final int order_view5 = 0x7f0a01ca;
		public static final int order_view3 = 0x7f0a01cb;
		public static final int order_view4 = 0x7f0a01cc;
		public static final int order_listview = 0x7f0a01cd;
		public static final int order_downMoney = 0x7f0a01ce;
		public static final int order_allFang = 0x7f0a01cf;
		public static final int order_allMoney = 0x7f0a01d0;
		public static final int order_searchLayout = 0x7f0a01d1;
		public static final int order_sTime = 0x7f0a01d2;
		public static final int order_eTime = 0x7f0a01d3;
		public static final int order_carType = 0x7f0a01d4;
		public static final int order_status = 0x7f0a01d5;
		public static final int order_startSearch = 0x7f0a01d6;
		public static final int order_downView = 0x7f0a01d7;

		/** 下拉刷新 */
		public static final int lrf_foot = 0x7f0a01d8;
		public static final int img1 = 0x7f0a01d9;
		public static final int show_head = 0x7f0a01da;
		public static final int iv_listview_header_down_arrow = 0x7f0a01db;
		public static final int img = 0x7f0a01dc;
		public static final int tv_listview_header_state = 0x7f0a01dd;

		//=================================我的=================================
		public static final int user_message = 0x7f0a01de;
		public static final int user_msgNum = 0x7f0a01df;
		public static final int user_userInfo = 0x7f0a01e0;
		public static final int user_head = 0x7f0a01e1;
		public static final int user_name = 0x7f0a01e2;
		public static final int user_rating = 0x7f0a01e3;
		public static final int user_score = 0x7f0a01e4;
		public static final int user_waitSettlement = 0x7f0a01e5;
		public static final int user_waitSettlementNum = 0x7f0a01e6;
		public static final int user_alreadySettlement = 0x7f0a01e7;
		public static final int user_lable = 0x7f0a01e8;
		public static final int user_wait = 0x7f0a01e9;
		public static final int user_waitNum = 0x7f0a01ea;
		public static final int user_already = 0x7f0a01eb;
		public static final int user_other = 0x7f0a01ec;
		public static final int user_myMoney = 0x7f0a01ed;
		public static final int user_about = 0x7f0a01ee;
		public static final int user_userGuiDe = 0x7f0a01ef;
		public static final int user_rules = 0x7f0a01f0;
		public static final int user_set = 0x7f0a01f1;

		/** 首页轮播 */
		public static final int ad_rl = 0x7f0a01f2;
		public static final int viewCycle_viewPager = 0x7f0a01f3;
		public static final int viewCycle_group = 0x7f0a01f4;

		/** 网页 */
		public static final int webview_title = 0x7f0a01f5;
		public static final int webview_content = 0x7f0a01f6;
		public static final int webview_load = 0x7f0a01f7;

	}

	public static final class drawable {

		public static final int back = 0x7f020000;
		/** 背景颜色 */
		public static final int bg_bai = 0x7f020001;
		/** 背景颜色 */
		public static final int bg_blue = 0x7f020002;
		/** 背景颜色 */
		public static final int bg_blue_btn = 0x7f020003;
		/** 背景颜色 */
		public static final int bg_cheng = 0x7f020004;
		/** 背景颜色 */
		public static final int bg_heihui = 0x7f020005;
		/** 背景颜色 */
		public static final int bg_line = 0x7f020006;
		/** 背景颜色 */
		public static final int bg_page = 0x7f020007;
		/** 背景颜色 */
		public static final int bg_toast = 0x7f020008;
		/*btn背景*/
		public static final int btn_bg = 0x7f020009;
		public static final int btn_false=0x7f02000a;
		public static final int ck_icon=0x7f02000b;
		/** 对话框背景图片  */
		public static final int dialog_bg = 0x7f02000c;
		/** 对话框背景图片  */
		public static final int dialog_down = 0x7f02000d;
		/** 对话框背景图片  */
		public static final int dialog_left = 0x7f02000e;
		/** 对话框背景图片  */
		public static final int dialog_right = 0x7f02000f;
		/** 订单图标  */
		public static final int dingdantongzhi = 0x7f020010;
		public static final int dot_blur=0x7f020011;
		public static final int dot_focus=0x7f020012;
		/** 二维码中间图像  */
		public static final int ercode_center = 0x7f020013;

		public static final int fabudingdan=0x7f020014;
		/** 方背景图片  */
		public static final int fang = 0x7f020015;
		/** 公里背景图片  */
		public static final int gongli = 0x7f020016;
		/** 导航栏  */
		public static final int gps_1 = 0x7f020017;
		/** 导航栏  */
		public static final int gps_10 = 0x7f020018;
		/** 导航栏  */
		public static final int gps_11 = 0x7f020019;
		/** 导航栏  */
		public static final int gps_2 = 0x7f02001a;
		/** 导航栏  */
		public static final int gps_3 = 0x7f02001b;
		/** 导航栏  */
		public static final int gps_4 = 0x7f02001c;
		/** 导航栏  */
		public static final int gps_5 = 0x7f02001d;
		/** 导航栏  */
		public static final int gps_6 = 0x7f02001e;
		/** 导航栏  */
		public static final int gps_7 = 0x7f02001f;
		/** 导航栏  */
		public static final int gps_8 = 0x7f020020;
		/** 导航栏  */
		public static final int gps_9 = 0x7f020021;
		/** 导航栏  */
		public static final int gps_end = 0x7f020022;
		/** 导航栏  */
		public static final int gps_point_blue = 0x7f020023;
		/** 导航栏  */
		public static final int gps_start = 0x7f020024;
		/** 帮助  */
		public static final int guide1 = 0x7f020025;
		/** 帮助  */
		public static final int guide2 = 0x7f020026;
		/** 帮助  */
		public static final int guide3 = 0x7f020027;
		/** 帮助  */
		public static final int guide4 = 0x7f020028;
		/** 行业咨询  */
		public static final int hangyezixun = 0x7f020029;
		/** 帮助  */
		public static final int help_1 = 0x7f02002a;
		/** 帮助  */
		public static final int help_2 = 0x7f02002b;
		/** 帮助  */
		public static final int help_3 = 0x7f02002c;
		/** 帮助  */
		public static final int help_4 = 0x7f02002d;
		/** 帮助  */
		public static final int help_5 = 0x7f02002e;
		/**首页背景 */
		public static final int home_top= 0x7f02002f;
		/** 启动图标文件  */
		public static final int ic_launcher = 0x7f020030;
		public static final int icon_about = 0x7f020031;
		public static final int icon_address = 0x7f020032;
		public static final int icon_daosanjiao = 0x7f020033;
		/** 评价图标  */
		public static final int icon_eva = 0x7f020034;
		public static final int icon_guide = 0x7f020035;
		public static final int icon_guize = 0x7f020036;
		public static final int icon_jinggao = 0x7f020037;
		public static final int icon_lable = 0x7f020038;
		public static final int icon_my_money = 0x7f020039;
		public static final int icon_my_settlement = 0x7f02003a;
		public static final int icon_order = 0x7f02003b;
		public static final int icon_order0 = 0x7f02003c;
		public static final int icon_order1 = 0x7f02003d;
		public static final int icon_order2 = 0x7f02003e;
		public static final int icon_order3 = 0x7f02003f;
		/** 电话号码图标  */
		public static final int icon_phone = 0x7f020040;
		public static final int icon_refresh = 0x7f020041;
		public static final int icon_refresh1 = 0x7f020042;
		public static final int icon_rule = 0x7f020043;
		public static final int icon_select = 0x7f020044;
		public static final int icon_set = 0x7f020045;
		public static final int icon_tongji = 0x7f020046;
		/** 添加选项背景图  */
		public static final int img_add = 0x7f020047;
		/** 快捷方式+  */
		public static final int img_addhome1= 0x7f020048;
		/** 添加快捷方式背景  */
		public static final int img_addhome2= 0x7f020049;
		public static final int img_blue= 0x7f02004a;
		public static final int img_close= 0x7f02004b;
		public static final int img_close_hei= 0x7f02004c;
		public static final int img_daijiesuan= 0x7f02004d;
		public static final int img_daipingjia= 0x7f02004e;
		/** 标签背景  */
		public static final int img_lable1= 0x7f02004f;
		/** 标签背景  */
		public static final int img_lable2= 0x7f020050;
		/** 标签背景  */
		public static final int img_lable3= 0x7f020051;
		/** 标签背景  */
		public static final int img_lable4= 0x7f020052;
		public static final int img_left= 0x7f020053;
		/** loading背景  */
		public static final int img_loading= 0x7f020054;
		/** img_message背景  */
		public static final int img_message= 0x7f020055;
		/** 地址为空  */
		public static final int img_notdata= 0x7f020056;
		/** 点击可查看密码小眼睛  */
		public static final int img_password= 0x7f020057;
		public static final int img_right= 0x7f020058;
		public static final int img_scline_bg= 0x7f020059;
		public static final int img_tarenpingjia= 0x7f02005a;
		public static final int img_tousu= 0x7f02005b;
		/** 用户指南  */
		public static final int img_use_station1= 0x7f02005c;
		/** 用户指南  */
		public static final int img_use_station2= 0x7f02005d;
		/** 用户指南  */
		public static final int img_use_station3= 0x7f02005e;
		/** 用户指南  */
		public static final int img_use_station4= 0x7f02005f;
		/** 用户指南  */
		public static final int img_use_station5= 0x7f020060;
		/** 用户背景  */
		public static final int img_user= 0x7f020061;
		/** img_wumian背景图  */
		public static final int img_wumian= 0x7f020062;
		public static final int img_yijiesuan= 0x7f020063;
		public static final int img_yipingjia= 0x7f020064;
		/** item点击效果  */
		public static final int item_click= 0x7f020065;
		public static final int liang= 0x7f020066;
		public static final int loading= 0x7f020067;
		/** 加载背景 */
		public static final int loading_bg= 0x7f020068;
		/** 登录页面背景图片  */
		public static final int login_bg= 0x7f020069;
		/** 登录页面图标  */
		public static final int login_icon= 0x7f02006a;
		public static final int logo= 0x7f02006b;
		/** ViewPager背景 */
		public static final int main1 = 0x7f02006c;
		/** ViewPager背景 */
		public static final int main2 = 0x7f02006d;
		/** ViewPager背景 */
		public static final int main3 = 0x7f02006e;
		/** ViewPager背景 */
		public static final int main4 = 0x7f02006f;
		/** ViewPager背景 */
		public static final int main5 = 0x7f020070;
		/** ViewPager背景 */
		public static final int main6 = 0x7f020071;
		/** ViewPager背景 */
		public static final int main7 = 0x7f020072;
		/** ViewPager背景 */
		public static final int main8 = 0x7f020073;
		/** 未加载图片背景  */
		public static final int no_pic = 0x7f020074;
		/** 未加载图片背景  */
		public static final int no_pic_error = 0x7f020075;
		/** 未加载图片背景  */
		public static final int no_pic_loaderror = 0x7f020076;
		public static final int num_bg1= 0x7f020077;
		public static final int num_bg2= 0x7f020078;
		/** 可用订单-订单查询 */
		public static final int order_search = 0x7f020079;
		/** 可用订单-订单选择 */
		public static final int order_select = 0x7f02007a;
		public static final int orderinfo_top = 0x7f02007b;
		public static final int point = 0x7f02007c;
		public static final int point1= 0x7f02007d;
		public static final int point2= 0x7f02007e;
		public static final int point3= 0x7f02007f;
		public static final int point4= 0x7f020080;
		public static final int point5= 0x7f020081;
		/** 价格 */
		public static final int price = 0x7f020082;
		/** 橙色进度条  */
		public static final int progressbar_cheng = 0x7f020083;
		// 绿色进度条样式
		public static final int progressbar_green = 0x7f020084;
		public static final int progressbar_mini = 0x7f020085;
		// 红色进度条样式
		public static final int progressbar_red = 0x7f020086;
		/**评分控件图像 */
		public static final int rating = 0x7f020087;
		/** 列表 评分背景 */
		public static final int rating_list= 0x7f020088;
		/** 列表 评分背景 */
		public static final int rating_list1= 0x7f020089;
		/**评分控件图像 */
		public static final int ratingbar_1 = 0x7f02008a;
		/**评分控件图像 */
		public static final int ratingbar_2 = 0x7f02008b;
		/**评分控件图像 */
		public static final int ratingbar_3 = 0x7f02008c;
		/**评分控件图像 */
		public static final int ratingbar_4 = 0x7f02008d;
		/** 红点子背景 */
		public static final int red_point= 0x7f02008e;
		public static final int register_false = 0x7f02008f;
		public static final int register_true = 0x7f020090;
		/** 发送验证码 */
		public static final int send_code= 0x7f020091;
		/** 发送验证码 */
		public static final int send_code_not= 0x7f020092;
		/** 状态1 */
		public static final int status1 = 0x7f020093;
		/** 状态2 */
		public static final int status2 = 0x7f020094;
		/** 状态3 */
		public static final int status3= 0x7f020095;
		public static final int top_bg= 0x7f020096;
		public static final int top_bg1 = 0x7f020097;
		public static final int top_bg2 = 0x7f020098;
		public static final int uploading = 0x7f020099;
		/** 用户背景  */
		public static final int user_bg = 0x7f02009a;
		public static final int wanfang = 0x7f02009b;
		public static final int welcome = 0x7f02009c;
		/** 下拉列表滚轮中间小扇形  */
		public static final int wheel_bg = 0x7f02009d;
		/** 下拉列表滚轮中间平分线  */
		public static final int wheel_val = 0x7f02009e;
		/** 系统通知  */
		public static final int xitongtongzhi = 0x7f02009f;
		public static final int yuan = 0x7f0200a0;
		public static final int yuan1 = 0x7f0200a1;
	}

	/**====================尺寸======================*/
	public static final class dimen{
		public static final int h_title = 0x7f050001;
		public static final int s_back = 0x7f050035;
		public static final int s_down = 0x7f050037;
		public static final int s_line = 0x7f050038;
		public static final int s_btn = 0x7f050036;
		public static final int s_title = 0x7f050039;
		/** 距离左右边间隙 */
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int s1 = 0x7f050002;
		public static final int s2 = 0x7f050012;
		public static final int s3 = 0x7f05001f;
		public static final int s4 = 0x7f050023;
		public static final int s5 = 0x7f050026;
		public static final int s6 = 0x7f050029;
		public static final int s7 = 0x7f05002c;
		public static final int s8 = 0x7f05002f;
		public static final int s9 = 0x7f050032;

		public static final int s10 = 0x7f050003;
		public static final int s100 = 0x7f050004;
		public static final int s11= 0x7f050005;
		public static final int s110 = 0x7f050006;
		public static final int s12 = 0x7f050007;
		public static final int s120 = 0x7f050008;
		public static final int s13 = 0x7f050009;
		public static final int s14 = 0x7f05000a;
		public static final int s15 = 0x7f05000b;
		public static final int s150 = 0x7f05000c;
		public static final int s16 = 0x7f05000d;
		public static final int s17 = 0x7f05000e;
		public static final int s18 = 0x7f05000f;
		public static final int s180 = 0x7f050010;
		public static final int s19 = 0x7f050011;
		public static final int s20 = 0x7f050013;
		public static final int s200 = 0x7f050014;
		public static final int s21 = 0x7f050015;
		public static final int s22 = 0x7f050016;
		public static final int s23 = 0x7f050017;
		public static final int s24 = 0x7f050018;
		public static final int s25 = 0x7f050019;
		public static final int s250 = 0x7f05001a;
		public static final int s26 = 0x7f05001b;
		public static final int s27 = 0x7f05001c;
		public static final int s28 = 0x7f05001d;
		public static final int s29 = 0x7f05001e;
		public static final int s30 = 0x7f050020;
		public static final int s300 = 0x7f050021;
		public static final int s35 = 0x7f050022;
		public static final int s40 = 0x7f050024;
		public static final int s45 = 0x7f050025;
		public static final int s50 = 0x7f050027;
		public static final int s55 = 0x7f050028;
		public static final int s60 = 0x7f05002a;
		public static final int s65 = 0x7f05002b;
		public static final int s70 = 0x7f05002d;
		public static final int s75 = 0x7f05002e;
		public static final int s80 = 0x7f050030;
		public static final int s85 = 0x7f050031;
		public static final int s90 = 0x7f050033;
		public static final int s95 = 0x7f050034;
	}
	public static final class color{
		public static final int blue =0x7f060001 ;
		public static final int green= 0x7f060007;
		public static final int bai =0x7f060000;
		public static final int blue_big= 0x7f060002;
		public static final int zise =0x7f060010 ;
		public static final int chenghuangse= 0x7f060003;
		public static final int chengse =0x7f060004 ;
		public static final int fen =0x7f060005;
		public static final int gray =0x7f060006;
		public static final int heihui =0x7f060009;
		public static final int page =0x7f06000e;
		public static final int hei =0x7f060008;
		/** 底部tab字段颜色 */
		public static final int main_tab =0x7f06000d;
		/**首页GridView背景线颜色 */
		public static final int line =0x7f06000c;

		/**红色 */
		public static final int red= 0x7f06000f;

		/** hint字体颜色 */
		public static final int hint = 0x7f06000a;

		/** hint字体颜色 */
		public static final int hint_text = 0x7f06000b;
	}
	public static final class  anim{

		public static final int set_big=0x7f040000;
		public static final int set_small=0x7f040001;

		public static final int tip=0x7f040002;

		public static final int toast_enter=0x7f040003;
		public static final int toast_exit=0x7f040004;
	}

	public static final class attr {

	}

}
