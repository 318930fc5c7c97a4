/*
 * Static helpers built on the application context: resource lookup, screen size, app version, PNG
 * Base64 encoding, paired timezone and currency lists from parallel string arrays, currency
 * symbols, two-decimal number formatting, lenient number parsing and conversion of server UTC
 * times into a plant's time zone. The resource helpers all go through getContext, so they only
 * work after SolarApplication.onCreate. Parse and format helpers fall back to a plain value, 0 or
 * the input string, instead of throwing on bad input.
 */
package com.jaltarex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.WindowManager;

import com.jaltarex.omniksolar.R;
import com.jaltarex.omniksolar.SolarApplication;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 常用工具：资源、屏幕、图片编码、时区与货币列表、数字与时间格式
 */
public class OmnikUtil {

    /**
     * Returns the static application context, which is null before the application's onCreate has
     * run.
     */
    public static Context getContext() {
        return SolarApplication.getContext();
    }

    public static String getString(int id) {
        return getContext().getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /** 屏幕宽高 */
    public static Point getScreenMetrics(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }

    public static String getVersion(Context context) {
        try {
            // A NameNotFoundException gives "" rather than an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 图片转 PNG 的 Base64，没有图片时返回空串 */
    public static String bitmap2Base64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by the encoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP puts the whole encoding on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** 时区列表：id 为发送给服务器的时区，area 为显示的名称 */
    public static List<Map<String, String>> timeZoneList() {
        return pairList(R.array.timezone_id, "id", R.array.timezone_area, "area");
    }

    /** 货币列表：id 为货币代码，unit 为显示的名称 */
    public static List<Map<String, String>> currencyList() {
        return pairList(R.array.currency_id, "id", R.array.currency_unit, "unit");
    }

    /**
     * Pairs two string arrays by index into maps with the given key names; the loop runs over
     * keys, so the value array needs at least as many entries, for example keys {"a","b"} and
     * values {"x","y"} give [{key=a, value=x}, {key=b, value=y}].
     */
    private static List<Map<String, String>> pairList(int keyArray, String key, int valueArray, String value) {
        String[] keys = getContext().getResources().getStringArray(keyArray);
        String[] values = getContext().getResources().getStringArray(valueArray);
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put(key, keys[i]);
            map.put(value, values[i]);
            list.add(map);
        }
        return list;
    }

    /** 货币代码对应的符号，未知的代码原样返回 */
    public static String currencySymbol(String currency) {
        // currency_id and currency_symbol are read as parallel arrays: the symbol at the index of
        // the first matching id is returned.
        String[] ids = getContext().getResources().getStringArray(R.array.currency_id);
        String[] symbols = getContext().getResources().getStringArray(R.array.currency_symbol);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(currency)) {
                return symbols[i];
            }
        }
        return currency;
    }

    public static String formateDouble(double d) {
        // Locale.US fixes the dot as decimal separator whatever the device locale; for example
        // 29.7 gives "29.70" and 1234.567 gives "1234.57".
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * Null or text that is not a number gives 0, the same result as a real "0".
     */
    public static double formateStringforDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** 把服务器的 UTC 时间显示成电站所在时区的时间，无法解析时原样返回 */
    public static String formatInTimeZone(String time, String timeZone) {
        // The 'Z' is a literal, so only strings in exactly this pattern ending in Z parse; a time
        // with an offset such as +01:00 fails and is returned unchanged.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown zone
        // shows the time in GMT.
        local.setTimeZone(TimeZone.getTimeZone(timeZone));
        try {
            return local.format(utc.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
