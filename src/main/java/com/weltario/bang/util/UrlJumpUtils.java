/*
 * Recognizes the app's special URLs (http links to fixed pseudo-hosts, redirect links, tel: links
 * and knowledge-jump links) and turns them into in-app navigation. The is/contains predicates only
 * classify a URL, while handleUrl matches it against the dispatch hosts and passes it to one
 * private opener. Each opener uses extractQuery, splits on '&' and '=', then starts an activity or
 * hands values to a ShareCallback. Nearly every method catches its own exceptions, so a malformed
 * or null URL leaves the app where it is rather than crashing.
 */
package com.weltario.bang.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.thread.CreateThreadActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.zentania.android.pojo.SDomainResult;

import java.net.URL;
import java.net.URLDecoder;

/**
 * URL跳转辅助类 
 */
public class UrlJumpUtils implements ParamKeys{
	
	/**
	 * Marks knowledge-system jump links; both isKcJumpUrl and getKcJumpId look for it anywhere in
	 * the string.
	 */
	public static final String KC_JUMP_PREFIX = "jump_to_app/kc/";

	public static final String GROUP_ID_PARAM = "group_id";
	
	public static final String UTF8_CHARSET ="utf-8";

	private static final String URL_KNOWLEDGE_PUBLISH = "http://eduu_knowledge_publish";
	private static final String URL_FORUM = "http://eduu_forum";
	private static final String URL_USER = "http://eduu_user";
	private static final String URL_SHARE = "http://eduu_share";
	private static final String URL_THREAD = "http://eduu_thread";
	private static final String URL_MODIFY_SCHOOL = "http://eduu_modify_school";
	private static final String URL_OPEN_ROOM = "http://eduu_openroom";
	private static final String URL_NO_LOGIN = "http://eduu_no_login";

	private static final String REDIRECT_PATH = "zentania.com/application/redirect";
	private static final String TEL_PREFIX = "tel:";

	private static final String URL_EXPRESSION_START = "http://eduu_expression_start/";
	private static final String URL_EXPRESSION_CANCEL = "http://eduu_expression_cancle";

	private static final String URL_GOTO_GROUP = "http://eduu_goto_group";
	
	/**
	 * Holds exactly the six hosts that handleUrl dispatches, so containsAppScheme returns false
	 * for the modify-school, open-room, expression and goto-group links.
	 */
	private static String[] SCHEME_PREFIXES = new String[] { URL_KNOWLEDGE_PUBLISH, URL_FORUM, URL_USER, URL_SHARE, URL_THREAD, URL_NO_LOGIN,};

	/**
	 * 解析URL，如果不是以http://开头则
	 * 1.添加http前缀，
	 * 或2.添加域名
	 * @param url
	 * @param formatAsExternal  true:添加http前缀
	 * @return 解析后的url
	 */
	public static String resolveUrl(String url,boolean formatAsExternal, boolean needJzbUrl){
		if(!(url.trim().startsWith("http:") || url.trim().startsWith("https:"))){
			if(formatAsExternal){
				url = "http://"+url;
			}else if( needJzbUrl){
				url = SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo.api + url;
			}
			
		}
		return url;
	}

