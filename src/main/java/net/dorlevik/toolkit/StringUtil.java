/*
 * Gives null-tolerant helpers for text checks, comparison, and converting dates to and from text.
 * The default pattern "yyyy-MM-dd HH:mm:ss" lives in one shared formatter. Custom patterns are
 * cached in a static map keyed by the pattern string; each formatter is built on first use and
 * reused after that. Parse failures return null instead of throwing, and a null date is formatted
 * as the current time.
 */
package net.dorlevik.toolkit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtil {
   private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   
   public static final boolean isEmpty(final CharSequence str) {
      return str == null || str.length() == 0;
   }

   public static final boolean isEmpty(final CharSequence[] str) {
      return str == null || str.length == 0;
   }

   /**
    * Converts each element by type, e.g. (true, null, 5) gives {"1", null, "5"}; a Date uses the
    * default pattern.
    */
   public static final String[] toArray(final Object... objs) {
      final String[] arr;
      // Null or empty input yields a new zero-length array, never null.
      if (objs == null || objs.length == 0) {
         arr = new String[]{};
      } else {
         arr = new String[objs.length];
         for (int i = 0; i < arr.length; i++) {
            Object obj = objs[i];
            if (obj == null) {
               arr[i] = null;
            } else {
               if (obj instanceof Date) {
                  Date date = (Date) obj;
                  arr[i] = format(date);
               } else if (obj instanceof Boolean) {
                  arr[i] = (Boolean) obj ? "1" : "0";
               } else {
                  arr[i] = String.valueOf(objs[i]);
               }
            }
         }
      }
      return arr;
   }
   
   public static final String format(final Date date) {
      final Date date1;
      // Null stands for the current moment.
      if (date == null) {
         date1 = new Date();
      } else {
         date1 = date;
      }
      return sdf.format(date1);
   }

   public static final Date parse(final String str) {
      Date date;
      if (str != null) {
         try {
            date = sdf.parse(str);
         } catch (Exception ignore) {
            date = null;
         }
      } else {
         date = null;
      }
      return date;
   }
   
   /**
    * Truncates to whole seconds and drops them; hours are not capped at 24. For example 5,430,000
    * ms is 5430 s, so hour 1 and minute 30 give "01:30", while hour 125 gives "125".
    */
   public static final String formatMillsecond(final long millsecond) {
      final int second = (int) (millsecond / 1000);
      final int hour = second / 3600;
      final int minute = second % 3600 / 60;
      final StringBuilder sb = new StringBuilder();
      sb.append(hour / 10).append(hour % 10).append(':');
      sb.append(minute / 10).append(minute % 10);
      return sb.toString();
   }

   public static final String formatPercent(final double d) {
      // Scales a fraction to percent, e.g. 0.1234 gives "12.34%"; the width of 2 is only a
      // minimum.
      return String.format("%2.2f%%", d * 100);
   }

   /**
    * Shared by both the parse and format overloads; it holds one entry per distinct pattern string
    * seen.
    */
   private static Map<String, SimpleDateFormat> map = new HashMap<String, SimpleDateFormat>();

   public static final Date parse(final String str, final String formatter) {
      Date date;
      if (str == null || formatter == null) {
         date = null;
      } else {
         SimpleDateFormat sdf = map.get(formatter);
         if (sdf == null) {
            // The constructor runs outside the try, so an invalid pattern throws
            // IllegalArgumentException to the caller.
            sdf = new SimpleDateFormat(formatter);
            map.put(formatter, sdf);
         }
         try {
            date = sdf.parse(str);
         } catch (Exception ignore) {
            date = null;
         }
      }
      return date;
   }

   public static final String format(Date date, final String formatter) {
      String s;
      if (date == null) {
         date = new Date();
      }
      if (formatter == null) {
         // A null pattern returns null, even though a null date was already replaced by the
         // current time.
         s = null;
      } else {
         SimpleDateFormat sdf = map.get(formatter);
         if (sdf == null) {
            sdf = new SimpleDateFormat(formatter);
            map.put(formatter, sdf);
         }
         try {
            s = sdf.format(date);
         } catch (Exception ignore) {
            s = null;
         }
      }

      return s;
   }

   public static final int compare(final String s1, final String s2) {
      // The same reference, including two nulls, gives 0; null sorts after any non-null string,
      // e.g. compare(null, "a") is 1.
      return s1 == s2 ? 0 : (s1==null)?1: (s2==null)?-1: s1.compareTo(s2);
   }
  
 
    /**
    * 判断是否为合法邮箱
    * @param email  email地址字符串
    * @return 是否为合法邮箱
    */
   public static boolean isEmail(String email){   
       // The pattern is compiled on every call, and matches() requires the whole string to fit,
       // ending in two or three lowercase letters.
       Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@(\\w+.)+[a-z]{2,3}");   

       return p.matcher(email).matches();   
   }
   
   /**
    * 判断是否为数字
    */
   public static boolean isNumeric1(String str){ 
       // The star also accepts the empty string, so "" returns true.
       Pattern pattern = Pattern.compile("[0-9]*"); 
       return pattern.matcher(str).matches();    
   } 
   
   /**
    * 比较一个字符串是否和已知的相同
    * @param str1 未知的字符串
    * @param str2 已知的字符串
    */
   public static boolean isEquals(String str1,String str2){
	   // Reference equality covers the both-null case; exactly one null gives false.
	   if(str1==str2) return true;
	   else if(str1!=null&&str2!=null){
		   return str1.equals(str2);
	   }else return false;
   }
   
   /**
	 * 手机号加密
	 */
	public static String getSecretPhone(String phone) {
		if (phone != null) {
			if (phone == null || FunUtils.isPhone(phone)) {
			   phone = phone.trim();
				// The first substring length works out to 3, so this keeps the first three
				// characters, inserts "****", and resumes at index 7, e.g. "13812345678" gives
				// "138****5678". Input shorter than 7 characters would throw.
				phone = phone.substring(0, phone.length() - phone.substring(3).length()) + "****" + phone.substring(7);
				return phone;
			}
		}
		return null;
	}
}
