package com.pelnoria.wifi;

public final class R
{
	public static final class attr
	{
	}

	public static final class drawable
	{
		public static final int arrow_right = 0x7f020000;
		public static final int bg = 0x7f020001;
		public static final int box = 0x7f020002;
		public static final int btn_pay = 0x7f020003;
		public static final int checkin = 0x7f020004;
		public static final int close = 0x7f020005;
		public static final int confirm_background = 0x7f020006;
		public static final int confirm_button = 0x7f020007;
		public static final int confirm_button2 = 0x7f020008;
		public static final int fsq = 0x7f020009;
		public static final int ic_launcher = 0x7f02000a;
		public static final int icon = 0x7f02000b;
		public static final int iconinfo = 0x7f02000c;
		public static final int loading = 0x7f02000d;
		public static final int main = 0x7f02000e;
		public static final int map_pin = 0x7f02000f;
		public static final int me = 0x7f020010;
		public static final int next = 0x7f020011;
		public static final int pricebutton = 0x7f020012;
		public static final int refresh = 0x7f020013;
		public static final int shape_bg = 0x7f020014;
		public static final int share_fb = 0x7f020015;
		public static final int twitter_share = 0x7f020016;
	}

	public static final class id
	{
		public static final int ConfirmButton = 0x7f06000c;
		public static final int Description = 0x7f06000e;
		public static final int ImageV = 0x7f060021;
		public static final int Item = 0x7f06000d;
		public static final int LoginWebView = 0x7f060008;
		public static final int Password = 0x7f06002e;
		public static final int Price = 0x7f06000a;
		public static final int Tip = 0x7f060012;
		public static final int actions_main = 0x7f060001;
		public static final int adwhirl_layout = 0x7f060003;
		public static final int adwhirl_layout_map = 0x7f060011;
		public static final int adwhirl_layout_map_listview = 0x7f06001f;
		public static final int btnRefresh = 0x7f060020;
		public static final int btn_GoToMap = 0x7f060026;
		public static final int btn_all_venues = 0x7f060006;
		public static final int btn_checkin = 0x7f060018;
		public static final int btn_global_Refresh = 0x7f060013;
		public static final int btn_pay = 0x7f060033;
		public static final int btn_share_fb = 0x7f060016;
		public static final int btn_share_twitter = 0x7f060017;
		public static final int btn_show_list = 0x7f060005;
		public static final int dialog_close = 0x7f060038;
		public static final int dialog_tips = 0x7f060037;
		public static final int dialog_title = 0x7f060036;
		public static final int distance = 0x7f060028;
		public static final int edt_username = 0x7f06002b;
		public static final int forsq_login = 0x7f06002f;
		public static final int frameLayout1 = 0x7f060034;
		public static final int fsq_webview = 0x7f060030;
		public static final int global_map_root_layout = 0x7f06000f;
		public static final int global_mapview = 0x7f060010;
		public static final int header_address = 0x7f06001c;
		public static final int header_name = 0x7f06001b;
		public static final int icon = 0x7f060027;
		public static final int id = 0x7f060029;
		public static final int info = 0x7f060024;
		public static final int infoButton = 0x7f060002;
		public static final int label_Password = 0x7f06002d;
		public static final int label_username = 0x7f06002c;
		public static final int lin_separator = 0x7f060004;
		public static final int linearLayout1 = 0x7f060009;
		public static final int link = 0x7f060025;
		public static final int listView1 = 0x7f060000;
		public static final int ll = 0x7f06001a;
		public static final int login = 0x7f060032;
		public static final int mapview = 0x7f06001e;
		public static final int name = 0x7f060022;
		public static final int progressBar1 = 0x7f06002a;
		public static final int purchase = 0x7f060031;
		public static final int relativelayout = 0x7f060014;
		public static final int scrollView1 = 0x7f060019;
		public static final int scrollView2 = 0x7f060035;
		public static final int sharing_layout = 0x7f060015;
		public static final int textView1 = 0x7f06000b;
		public static final int tips_content = 0x7f06001d;
		public static final int tvAdsFree = 0x7f060007;
		public static final int wv_facebook_share = 0x7f060039;
		public static final int version = 0x7f060023;
		public static final int wv_share_header = 0x7f06003a;
		public static final int wv_twitter_share = 0x7f06003b;
	}

	public static final class layout
	{
		public static final int about = 0x7f030000;
		public static final int actions = 0x7f030001;
		public static final int checkout = 0x7f030002;
		public static final int confirm = 0x7f030003;
		public static final int global_map = 0x7f030004;
		public static final int google_map_view = 0x7f030005;
		public static final int lin = 0x7f030006;
		public static final int listview = 0x7f030007;
		public static final int listview_header = 0x7f030008;
		public static final int listview_item = 0x7f030009;
		public static final int loading = 0x7f03000a;
		public static final int login_form = 0x7f03000b;
		public static final int loginforsquare = 0x7f03000c;
		public static final int main = 0x7f03000d;
		public static final int save_result_dialog = 0x7f03000e;
		public static final int sharing_in_facebook = 0x7f03000f;
		public static final int sharing_in_twitter = 0x7f030010;
	}

	public static final class string
	{
		public static final int app_name = 0x7f040000;
	}

	public static final class style
	{
		public static final int mapView = 0x7f050000;
	}
}