	/**
	 * 判断是否含有APP对应的scheme
	 * @param url
	 * @return
	 */
	public static boolean containsAppScheme(String url) {
		// This is a substring match, so the prefix may appear anywhere in the url. A null url
		// throws NullPointerException, which is caught, and the method returns false.
		try {
			for(String prefix : SCHEME_PREFIXES) {
				if(url.indexOf(prefix) >= 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 是否是修改学校链接
	 * @param url
	 * @return
	 */
	public static boolean isModifySchoolUrl(String url) {
		Boolean isModify = false;
		try {
			// Unlike the indexOf checks, this requires the host at the very start, with no leading
			// whitespace. A null url yields false.
			if(url.startsWith(URL_MODIFY_SCHOOL)) {
				isModify = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isModify;
	}

	/**
	 * 是否是跳转到班级链接
	 * @param url
	 * @return
	 */
	public static boolean isGotoGroupUrl(String url) {
		Boolean b = false;
		try {
			if(url.startsWith(URL_GOTO_GROUP)) {
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 是否是开课链接
	 * @param url
	 * @return
	 */
	public static boolean isOpenRoomUrl(String url) {
		Boolean isModify = false;
		try {
			if(url.startsWith(URL_OPEN_ROOM)) {
				isModify = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isModify;
	}
	
	/**
	 * 是否是重定向连接
	 * @param url
	 * @return
	 */
	public static boolean isRedirectUrl(String url){
		Boolean isRedirect = false;
		try {
			// The path is matched anywhere without a scheme, so both http and https redirect links
			// qualify.
			if(url.indexOf(REDIRECT_PATH) >= 0) {
				isRedirect = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRedirect;
	}

	/**
	 * 是否是拨打电话
	 * @param url
	 * @return
     */
	public static boolean isTelUrl(String url) {
		Boolean isTel = false;
		try {
			// The url is trimmed first, so " tel:123" still counts as a phone link.
			if (!TextUtils.isEmpty(url) && url.trim().startsWith(TEL_PREFIX)) {
				isTel = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTel;
	}
	
	
	/**
	 * 是否是表情开始链接
	 * @param url
	 * @return
	 */
	public static boolean isExpressionStartUrl(String url) {
		Boolean b = false;
		try {
			if(url.indexOf(URL_EXPRESSION_START) >= 0) {
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 是否是表情取消链接
	 * @param url
	 * @return
	 */
	public static boolean isExpressionCancelUrl(String url) {
		Boolean b = false;
		try {
			if(url.indexOf(URL_EXPRESSION_CANCEL) >= 0) {
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 处理应用内部URL跳转
	 * @param url
	 * @param context
	 * @param callback 分享请求回调
	 */
	public static void handleUrl(String url, Context context, ShareCallback callback) {
		try {
			// The first host found wins, so a URL carrying several markers goes only to the
			// earliest branch. A URL matching no host does nothing.
			if (url.indexOf(URL_USER) >= 0) {
				openPersonalHome(url, context);
			} else if (url.indexOf(URL_FORUM) >= 0) {
				openForum(url, context);
			} else if (url.indexOf(URL_KNOWLEDGE_PUBLISH) >= 0) {
				openCreateThread(url, context);
			} else if (url.indexOf(URL_SHARE) >= 0) {
				openShare(url, context, callback);
			} else if (url.indexOf(URL_THREAD) >= 0) {
				openThread(url, context);
			} else if (url.indexOf(URL_NO_LOGIN) >= 0) {
				showLoginDialog(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void openPersonalHome(String url, Context context) {
		try {
			// The first pair containing "id" anywhere, in key or value, is used; for example
			// "uid=42&x=1" gives "42". A matching pair without '=' throws inside the try, so
			// nothing opens.
			String params = extractQuery(url);
			String[] paramArr = params.split("&");
			String uid = "";
			for (String str : paramArr) {
				if(str.indexOf("id") >= 0) {
					uid = str.split("=")[1];
					break;
				}
			}
			if(!TextUtils.isEmpty(uid)) {  //Uid非空
				PersonalHomeActivity.start(context, uid, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void openForum(String url, Context context) {
		try {
			String params = extractQuery(url);
			String[] paramArr = params.split("&");
			String fid = "";
			for (String str : paramArr) {
				if(str.indexOf("id") >= 0) {
					fid = str.split("=")[1];
					break;
				}
			}
			// If no pair contained "id", fid is "" and parseLong throws, which is caught, so no
			// forum opens.
			new ForumActivity.IntentBuilder(context, Long.parseLong(fid)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void openCreateThread(String url, Context context) {
		String fid = null, tid = null, title = null, fname = null;
		try {
			String params = extractQuery(url);

			String[] paramArr = params.split("&");
			for (String str : paramArr) {
				// These checks are independent and a later matching pair overwrites an earlier
				// one. The activity starts only if all four values are non-empty and fid and tid
				// parse as longs.
				if(str.indexOf("fid") >= 0) {
					fid = str.split("=")[1];
				}
				if(str.indexOf("tid") >= 0) {
					tid = str.split("=")[1];
				}
				if(str.indexOf("title") >= 0) {
					title = URLDecoder.decode(str.split("=")[1], UTF8_CHARSET);
				}
				if(str.indexOf("fname") >= 0) {
					fname = URLDecoder.decode(str.split("=")[1], UTF8_CHARSET);
				}
			}
			if(!TextUtils.isEmpty(fid) && !TextUtils.isEmpty(tid) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(fname)) {
				Intent intent = new Intent(context, CreateThreadActivity.class);
				intent.putExtra("subject", title);
				intent.putExtra("name", fname);//显示发布在哪个板块
				intent.putExtra("fid", Long.parseLong(fid));
				intent.putExtra("tid", Long.parseLong(tid));
				intent.putExtra("is_post_thread", true);
				intent.putExtra("is_from_knowledge", true);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void openShare(String url, Context context, ShareCallback callback) {
		try {
			String params = extractQuery(url);
			String[] paramArr = params.split("&");
			String shareUrl = "", shareImg = "";
			String shareTitle = "";
			for (String str : paramArr) {
				// The url= pair is skipped for title and image because its decoded target may
				// itself contain those words.
				if(!str.startsWith("url=") && str.indexOf("title") >= 0) {
					shareTitle = URLDecoder.decode(str.split("=")[1]);
				}
				if(!str.startsWith("url=") && str.indexOf("image") >= 0) {
					// "image=" splits into one element, so shareImg stays "" and the share can
					// still go ahead.
					if(str.split("=").length > 1) {   //分享图片可以为空
						shareImg = CommonUtil.toAbsoluteUrl(URLDecoder.decode(str.split("=")[1]));
					}
				}
				if (str.indexOf("url") >= 0) {
					// Skipping the 4 characters of "url=" keeps any '=' inside the encoded target,
					// which split would cut off.
					shareUrl = URLDecoder.decode(str.subSequence(4, str.length()).toString());
				}
			}
			// The title and the page address are required, and the image may be "". Without a
			// callback, nothing is shared.
			if(!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl) && callback != null) {  //标题和网页地址要有
				callback.onShare(shareTitle, shareImg, shareUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void openThread(String url, Context context) {
		try {
			String params = extractQuery(url);
			String[] paramArr = params.split("&");
			String threadTid = "", postPid = "";
			for (String str : paramArr) {
				// startsWith keeps "pid=7" from matching the id key. A length of 2 means the value
				// is present. Example: "id=100&pid=7" opens thread 100 at reply 7 and flags it as
				// coming from a notification.
				if(str.startsWith("id") && str.split("=").length == 2) {   //参数是id，且长度是2(帖子id有值)
					threadTid = str.split("=")[1];
				}
				if(str.startsWith("pid") && str.split("=").length == 2) {  //参数是pid，且长度是2(回复id有值)
					postPid = str.split("=")[1];
				}
			}
			if(!TextUtils.isEmpty(threadTid)) {
				Intent intent = new Intent(context, ThreadActivity.class);
				intent.putExtra("tid", Long.parseLong(threadTid));
				if(!TextUtils.isEmpty(postPid)) {
					intent.putExtra("is_from_notification", true);
					intent.putExtra("pid", Long.parseLong(postPid));
				}
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void showLoginDialog(Context context) {
		// The dialog appears only when isYoukeUser returns true; otherwise the link has no effect.
		if(AppPreferences.getInstance(context).isYoukeUser()) {
			DialogUtils.showNoLoginDialog(context, context.getString(R.string.info_see_user_no_login));
		}
	}

	/**
	 * 提取请求URL中的参数
	 * 
	 * @param uri
	 * @return
	 */
	public static String extractQuery(String uri) {
		String param = "";
		try {
			int index = uri.indexOf("?");
			if (index >= 0) {
				param = uri.substring(uri.indexOf("?") + 1);
			} else {
				URL url = new URL(uri);
				param = url.getQuery();
			}
		} catch (Exception e) {
			param = uri;
			e.printStackTrace();
		}

		return param;
	}

	/**
	 * Receives the decoded title, the absolute image URL or "", and the decoded page URL.
	 */
	public interface ShareCallback {
		void onShare(String title, String image, String url);
	}

	/***
	 * 是否是知识系统跳转链接
	 * 
	 * @param ssmUrl
	 * @return
	 */
	public static final boolean isKcJumpUrl(String ssmUrl){
		boolean result = !TextUtils.isEmpty(ssmUrl) && ssmUrl.contains(KC_JUMP_PREFIX);
		
		return  result;
	}

	public static final String getKcJumpId(String ssmUrl){
		String result="";
		if(!TextUtils.isEmpty(ssmUrl)&&ssmUrl.contains(KC_JUMP_PREFIX)){
			// Takes the text after the last '/', e.g. ".../jump_to_app/kc/123" gives "123". A
			// trailing slash gives "", and so does a URL without the prefix.
			result = ssmUrl.substring(ssmUrl.lastIndexOf("/")+1);
		}

		return result;
	}
}
