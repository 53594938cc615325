/*
 * Static helpers for an Android app: soft-keyboard control, network and Wi-Fi checks, device and
 * account identifiers read from system services, memory and storage sizes, screen-width based
 * image and column sizing, dp/px conversion, clipboard, SMS, home-screen shortcut, and some string
 * and number helpers. The methods are independent of one another, and most fetch a system service
 * on each call instead of caching it. Shared state is limited to the three network-type constants
 * and the URL pattern. Many methods swallow exceptions and fall back to an empty string, null, -1
 * or zero, so callers must check for those values. addVipScore and createShortcut also write
 * through AppPreferences, and addVipScore posts an EventBus event.
 */
package com.weltario.bang.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.ViewFlowItem.ScaleSize;
import com.daldaza.BaseActivity;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.image.cache.ImageCacheConfigBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DensityUtil {
	
	/**
	 * 连接错误
	 */
	public static final int NETWORK_NONE = 0;
	/**
	 * 使用wifi
	 */
	public static final int NETWORK_WIFI = 1;
	/**
	 * 使用2G/3G
	 */
	public static final int NETWORK_MOBILE = 2;
	
	/**
	 * Private, so the class is used only through its static members.
	 */
	private DensityUtil() {
		// do nothing
	}

	/**
	 * 隐藏系统键盘
	 * @param context context
	 * @param view view
	 */
	public static void hideSoftKeyboard(final Context context, final View view) {
		// A null context or view returns silently; hiding needs the view's window token, and flag
		// 0 adds no extra hide conditions.
		if (context == null || view == null) {
			return;
		}
		
		final InputMethodManager inputMethodManager = 
				(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 显示系统键盘
	 * @param context context
	 * @param view view
	 */
	@Deprecated
	public static void showSoftKeyboard(final Context context, final View view) {
		if (context == null || view == null) {
			return;
		}
		
		final InputMethodManager inputMethodManager = 
				(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.showSoftInput(view, 0);
		}
		
	}
	
	/**
	 * Check the network connect state
	 * @param context Instance of Context
	 * @return true if network already connect, otherwise false.
	 */
	public static boolean isNetworkConnected(final Context context) {
		// Scans every NetworkInfo the manager reports, not only the active one, skips null entries
		// and returns true on the first connected one. A null context throws here because it is
		// not checked.
		final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			for (NetworkInfo info : cm.getAllNetworkInfo()) {
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Check the wifi is connect
	 * @param context Instance of Context
	 * @return true if wifi already connect, otherwise false.
	 */
	public static boolean isWifiConnected(final Context context) {
		final ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			// Only the active network counts, and isAvailable is checked rather than isConnected.
			// The type name is compared with wifi case-insensitively.
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				if (networkInfo.getTypeName().toLowerCase().equalsIgnoreCase("wifi") ) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 检测当前NetworkInfo的联网方式
	 * @param context
	 * @return wifi/2G/3G/4G, 未联网时为空字符
	 */
	public static String getNetworkTypeName(Context context) {
		if (context == null) {
			return "";
		}
		final ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// A network that is still connecting also counts. For non-Wi-Fi networks the subtype picks
		// the label: the listed UMTS, HSPA, EVDO, 1xRTT and eHRPD subtypes give 3G, LTE gives 4G,
		// and any other subtype (GPRS, EDGE, unknown) falls through to 2G. Example: subtype
		// NETWORK_TYPE_HSPAP returns 3G.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()) {
			if (info.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {
				return "wifi";
			}
			String networkTypeName = "2G";
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
								return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
								return "4G";
			
			}
			return networkTypeName;
		}
		// No active network, or one that is neither connected nor connecting, yields the empty
		// string.
		return "";
	}

	/**
	 * 获取设备ID
	 * @param context
	 * @return String 设备ID
	 */
	public static String getDeviceId2(Context context) {
		String uniqueId = null;
		if (uniqueId == null || uniqueId.length() <= 0) {
			String deviceId = null;
			// Reading the telephony id may throw, for example without the phone-state permission;
			// the exception is printed and treated as having no id.
			try {
				TelephonyManager manager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
				if (manager != null) {
					deviceId = manager.getDeviceId();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Without an id, a 15-digit random decimal string is built, so each such call returns
			// a different value. With an id its characters are reversed, e.g. 12345 becomes 54321.
			if (TextUtils.isEmpty(deviceId)) {
				Random random = new Random();
				StringBuffer buffer = new StringBuffer(15);
				for (int i = 0; i < 15; i++) {
					buffer.append(random.nextInt(10));
				}
				uniqueId = buffer.toString();
			} else {
				uniqueId = new StringBuffer(deviceId).reverse().toString();
			}
		}

		return uniqueId;
	}

	/**
	 * 检测SD卡
	 * @return 存在true 不存在false
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 是否是SDCard目录且SD卡未挂载
	 * @param path
	 * @return
	 */
	public static boolean isExternalStoragePath(final String path) {
		// True only when the path lies under the external storage root and that storage is not
		// mounted; a null path returns false.
		return path != null && path.startsWith(Environment.getExternalStorageDirectory().getPath())
				&& !isSdCardMounted();
	}

	/**
	 * 获取内存大小
	 * @param context
	 * @return Mb
	 */
	public static int getTotalMemoryMb(Context context) {
		int mem = -1;
		// From Jelly Bean on, ActivityManager reports total memory in bytes, divided by 1024*1024:
		// 2147483648 bytes gives 2048.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);

			mem = (int) (info.totalMem / (1024 * 1024));
		} else {
			// Older releases read the first line of /proc/meminfo, of the form "MemTotal: <n> kB";
			// the second whitespace-separated token is kB, divided by 1024 for MB. Example:
			// "MemTotal: 1048576 kB" gives 1024. On IOException the result stays -1.
			String procFileName = "/proc/meminfo";
			RandomAccessFile procFile = null;

			try {
				procFile = new RandomAccessFile(procFileName, "r");
				String memTotal = procFile.readLine();
				String[] memValues = memTotal.split("\\s+");
				mem = Integer.valueOf(memValues[1]).intValue() / 1024; // Mb
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (procFile != null) {
					try {
						procFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return mem;
	}
	
	/**
	 * 获取可用存储空间的大小
	 * @return {@link Long} Mb
	 */
	public static long getAvailableStorageMb() {
		StatFs statFs;
		// Measures mounted external storage, otherwise the internal data partition.
		if (isSdCardMounted()) {
			statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		} else {
			statFs = new StatFs(Environment.getDataDirectory().getPath());
		}
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		// Both factors are long, so the product does not overflow before the MB division. Example:
		// 25600 free blocks of 4096 bytes = 104857600 bytes = 100 MB.
		long availableSpare = (blocks * blockSize) / (1024 * 1024);

		return availableSpare;
	}
	
	/**
	 * 去除字符串首尾空白字符
	 * @param origin {@link String} 原始字符串
	 * @return {@link String} 处理之后的字符串
	 */
	public static String trimWhitespace(String origin) {
		if (origin != null) {
			// Strips leading and trailing \s characters plus the full-width ideographic space,
			// which \s alone does not match; whitespace inside the string is kept. Null is
			// returned as null.
			return origin.replaceAll("^[\\s　]*|[\\s　]*$", "");
		}
		
		return origin;
	}
	
	/**
	 * 获取DNS地址
	 * @param ctx {@link Context}
	 * @return {@link String} 例如：8.8.8.8
	 */
	public static String getWifiDnsAddress(Context ctx) {
		if (isWifiConnected(ctx)) {
			// dns1 is the first DHCP-supplied DNS server packed into an int; intToInetAddress
			// turns it into dotted form. The empty string is returned when isWifiConnected is
			// false.
			DhcpInfo info = ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
			return intToInetAddress(info.dns1).getHostAddress();
		}
		
		return "";
	}
	
	/**
	 * IP地址转换
	 * @param hostAddress {@link Integer} DNS主机IP
	 * @return {@link InetAddress}
	 */
	public static InetAddress intToInetAddress(int hostAddress) {
		// The lowest byte comes first, so the int is read little-endian: 0x0100A8C0 becomes bytes
		// C0 A8 00 01, which is 192.168.0.1.
		byte[] addressBytes = { (byte)(0xff & hostAddress), 
				(byte)(0xff & (hostAddress >> 8)), 
				(byte)(0xff & (hostAddress >> 16)), 
				(byte)(0xff & (hostAddress >> 24)) };
		
		try {
			return InetAddress.getByAddress(addressBytes);
		} catch (UnknownHostException e) {
			// getByAddress throws only for an illegal array length, and this array always has four
			// bytes, so this branch is not expected to run.
			throw new AssertionError();
		}
	}
	
	/**
	 * 获取本机IP地址
	 * @return
	 */
	public static String getLocalIpAddress() {
		String localip = null;

		try {
			// The labelled loop leaves both loops at the first non-loopback address of any
			// interface, in enumeration order. That address may be IPv4 or IPv6, link-local
			// included.
			search:
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) { // 如果不是回环地址
						localip = inetAddress.getHostAddress().toString();
						break search;
					}
				}
			}
		} catch (Exception e) {
			// DO NOTHING
		}
		
		// Any exception leaves localip null; null and empty both become the empty string.
		if (TextUtils.isEmpty(localip)) {
			return "";
		}

		return localip;
	}

	/**
	 * Get CellId
	 * @param ctx {@link Context}
	 * @return {@link String} gsm cid / cdma base station id (CellLocation)
	 */
	public static String getCellId(Context ctx) {
		String cellId = null;
		
		try {
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				CellLocation cellLocation = tm.getCellLocation();
				// A GSM location gives the cell id and a CDMA location gives the base-station id,
				// both as decimal strings. Any other or null location leaves cellId null, and the
				// method then returns the empty string.
				if (cellLocation instanceof GsmCellLocation) {
					cellId = Integer.toString(((GsmCellLocation) cellLocation).getCid());
				} else if (cellLocation instanceof CdmaCellLocation) {
					cellId = Integer.toString(((CdmaCellLocation) cellLocation).getBaseStationId());
				}
		} catch (Exception e) {
			// DO NOTHING
		}
		
		if (TextUtils.isEmpty(cellId)) {
			return "";
		}

		return cellId;
	}

	/**
	 * 获取本机手机号码
	 * @param context
	 * @return string 手机号码
	 */
	public static String getPhoneNumber(Context context) {
		String phone = "";
		try {
			TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			// Returns whatever the telephony service reports, which can be null. An exception
			// leaves the empty string.
			phone = tm.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phone;
	}

	/**
	 * 获取wifi的mac地址
	 * @param context
	 * @return
	 */
	public static String getWifiMacAddress(Context context) {
		String mac = null;
		try {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Any exception is swallowed, and a null or empty MAC becomes the empty string.
			mac = manager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			// DO NOTHING
		} 
		
		if (TextUtils.isEmpty(mac)) {
			return "";
		}
		
		return mac;
	}

	/**
	 * 获取用户的IMSI
	 * @param context
	 * @return
	 */
	public static String getSubscriberId(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception is swallowed, and a null or empty IMSI becomes the empty string.
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			// DO NOTHING
		} 
		
		if (TextUtils.isEmpty(imsi)) {
			return "";
		}
		
		return imsi;
	}
	
	/**
	 * 取出用户唯一标识.用户没有安装SIMCARD或者使用极低版本且无GSM模块，将无法使用此API
	 * @deprecated
     * @param context
     * @return string
     */
    @Deprecated
    public static String getUniqueDeviceId(Context context) {
    		String uniqueId = "";
    		
    		try {
    			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        		uniqueId = tm.getDeviceId(); 
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		// Android Id
    		String androidId = "";
    		try {
    			androidId = Settings.Secure.getString(
        				context.getContentResolver(), Settings.Secure.ANDROID_ID);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		// The telephony device id takes priority. Only when it is null or empty does
    		// ANDROID_ID replace it, and that value may itself be empty or null.
    		if (TextUtils.isEmpty(uniqueId)) {
    			uniqueId = androidId;
    		}
    		
    		return uniqueId;
    }
	
    /**
	 * 读取Account中的email信息
     * @param ctx {@link Context}
	 * @return {@link String}
	 */
	public static String getAccountEmail(Context ctx) {
		String accountEmail = "";

		if (ctx != null) {
			try {
				AccountManager accountManager = AccountManager.get(ctx);
				Account account = findEmailAccount(accountManager);
				// Uses the first account whose name fully matches Patterns.EMAIL_ADDRESS. The
				// result is null when no account matches, but the empty string when ctx is null or
				// an exception is thrown.
				accountEmail = account == null ? null : account.name;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return accountEmail;
	}

	/**
     * 查找所有的用户邮箱
     * @param ctx {@link Context}
     * @return {@link String} arrays
     */
    public static String[] getEmailAccounts(Context ctx) {
        String[] accountEmailList = null;
        
        if (ctx != null) {
            try {
                final AccountManager accountManager = AccountManager.get(ctx);
                
                if (accountManager != null) {
                    // Keeps every account name that is a full email match, in the order the
                    // manager returns them.
                    Pattern pattern = Patterns.EMAIL_ADDRESS;
                    Account[] accounts = accountManager.getAccounts();
                    if (accounts != null && accounts.length > 0) {
                        List<String> newList = new ArrayList<String>();
                        for (Account account : accounts) {
                            if (pattern.matcher(account.name).matches()) {
                                newList.add(account.name);
                            }
                        }
                        
                        // The result is null, not an empty array, when ctx is null, there are no
                        // accounts, none match, or an exception is thrown.
                        if (newList != null && newList.size() > 0) {
                            accountEmailList = new String[newList.size()];
                            newList.toArray(accountEmailList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return accountEmailList;
    }
    
    /**
	 * 查找邮箱信息
	 * @return
	 */
	private static Account findEmailAccount(AccountManager accountManager) {

		Account account = null;

		if (accountManager != null) {
			try {
				Pattern pattern = Patterns.EMAIL_ADDRESS;
				Account[] accounts = accountManager.getAccounts();
				
				if (accounts != null && accounts.length > 0) {
					// The first match wins; later email accounts are ignored.
					for (Account tempAccount : accounts) {
						if (pattern.matcher(tempAccount.name).matches()) {
							account = tempAccount;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return account;
	}
	
	/**
	 * A school score (0 to 5) as a rating-bar value in half stars; same rule as
	 * {@link RatingUtils#convertFloatLevel(float)}.
	 */
	public static float convert(float score) {
		return RatingUtils.convertFloatLevel(score);
	}

	/**
	 * 根据缩放比例获取图片尺寸
	 * @param width
	 * @param height
	 * @return
	 */
	public static ScaleSize getScreenScaledSize(int width, int height, Context context){
		ScaleSize scaledSize = new ScaleSize();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics( dm );
		int displayWidth = dm.widthPixels;
		// Fits the image to the full display width and keeps its aspect ratio, with integer
		// division rounding down. Example: 640x480 on a screen 1080 pixels wide gives 1080 x
		// (480*1080/640) = 1080x810. A width of 0 throws ArithmeticException.
		int displayHeight = height * displayWidth / width;
		
		scaledSize.height = displayHeight;
		scaledSize.width = displayWidth;
		
		return scaledSize;
	}
	/**
	 * 获取缩放图片尺寸，图片两边排列（例如留出margin以后，图片自适应屏幕宽度）
	 * @param width
	 * @param height
	 * @param gapDp
	 * @param context
	 * @return
	 */
	public static ScaleSize getScaledSizeWithGap(int width, int height,int gapDp,Context context){
		ScaleSize scaledSize = new ScaleSize();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics( dm );
		// gapDp is the total horizontal space to leave, converted by dipToPx and subtracted once.
		// Example: 1080 px wide and 20 dp at density 3 (60 px) give width 1020, so a 400x300 image
		// gets height 1020*300/400 = 765.
		scaledSize.width =  dm.widthPixels - dipToPx(context, gapDp);
		scaledSize.height = scaledSize.width * height / width;
		return scaledSize;
	}
	
	/**
	 * 获取缩放图片尺寸，按列数平分留出间隙后的屏幕宽度
	 * @param width
	 * @param height
	 * @param column
	 * @param gapDp
	 * @param context
	 * @return
	 */
	public static ScaleSize getScaledSizeGrid(int width, int height,int column,int gapDp,Context context){
		ScaleSize scaledSize = new ScaleSize();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics( dm );
		// The gap is subtracted before dividing by column, so it is the total gap for the whole
		// row. Example: 1080 px and 30 dp at density 3 (90 px) with 3 columns give (1080-90)/3 =
		// 330, so a 100x100 image becomes 330x330. A column of 0 throws ArithmeticException.
		scaledSize.width = (dm.widthPixels - dipToPx(context, gapDp)) / column;
		scaledSize.height = scaledSize.width * height / width;
		return scaledSize;
	}
	
	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
     * 根据列数和列间距获取列宽，像素
     * @param context
     * @param column
     * @param spanDp dp
     * @return
     */
    public static int getColumnWidth(Context context, int column, int spanDp) {
    	// A spanDp of 0 falls back to 10.
    	if (spanDp == 0) {
    		spanDp = 10;
    	}
    	
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        
        // Each of the column-1 gaps is 2*spanDp, used directly as pixels without dp conversion.
        // Example: 1080 px, 3 columns, spanDp 10 gives (1080-40)/3 = 346.
        int columnWidth = (dm.widthPixels - spanDp * 2 * (column - 1))/ column;
        
        return columnWidth;
    }
    
    /**
     * 根据列数和列间距获取列宽，dp
     * @param context
     * @param column
     * @param spanDp
     * @return
     */
    public static int getColumnWidthDp(Context context,int column, int spanDp) {
    	if (spanDp == 0) {
    		spanDp = 10;
    	}
    	
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics dm = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(dm);
    			            
    	int columnWidth = (dm.widthPixels - spanDp * 2 * (column - 1))/ column;
    			            
    	// The arithmetic matches getColumnWidth. With the px unit, dimensionToPx returns its input
    	// unchanged when no exception occurs, so the result then equals getColumnWidth for the
    	// same arguments.
    	return dimensionToPx(context, columnWidth);
    }
	
	/**
	 * Scales a size by the screen density relative to the 160-dpi baseline, capped at 2, and keeps
	 * the aspect ratio. Example: 100x50 at 480 dpi gives scale 3, capped to 2, so width 200 and
	 * height 50*200/100 = 100.
	 */
	public static ScaleSize getDensityScaledSize(int width, int height, Context context){
		ScaleSize scaledSize = new ScaleSize();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics( dm );
		
		float scale = 1f;
		int density = dm.densityDpi;
		int defaultDensity = DisplayMetrics.DENSITY_DEFAULT;
		
		// Adding 0f forces float division; plain int division would truncate 240/160 to 1 instead
		// of 1.5.
		scale = density / (defaultDensity + 0f);
		scale = scale > 2 ? 2 : scale;
		int displayWidth = (int) (width * scale);
		int displayHeight = height * displayWidth / width;
		
		scaledSize.height = displayHeight;
		scaledSize.width = displayWidth;
		
		return scaledSize;
	}
	
	/**
	 * 图片选择工具
	 * @return
	 */
	public static ImageLoaderHelper createImagePicker(int width,int height,FragmentActivity cx){
		ImageLoaderHelper imagePicker = null;
		if(imagePicker == null){
			// Set up the image cache and display handling
			final ImageCacheConfigBuilder cacheParams = new ImageCacheConfigBuilder(cx,"images");
			// A new cache config and loader are built on every call, and the cache is registered
			// through the activity's support FragmentManager.
			cacheParams.setMemoryCacheRatio(0.2f);
	
			// The loader takes care of loading images
			imagePicker = new ImageLoaderHelper(cx, width, height);
			imagePicker.addImageCache(cx.getSupportFragmentManager(),cacheParams);
		}
		return imagePicker;
	}
	
	/**
	 * dip转换为像素
	 * 
	 * @param context
	 * @param dip
	 * @return
	 */
	public static int dipToPx(Context context, int dip) {
		// dip*2 is the fallback if applyDimension throws, for example on a null context. Otherwise
		// the result is dip times density, truncated toward zero: 15 dp at density 2.75 is 41.25,
		// which becomes 41.
		int px = dip * 2;
		try {
			float dipValue = dip;
			px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return px;
	}
	
	/**
	 * dimension转换为像素
	 * 
	 * @param context
	 * @param dimension
	 * @return
	 */
	public static int dimensionToPx(Context context, int dimension) {
		// With the px unit applyDimension returns the value unchanged, so the result is normally
		// dimension itself; dimension/2 is used only if that call throws.
		int px = dimension / 2;
		try {
			float dipValue = dimension;
			px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				dipValue, context.getResources().getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return px;
	}
	
	/**
	 * Returns today's date in the device's default time zone as year-month-day separated by
	 * dashes, or the empty string if formatting throws.
	 */
	public static String getCurrentDate() {
		String date = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			date = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 空操作
	 */
	public static void doNothing() {
		// ignore
	}
	
	/**
	 * Below Honeycomb the older text ClipboardManager stores plain text. From Honeycomb on, the
	 * content is wrapped in a plain-text ClipData with a fixed label and set as the primary clip.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Context context,String content){
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(content);
		}else {
			final android.content.ClipboardManager clipboardApi11 =
			(android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData = ClipData.newPlainText("互助社帖子内容", content);
			clipboardApi11.setPrimaryClip(mClipData);
		}
	}
	
	/** 获取剪贴板文字 */
	public static String getClipboardText(Context context,String defaultText) {
		// The service is cast to the older text ClipboardManager type, which the newer content
		// ClipboardManager extends, so the cast holds on all releases. defaultText is returned
		// only when the clipboard holds no text.
		final ClipboardManager clipboardManager = 
				(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence clipText = clipboardManager.getText();
		if (clipText != null) {
			defaultText = clipText.toString();
		}
		return defaultText;
	}
	
	/**
	 * 获取图片尺寸
	 * @param path 图片路径
	 * @return int[] int[0]为宽度 int[1]为高度
	 */
	public static int[] getImageSize(String path) {
		int[] size = {0, 0};
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				// inJustDecodeBounds makes decodeFile read only the image header and fill outWidth
				// and outHeight without allocating pixels. If decoding fails, the platform sets
				// these fields to -1.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				size[0] = options.outWidth;
				size[1] = options.outHeight;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	/** 检测网络是否可用, 可用NETWORK_MOBILE,NETWORK_WIFI; 不可用NETWORK_NONE */
	public static int getActiveNetworkType(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Mobile is checked before Wi-Fi, so when both are up the result is NETWORK_MOBILE,
			// and CONNECTING counts as up. A null context, or neither network being up, returns
			// NETWORK_NONE.
			NetworkInfo infos = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (infos != null) {
				NetworkInfo.State state = infos.getState();
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					return NETWORK_MOBILE;
				}
			}
			
			infos = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (infos != null) {
				NetworkInfo.State state = infos.getState();
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					return NETWORK_WIFI;
				}
			}
		}
		
		return NETWORK_NONE;
	}
	
	/**
	 * 根据手机的DPI转换为px
	 */
	public static int dpToPxFloat(Context context, float value) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: 7 dp at
		// density 1.5 is 10.5, which becomes 11.
		return (int) ((value * scale) + 0.5f);
	}
	
	/**
	 * 判断输入是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){
		// matches requires the whole string to be one or more ASCII digits, so an empty string, a
		// sign or a decimal point all return false. A null str throws.
		Pattern pattern = Pattern.compile("[\\d]+");
		Matcher matcher = pattern.matcher(str);
		
		return matcher.matches();
	}
	
	/**
	 * 发送短信
	 * @param context
	 * @param number
	 * @param smsBody
	 */
	public static void sendSms(Context context,String number,String smsBody){
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri); 
		// The smsto URI set here replaces the one from the constructor and carries the number as
		// the recipient; sms_body pre-fills the message text. context must be a BaseActivity, or
		// the cast on the next line throws.
		sendIntent.putExtra("sms_body", smsBody);
		sendIntent.setData(Uri.parse("smsto:" + number));
		((BaseActivity)context).startActivity(sendIntent);
	}
	
	/**
	 * 开通VIP是否仍有效
	 * @param context
	 * @return
	 */
	public static boolean isVipValid(Context context){
		// Both the stored end time and the current time are handled as yyyyMMddHHmmss numbers, so
		// numeric order follows time order. The result is valid while now is not after the end,
		// and equal values still count as valid. A non-numeric stored value throws
		// NumberFormatException.
		String time = AppPreferences.getInstance(context).getSplashEndTime();
		boolean isValid = false;
		if (!TextUtils.isEmpty(time)) {
			Long e_time = Long.valueOf(time);
			Long c_time = Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			if (c_time - e_time <= 0L) {
				isValid = true;
			}
		}
		return isValid;
	}
	
	/**
	 * 按天、小时、分钟格式化秒数
	 * @param second
	 * @param formatString
	 * @return
	 */
	public static String formatDuration(long second, String formatString) {
		// Splits the seconds into whole days, hours and minutes, and only those three go to
		// String.format, in that order. formatString therefore needs three long-compatible
		// specifiers such as %d. Example: 90061 s gives 1 day, 1 hour and 1 minute, and the
		// leftover 1 s is not passed.
		long days = second / 86400;
		second = second % 86400;
		long hour = second / 3600;
		second = (second % 3600);
		long mins = second / 60;
		second = second % 60;
		long sec = second;
		
		return String.format(formatString, days, hour, mins);
	}
	
	/**
	 * 根据输入的字符串, 匹配URL网址
	 * @param str 待匹配的数据
	 * @return true表示匹配到URL, 否则未匹配到
	 */
	private static Pattern URL_PATTERN = Pattern.compile("(http://|ftp://|https://|www){1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr|)[^\u4e00-\u9fa5\\s]*");
	public static boolean matchesUrl(String str) {
		Matcher m = URL_PATTERN.matcher(str);
		return m.find();
	}

	/**
	 * A nickname may hold Chinese characters, letters, digits, '_' and '-' only (UserNameActivity);
	 * an empty name is left to the caller's own empty check.
	 */
	public static boolean isInvalidUserName(String name) {
		// A null name also returns false.
		return name != null && !name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_-]*");
	}

	/**
	 * 小数部分大于0.5时向上取整, 否则原样返回
	 * @param value
	 * @return
	 */
	public static float roundHalfUp(float value){
		float result;
		// Only a fraction strictly above 0.5 rounds up: 2.3 and 2.5 come back unchanged and 2.6
		// becomes 3.0. Negative values use floor, so -2.3 (fraction 0.7) becomes -2.0.
		if(value - (float) Math.floor(value)>0.5F){
			result = (float) Math.ceil(value);
		}else {
			result = value;
		}
		return result;
	}
	
	/**
	 * 进行积分操作
	 * 
	 * @param context
	 * @param integral 正数增长/负数减少 
	 */
	public static void addVipScore(Context context,final int integral){
		UserItem user = BangApplication.getInstance().getCurrentUser();
		// Changes the in-memory current user, saves it through AppPreferences, then posts a
		// PushEvent carrying the change, not the new total. A null current user throws.
		user.vipscore = user.vipscore+integral;
		AppPreferences.getInstance(context).setUser(user);
		EventBus.getDefault().post(new PushEvent(PushEvent.EventType.USER_INGOT_CHANGE_EVENT, integral));
	}
	
	/**
	 * 是否安装快捷方式
	 */
	public static boolean isShortcutInstalled(Context context){
		boolean isShortcutInstall = false;
		Cursor cursor = null;
		try{
			ContentResolver cr = context.getContentResolver();
	        Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
	        // Queries the launcher favorites provider for a row whose title equals the trimmed app
	        // name. A null cursor or any exception yields false, and an opened cursor is closed in
	        // the finally block.
	        cursor = cr.query(CONTENT_URI, new String[] {"title","iconResource"},"title=?",new String[]{context.getString(R.string.app_name).trim()}, null);
	        if (null != cursor&&cursor.getCount()>0) {
	        	isShortcutInstall = true;
	        }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (null != cursor){
				cursor.close();
			}
		}
        return isShortcutInstall;
	}
	
	/**
	 * 快捷方式
	 */
	public static void createShortcut(Context context){
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,context.getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        // The shortcut launches the context's own class, so the context passed in is the activity
        // the icon will open.
        launchIntent.setClassName(context, context.getClass().getName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
        		Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        context.sendBroadcast(shortcut);
        // The created flag is stored right after the broadcast is sent, without confirmation that
        // an icon was added.
        AppPreferences.getInstance(context).setCreateDesktop(true);
	}
}
