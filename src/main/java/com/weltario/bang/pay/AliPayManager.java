/*
 * Starts an Alipay payment for an order and reports the outcome. pay first runs
 * checkAlipayInstalled on a worker thread. Its callback either starts a second worker that passes
 * the decoded signed order string to PayTask, or shows a toast on the UI thread. The result status
 * is then handled on the UI thread: the success code posts ALI_PAY_SUCCESS on the EventBus, and
 * several other codes show toasts. The static helpers build the quoted order string, the sign type
 * pair and a 15-character trade number, and use no instance state; the instance holds only the
 * Activity.
 */
package com.weltario.bang.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.pay.model.AliPayItem;
import com.weltario.bang.pay.model.PayResult;
import com.zentania.android.util.ApiUrls;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliPayManager {
    private static final String PARTNER_ID = "YOUR_ALIPAY_PID";
    private static final String SELLER_ID = "YOUR_ALIPAY_PID";

    public static final int MSG_PAY_RESULT = 200;
    public static final int MSG_PAY_CHECK = 201;

    private Activity activity;

    public AliPayManager(Activity activity) {
        this.activity = activity;
    }

    public void pay(final AliPayItem item) {
        // A null item or an empty sign fails at once with a toast on the calling thread, and no
        // thread is started.
        if (item != null && !TextUtils.isEmpty(item.sign)) {
            checkAlipayInstalled(new PayCheckCallback() {
                @Override
                public void onCheckResult(boolean payOk) {
                    // This callback runs on the check worker thread, not the UI thread, so every
                    // UI call below goes through runOnUiThread.
                    if (payOk) {

                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(activity);
                                // The sign field is overwritten with its URI-decoded form, so the
                                // caller's item is changed by this call, and PayTask receives the
                                // decoded string.
                                item.sign = Uri.decode(item.sign);
                                String result = alipay.pay(item.sign, true);

                                Message msg = new Message();
                                msg.what = MSG_PAY_RESULT;
                                msg.obj = result;

                                // PayResult parses the raw result string, and only its status code
                                // decides what follows.
                                PayResult payResult = new PayResult(result);
                                final String resultStatus = payResult.getResultStatus();
                                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Codes not listed here cause neither an event nor a
                                        // toast; only the success case notifies other components
                                        // through EventBus, while the other listed cases only
                                        // inform the user.
                                        switch (resultStatus) {
                                            case "9000":
                                                Logger.debug("支付成功");
                                                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ALI_PAY_SUCCESS));
                                                break;
                                            case "8000":
                                                Toast.makeText(activity, "正在处理中", Toast.LENGTH_LONG).show();
                                                break;
                                            case "4000":
                                                Toast.makeText(activity, "订单支付失败", Toast.LENGTH_LONG).show();
                                                break;
                                            case "6001":
                                                Toast.makeText(activity, "用户中途取消", Toast.LENGTH_LONG).show();
                                                break;
                                            case "6002":
                                                Toast.makeText(activity, "网络连接出错", Toast.LENGTH_LONG).show();
                                                break;
                                        }
                                    }
                                });
                            }
                        };

                        // Monkey测试时不发起支付
                        if (ActivityManager.isUserAMonkey()) {
                        } else {
                            // A new thread is started for each payment, and no reference to it is
                            // kept.
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "你还没安装支付宝", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        } else {
            Toast.makeText(activity, "订单支付失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the fields as key="value" pairs separated by &, in a fixed order, with body always a
     * single space; for example, a tradeNO of T1 adds &out_trade_no="T1".
     */
    public static String buildOrderParam(AliPayItem item) {
        String orderInfo = "partner=" + "\"" + PARTNER_ID + "\"";

        orderInfo += "&seller_id=" + "\"" + SELLER_ID + "\"";

        orderInfo += "&out_trade_no=" + "\"" + item.tradeNO + "\"";

        orderInfo += "&subject=" + "\"" + item.productName + "\"";

        orderInfo += "&body=\" \"";

        orderInfo += "&total_fee=" + "\"" + item.amount + "\"";

        // 未指定回调地址时使用默认的支付回调地址
        if (TextUtils.isEmpty(item.notifyURL)) {
            // The default notify address is the pay domain that ApiUrls reports at call time,
            // followed by the /alinotifyurl path.
            String notifyUrl = ApiUrls.currentDomainInfo().pay + "/alinotifyurl";
            orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        } else {
            orderInfo += "&notify_url=" + "\"" + item.notifyURL + "\"";
        }

        orderInfo += "&service=\"mobile.securitypay.pay\"";

        orderInfo += "&payment_type=\"1\"";

        orderInfo += "&_input_charset=\"utf-8\"";

        orderInfo += "&it_b_pay=\"30m\"";

        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public static String getSignType() {
        // Returned as a complete pair in the same key="value" form that buildOrderParam produces.
        return "sign_type=\"RSA\"";
    }

    public static String generateOutTradeNo() {
        // Ten digits of month, day, hour, minute and second come first; the random int, which may
        // be negative and so begin with a minus sign, is appended, and the result is cut to 15
        // characters. With a ten-digit date part D and an int of 123456789, the result is D
        // followed by 12345.
        SimpleDateFormat df = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = df.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * The result arrives on a new worker thread, not on the caller's thread, so a callback that
     * touches views must switch threads itself.
     */
    public void checkAlipayInstalled(final PayCheckCallback callback) {
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // An empty or null version string from PayTask is taken to mean Alipay is not
                // installed.
                boolean isInstalled = !TextUtils.isEmpty(payTask.getVersion());

                callback.onCheckResult(isInstalled);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    public interface PayCheckCallback {
        void onCheckResult(boolean isInstalled);
    }
}
