/*
 * Formats an integer count of hundredths as a decimal string, either trimmed or fixed to two
 * places, and a count of seconds as a minutes:seconds clock.
 */
package com.weltario.bang.util;

public class MoneyFormatter {
	
	public static String formatPrice(int totalPrice) {
		String value = String.valueOf(totalPrice);
		StringBuilder sb = new StringBuilder(value);
		// Left-pads to at least three digits so an integer digit always precedes the two decimals:
		// 5 becomes 005.
		for (int i = 0; i < 3 - value.length(); i++) {
			sb.insert(0, "0");
		}
		// Examples: 1234 gives 12.34; 1230 drops its last zero to give 12.3; 1200 gives 12; 5
		// gives 0.05.
		if (totalPrice % 10 > 0) {
			sb.insert(sb.length() - 2, ".");
		} else if (totalPrice % 100 > 0) {
			sb.deleteCharAt(sb.length() - 1);
			sb.insert(sb.length() - 1, ".");
		} else {
			sb.delete(sb.length() - 2, sb.length());
		}

		return sb.toString();
	}
	
	public static String formatPriceFixed(int totalPrice){
		String price = formatPrice(totalPrice);
		String dec = "";
		if(price.contains(".")){
			dec = price.substring(price.indexOf("."));
			// A one-digit fraction gets a zero appended and a whole value gets .00, so 1230 gives
			// 12.30 and 1200 gives 12.00.
			if(dec.length()==2){
				price = price+"0";
			}
		}else{
			price = price +".00";
		}
		return price;
	}
	
	
	public static String formatTime(int second) {
		int minute = second / 60;
		second = second % 60;
		// Minutes from 60 up print with three digits instead of rolling into hours: 3661 s gives
		// 061:01.
		if (minute >= 60) {
			return String.format("%03d:%02d", minute, second);
		} else {
			return String.format("%02d:%02d", minute, second);
		}
	}

}
