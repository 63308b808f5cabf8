/*
 * Shows one order's fields in the shared details layout. Instead of reading each extra, it takes
 * the map held by the SerializableMap stored under "orderinfo".
 */
package com.example.sunstar;

import com.example.sunstar.service.SerializableMap;

import java.util.Map;

/**
 * Shows the order that PageMyOrderViewActivity hands over as "orderinfo".
 */
public class PageOrderingViewActivity extends PageMapDeviceDataActivity {
	{
		title = "订单详情";
		keys = new String[] { "name", "account", "paystatus", "buywhat", "payway", "time",
				"carnumber", "imei", "comment" };
		labels = new String[] { "名称", "金额", "状态", "购买", "支付方式", "时间", "车牌号", "IMEI", "备注" };
	}

	@Override
	protected Map<String, Object> get_the_data() {
		return ((SerializableMap) getIntent().getExtras().getSerializable("orderinfo")).getMap();
	}
}
