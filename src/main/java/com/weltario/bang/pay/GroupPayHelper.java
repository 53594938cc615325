/*
 * Static helpers for paying for a group chat room. payGroup asks the server through payByThird,
 * opens the order page in BrowserActivity while the status is pending, and shows a toast for
 * success or failure. refreshGroupPayStatus calls payByGold and reports only final states. Both
 * methods share one lazily created interactor.
 */
package com.weltario.bang.pay;

import android.content.Context;
import android.widget.Toast;

import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.interactor.GroupPayInteractor;
import com.weltario.bang.model.GroupPayItem;
import com.zentania.android.util.ApiUrls;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupPayHelper {

    /**
     * Created on first use by either method and then reused for every later call.
     */
    private static GroupPayInteractor.GroupPayApi groupPayInteractor;

    public static void payGroup(final Context context, final int roomId, final int payFrom) {
        if (groupPayInteractor == null) {
            groupPayInteractor = new GroupPayInteractor.GroupPayImpl();
        }
        groupPayInteractor.payByThird(new Callback<GroupPayItem>() {
            @Override
            public void onResponse(Call<GroupPayItem> call, Response<GroupPayItem> response) {
                // A null response or body is ignored. Status 0 opens the browser with the room id
                // turned into text, for example 42 becomes "42"; status 1 and status -1 show
                // toasts, and any other value does nothing.
                if (response != null && response.body() != null) {
                    GroupPayItem item = response.body();
                    // 支付状态	0等待/1成功/-1失败
                    if (item.status == 0) {
                        // 再跳转页面
                        openGroupPayBrowser(context, item.orderId, "" + roomId, payFrom);
                    } else if (item.status == 1) {
                        Toast.makeText(context, "已经支付成功", Toast.LENGTH_LONG).show();
                    } else if (item.status == -1) {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GroupPayItem> call, Throwable t) {
                // Any transport failure shows the network-error toast with no retry.
                Toast.makeText(context, "支付失败，网络异常", Toast.LENGTH_LONG).show();
            }
        }, roomId);
    }

    /**
     * Passes id to payByGold. A pending status of 0 gives no feedback here, unlike payGroup, which
     * opens the browser for that status.
     */
    public static void refreshGroupPayStatus(final Context context, final int id) {
        if (groupPayInteractor == null) {
            groupPayInteractor = new GroupPayInteractor.GroupPayImpl();
        }
        groupPayInteractor.payByGold(new Callback<GroupPayItem>() {
            @Override
            public void onResponse(Call<GroupPayItem> call, Response<GroupPayItem> response) {
                if (response != null && response.body() != null) {
                    GroupPayItem item = response.body();
                    // 支付状态	0等待/1成功/-1失败
                    if (item.status == 1) {
                        Toast.makeText(context, "已经支付成功", Toast.LENGTH_LONG).show();
                    } else if (item.status == -1) {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GroupPayItem> call, Throwable t) {
                Toast.makeText(context, "支付失败，网络异常", Toast.LENGTH_LONG).show();
            }
        }, id);
    }

    /**
     * The page URL comes from ApiUrls.orderShowUrl(orderId). roomId arrives as text and is parsed
     * back with Integer.valueOf, so a non-numeric value throws NumberFormatException; "42" becomes
     * 42.
     */
    public static void openGroupPayBrowser(Context context, String orderId, String roomId, int payFrom) {
        BrowserActivity.BrowserIntentBuilder builder = new BrowserActivity.BrowserIntentBuilder(context, ApiUrls.orderShowUrl(orderId));
        builder.setOrderId(orderId);
        builder.setRoomId(Integer.valueOf(roomId));
        builder.setPayFrom(payFrom);
        builder.launch();
    }
}
