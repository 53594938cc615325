/*
 * Shows the user's order list screen. onCreate inflates the layout, sets the title, then builds an
 * OrderListContract.View2 over the window's decor view; that view creates its own presenter, which
 * starts the first load. A WeChat or Alipay payment-success PushEvent asks that view to begin
 * refreshing, so the list reloads from the first page.
 */
package com.zentania.android.order;

import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.order.list.OrderListContract;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单页面
 */
public class OrderListActivity extends SwipeBackActivity {
    private OrderListContract.ViewContract listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order);

        initTitle();

        // This must run after setContentView, because View2 looks up its refresh layout, list and
        // placeholder inside the decor view.
        listView = new OrderListContract.View2(self, self.getWindow().getDecorView());

        trackScreen("我的订单");
    }

    @Override
    public void initTitle() {
        super.initTitle();

        appTitle.setTitleAndIcon(R.string.center_order, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    /**
     * Only the two payment-success types trigger a refresh; every other PushEvent type is ignored
     * here.
     */
    @Subscribe
    public void onEvent(PushEvent event) {
        switch (event.getType()) {
            case WX_PAY_SUCCESS:
            case ALI_PAY_SUCCESS:
                listView.beginRefreshing();
                break;
        }
    }

}
