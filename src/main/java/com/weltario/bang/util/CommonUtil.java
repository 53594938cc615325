/*
 * Static helpers used across the app: relative and calendar-style time labels, regex checks on
 * user input, registration checks and error toasts, file-size and URL formatting, asset and
 * clipboard access, and random id strings. The methods keep no state between calls, and each regex
 * and SimpleDateFormat is built anew on every call. validateRegister chains isEmail,
 * isAlphanumericPrefix and containsWideChar to decide which rule a nickname must pass.
 * formatDayTime and formatDateLabel both take today's date from formatFullDateTime. All the date
 * methods print in the device's default time zone, and formatHttpDate alone parses its input in
 * GMT.
 */
package com.weltario.bang.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.widget.EditText;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.UserResult;
import com.zentania.android.pojo.SDomainResult;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtil {
    
    /*格式化为相对时间（如：1分钟前，1小时前，2天前），参数为秒级时间戳*/
	public static String formatTimeAgo(long dateMStamp){
		  // The input is in seconds and is scaled to milliseconds below. Each unit is rounded up,
		  // so any minute, hour or day that has started counts as a whole one. Every branch needs
		  // its unit above 1, since any positive fraction already rounds up to 1.
		  StringBuffer strBuf = new StringBuffer();
		  long now = System.currentTimeMillis();
		  // 当前时间与给定时间的间隔（毫秒）
		  long interval = now - (dateMStamp * 1000);
		  // ceil 上取整
		  long seconds = (long) (Math.ceil(interval / 1000));
		  // The divisions before 1000.0F are integer divisions, so those earlier steps truncate.
		  // Example: 90 seconds ago gives interval 90000, minutes ceil(1.5)=2, hours 1 and days 1.
		  // Only the minutes branch passes, which gives "2分钟" and then "前".
		  long minutes = (long) (Math.ceil(interval / 60 / 1000.0F));
		  long hours = (long) (Math.ceil(interval / 60 / 60 / 1000.0F));
		  long days = (long) (Math.ceil(interval / 24 / 60 / 60 / 1000.0F));
		  if (days - 1 > 0) {
		   strBuf.append(days + "天");
		  } else if (hours - 1 > 0) {
		   // Rounding up can reach a full next unit, so exactly 24 hours prints as one day. Below,
		   // exactly 60 minutes or 60 seconds likewise print as one hour or one minute.
		   if (hours >= 24) {
		    strBuf.append("1天");
		   } else {
		    strBuf.append(hours + "小时");
		   }
		  } else if (minutes - 1 > 0) {
		   if (minutes == 60) {
		    strBuf.append("1小时");
		   } else {
		    strBuf.append(minutes + "分钟");
		   }
		  } else if (seconds - 1 > 0) {
		   if (seconds == 60) {
		    strBuf.append("1分钟");
		   } else {
		    strBuf.append(seconds + "秒");
		   }
		  } else {
		   // Reached when seconds are 1 or less, which includes timestamps in the future where the
		   // interval is negative.
		   strBuf.append("刚刚");
		  }
		  // Only the "刚刚" label goes without the "前" suffix.
		  if (!strBuf.toString().equals("刚刚")) {
		   strBuf.append("前");
		  }
		  return strBuf.toString();
	}
    /**
     * 判断是否包含特殊字符（如：`~!#$%^&*()+=|{}':;',[].<>/?~！#￥%……&*（）——+|{}【】‘；：”“’"。，、？）
     * @throws PatternSyntaxException
     */
    public static boolean containsSpecialChar(String str) throws PatternSyntaxException{  
        // find() is used, so one character from the class anywhere in str is enough; an empty
        // string returns false.
        String   regEx="[`~!#$%^&*()+=|{}':;',\\[\\].<>/?~！#￥%……&*（）——+|{}【】‘；：”“’\"。，、？]+";  
        Pattern   p   =   Pattern.compile(regEx);  
        Matcher   m   =   p.matcher(str);
        return m.find();
    } 

    /**
     * 判断首字符是否为英文字母或汉字
     */
    public static boolean isChineseOrLetterStart(String str){
        // The ^ anchor with find() tests only the first character, which must be a CJK ideograph
        // in U+4E00 to U+9FA5 or an ASCII letter.
        String regEx="^[\\u4e00-\\u9fa5a-zA-Z]";  
        Pattern   p   =   Pattern.compile(regEx);  
        Matcher   m   =   p.matcher(str);
        return m.find();
    }
    
    /**
     * 判断首字符是否为数字、英文字母
     */
    public static boolean isAlphanumericPrefix(String str){
        // The class has +, but the ^ anchor with find() means only the first character matters, so
        // "a中" returns true. validateRegister relies on this to pick the 4 to 14 length rule.
        String regEx="^[a-zA-Z0-9]+";  
        Pattern   p   =   Pattern.compile(regEx);  
        Matcher   m   =   p.matcher(str);
        return m.find();
    }
    
    /**
     * 判断是否为纯数字的字符串
     */
    public static boolean isDigits(String str){
        // matches() requires the whole string to be ASCII digits; an empty string returns false.
        String regEx="^[0-9]+$";  
        Pattern   p   =   Pattern.compile(regEx);  
        Matcher   m   =   p.matcher(str);  
        return m.matches();
    }
    
    /**
     * 判断是否包含宽字符（如中文）
     */
    public static boolean containsWideChar(String str){
        // True if any character has a code above 0xFF, which covers Chinese and any other text
        // outside Latin-1.
        String regEx="[^\\x00-\\xff]";  
        Pattern   p   =   Pattern.compile(regEx);  
        Matcher   m   =   p.matcher(str);
        return m.find();
    }
    
    /**
     * 判断字符串是否为邮箱
     */
    public static boolean isEmail(String str){  
        // Matches a local part of letters, digits, underscore, dot or hyphen, then "@" and one or
        // more labels each ending in a dot. It then needs a final run of 2 to 4 alphanumerics,
        // which the outer + lets repeat.
        String regEx="^([a-zA-Z0-9_\\.\\-])+@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";  
        Pattern   p   =   Pattern.compile(regEx);  
        Matcher   m   =   p.matcher(str);  
        return m.matches();
    }

    /**
     * 判断手机号码，匹配模式为11位以13/15/18/17开头
     *
     * @param phoneNum 手机号码
     * @return 是否手机号码
     */
    public static Boolean isPhoneNumber(String phoneNum) {
        // Needs exactly 11 digits: a two-digit prefix of 13, 15, 17 or 18 followed by 8 more
        // digits.
        String t1 = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$";
        Pattern p1 = Pattern.compile(t1);
        Matcher m1 = p1.matcher(phoneNum);
        return m1.matches();
    }

    /**
     * 判断字符是否为纯英文或数字组成
     */
    public static Boolean isAlphanumeric(String str) {
        // Matches the whole string against ASCII letters and digits only; empty returns false.
        String t1 = "^[A-Za-z0-9]+$";
        Pattern p1 = Pattern.compile(t1);
        Matcher m1 = p1.matcher(str);
        return m1.matches();
    }

    public static void showRegisterError(Context context, UserResult ur) {
        // Each known negative state code maps to a fixed long toast; -42 and -43 share one text.
        switch (ur.state) {
            case -11:
                Toast.makeText(context.getApplicationContext(), "帐户必须是4-7位", Toast.LENGTH_LONG).show();
                break;
            case -15:
                Toast.makeText(context, "用户名含有保留词", Toast.LENGTH_LONG).show();
                break;
            case -14:
                Toast.makeText(context, "用户名含有敏感词", Toast.LENGTH_LONG).show();
                break;
            case -13:
                Toast.makeText(context.getApplicationContext(), "用户名已存在", Toast.LENGTH_LONG).show();
                break;
            case -12:
                Toast.makeText(context.getApplicationContext(), "帐户输入不合法，含有非法字符", Toast.LENGTH_LONG).show();
                break;
            case -21:
                Toast.makeText(context.getApplicationContext(), "邮箱地址不合法", Toast.LENGTH_LONG).show();
                break;
            case -23:
                Toast.makeText(context.getApplicationContext(), "邮箱已存在", Toast.LENGTH_LONG).show();
                break;
            case -31:
                Toast.makeText(context.getApplicationContext(), "密码不能少于6位", Toast.LENGTH_LONG).show();
                break;
            case -41:
                Toast.makeText(context.getApplicationContext(), "帐户必须是2-7个字", Toast.LENGTH_LONG).show();
                break;
            case -42:
                Toast.makeText(context.getApplicationContext(), "第三方帐户token不能为空", Toast.LENGTH_LONG).show();
                break;
            case -43:
                Toast.makeText(context.getApplicationContext(), "第三方帐户token不能为空", Toast.LENGTH_LONG).show();
                break;
            case -44:
                Toast.makeText(context.getApplicationContext(), "第三方帐户昵称不能为空", Toast.LENGTH_LONG).show();
                break;
            default:
                // Any other state shows the server's errorMsg when present, else the
                // info_add_see_user_info_fail resource, both as short toasts.
                if (ur.errorMsg != null) {
                    Toast.makeText(context.getApplicationContext(), ur.errorMsg.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.info_add_see_user_info_fail), Toast.LENGTH_SHORT).show();
                }
        }
    }

    public static Boolean validateRegister(Activity activity, String account, String password, String nickname) {
        // Checks run in order, and the first failure shows its toast and leaves r false. So true
        // means every check passed and no toast was shown.
        boolean r = false;
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(nickname)) {
            Toast.makeText(activity, "请将信息填写完整", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(account) || isEmail(account)) {
            if (password.length() < 6) {
                Toast.makeText(activity, "密码至少6位", Toast.LENGTH_LONG).show();
            } else {

                // The nickname rule depends on its first character. An ASCII letter or digit start
                // needs 4 to 14 characters, so "ab中文" passes with length 4. Otherwise the name
                // needs a character above 0xFF and 2 to 7 characters: "张三" passes with length 2,
                // while "_abc" matches neither rule and is rejected.
                if (isAlphanumericPrefix(nickname)) {
                    if (nickname.length() >= 4 && nickname.length() <= 14) {
                        r = true;
                    } else {
                        Toast.makeText(activity, "用户名必须是4-15个字符或2-7个汉字", Toast.LENGTH_LONG).show();
                    }
                } else if (CommonUtil.containsWideChar(nickname)) {
                    if (nickname.length() >= 2 && nickname.length() <= 7) {
                        r = true;
                    } else {
                        Toast.makeText(activity, "用户名必须是4-15个字符或2-7个汉字", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, "用户名必须是4-15个字符或2-7个汉字", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(activity, "邮箱不合法", Toast.LENGTH_LONG).show();
        }
        return r;

    }


    /**
     * 格式化日期显示
     */
    public static String formatDayTime(long dateMStamp) {
        // Null is returned only if something throws before dateStr is set; later failures return
        // whatever dateStr held at that point.
        String dateStr = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            String daetString = dateFormat.format(new Date(dateMStamp));
            String sendDate = daetString.split(" ")[0];

            // Today's and yesterday's dates use the same default time zone and yyyy-MM-dd form as
            // sendDate, so plain string equality finds the day.
            String currDate = formatFullDateTime(System.currentTimeMillis()).split(" ")[0];
            Date d = new Date();
            Calendar cal = new GregorianCalendar();
            cal.setTime(d);
            cal.add(Calendar.DATE, -1);
            Date yesterday = cal.getTime();
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            String fo = df1.format(yesterday);
            
            dateStr = daetString;
            // For the same day only HH:mm is kept, with a period-of-day word in front.
            if (sendDate.equals(currDate)) {
                dateStr = daetString.split(" ")[1];
                try {
                    int sourceDataNum = Integer.parseInt(dateStr.split(":")[0]);
                    // Branches are tested in order, so the shared boundary hours go to the earlier
                    // label: 0 to 5, 6 to 12, 13 to 18 and 19 to 23. Example: 12:30 has hour 12
                    // and takes the second label.
                    if(sourceDataNum>=0&&sourceDataNum<=5){
                   	 dateStr="凌晨 "+dateStr;
                    }else if(sourceDataNum>=5&&sourceDataNum<=12){
                   	 dateStr="上午 "+dateStr;
                    }else if(sourceDataNum>=12&&sourceDataNum<=18){
                   	 dateStr="下午 "+dateStr;
                    }else{
                   	 dateStr="晚上 "+dateStr;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sendDate.equals(fo)) {
                dateStr = "昨天 " + daetString.split(" ")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }
    /**
     * 
     * 格式化日期标签 以短日期形式显示(如 16:48/昨天/4/30)
     */
    public static String formatDateLabel(long dateMStamp) {
        // Finds today and yesterday the same way as formatDayTime but gives shorter labels: the
        // time only, a fixed word for yesterday, or else month and day.
        String dateStr = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            String daetString = dateFormat.format(new Date(dateMStamp));
            String sendDate = daetString.split(" ")[0];

            String currDate = formatFullDateTime(System.currentTimeMillis()).split(" ")[0];
            Date d = new Date();
            Calendar cal = new GregorianCalendar();
            cal.setTime(d);
            cal.add(Calendar.DATE, -1);
            Date yesterday = cal.getTime();
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            String fo = df1.format(yesterday);
            
            if (sendDate.equals(currDate))
            	{
            	dateStr= daetString.split(" ")[1];
            	
            	}
            else if (sendDate.equals(fo))
            	{
            	dateStr= "昨天";
            	
            	}
            else{
            	// Month and day keep their two-digit zero padding and the year is dropped, so the
            	// same day in any year gives the same label.
            	String[] sdDateStr = daetString.split(" ")[0].split("-");
            	dateStr = sdDateStr[1] + "/" + sdDateStr[2];
            	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 格式化HTTP日期
     */
    public static String formatHttpDate(String strTime) {
        // The input is read with US English day and month names in GMT. DateFormat.parse(String)
        // stops at the end of the pattern, so trailing text after the seconds, such as a zone
        // name, is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdf.format(Calendar.getInstance().getTime());
        try {
            Date date = sdf.parse(strTime);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // The parsed instant is printed again in the device's default time zone.
            String daetString = dateFormat.format(date);
            return daetString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a parse failure the input comes back unchanged.
        return strTime;
    }

    /**
     * 格式化完整日期格式，以年-月-日 时:分:秒的形式显示
     */
    public static String formatFullDateTime(long dateMStamp) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers or threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String daetString = dateFormat.format(new Date(dateMStamp));
        return daetString;
    }

    /**
     * 格式化文件大小，参数si表示是否返回SI单位
     */
    public static String formatFileSize(long bytes, boolean si) {
        // Values below one unit print as whole bytes, and negative values also land here.
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is log base unit of bytes, rounded down, and the prefix letter is taken at index
        // exp-1. Example: 1536 bytes in binary gives exp 1, prefix "Ki" and "1.5 KiB"; in SI it
        // gives 1.536 and "1.5 kB". No long value gets past exp 6, the last letter.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // %.1f follows the default locale, so the decimal separator can differ by device.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static Boolean isValid(String nickName) {
        return true;
    }

    public static int parseTrailingId(String uri){
        // Takes the text after the last slash. split drops trailing empty segments, so "a/42/" and
        // "a/42" both give 42. A non-numeric segment or a null uri gives 0.
        int uid = 0;
        try {
            String[] ar = uri.split("/");
            uid = Integer.parseInt(ar[ar.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * 随机生成一个版本号字符串
     */
    public static String randomVersionString() {
        // 600 to 849 always has three digits, printed as the first two digits, a dot and the
        // third, so 723 becomes "72.3". The result therefore runs from 60.0 to 84.9, and the
        // initial value is only the fallback.
        String versionString = "84.0";
        try {
            String randomNum = "" + (new Random().nextInt(250) + 600);
            versionString = randomNum.substring(0, 2) + "." + randomNum.substring(2, 3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionString;
    }

    public static String toAbsoluteUrl(String url) {
        try {
            // Relative paths get the current domain's api base by plain string concatenation. If
            // that lookup throws, or url is null, the input is returned as it is.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo.api + url;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    public static String readAssetAsString(String fileName, Context context) {
        String result = "";
        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream is = assetManager.open(fileName);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8;
            // any failure returns the empty string.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            result = EncodingUtils.getString(buffer, "utf-8");
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static void logConsoleMessage(ConsoleMessage consoleMessage) {
        // With a null message only the bare prefix is logged.
        String result = "javascript:";
        String format = result + " type %s; line %s; %s";
        try {
            if (consoleMessage != null) {
                // The cases list every ConsoleMessage.MessageLevel value, and each is formatted as
                // "javascript: type LEVEL; line N; text".
                switch (consoleMessage.messageLevel()) {
                    case ERROR:
                    case WARNING:
                    case LOG:
                    case DEBUG:
                    case TIP:
                        result = String.format(format, consoleMessage.messageLevel().toString(), consoleMessage.lineNumber() + "", consoleMessage.message());
                        break;
                }
            }
            // Every console message is logged at warn level, whatever its own level.
            Logger.warn(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, String text) {
        // Below API 11 the text-only clipboard service is used. From API 11 the text goes in as
        // plain-text ClipData under a fixed label, and @TargetApi lets that branch compile.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("家长帮复制粘贴", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static String randomUuid() {
        // Returns the 32 hex digits of a random UUID with the dashes removed.
        UUID randomUuid = UUID.randomUUID();
        String randomUuidString = randomUuid.toString();
        return randomUuidString.replace("-", "");
    }

    public static void moveCursorToEnd(EditText editText) {
        // An EditText's text is normally an Editable, which is Spannable. A zero-length selection
        // at text.length() puts the cursor after the last character.
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }


    /**
     * 转换子女关系中文，未出生不显示“家长”
     */
    public static String getRelationLabel(Context context, String relation) {
        String r = "";
        // A null or empty relation gives the empty string.
        if (!TextUtils.isEmpty(relation)) {
            String sunBooned = context.getString(R.string.un_in_school);
            String sunBooning = context.getString(R.string.child_un_in_schol);
            //先判断是否 未出生
            if (relation.equals(context.getString(R.string.unborn_parent))) {
                r = context.getString(R.string.be_parent);
            } else if (relation.equals(sunBooned)) {
                r = sunBooning;
            } else {
                r = relation + "家长";
            }
        }
        return r;

    }

    public static void copyWithToast(Context context, String content) {
        try {
            // The cast to android.text.ClipboardManager works on every API level, since
            // android.content.ClipboardManager extends it. A failure is only printed, and no toast
            // is shown.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);// 复制
            Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String randomAlphanumeric(int length) {
        // Each of the length characters is drawn from 26 lowercase letters and 10 digits with
        // java.util.Random; a length of 0 or less gives the empty string.
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        int maxLen = chars.length();
        Random rnd = new Random();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = chars.charAt(rnd.nextInt(maxLen));
            result.append(ch);
        }
        return result.toString();
    }
}
