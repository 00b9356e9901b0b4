/*
 * Static helpers for reading the active network and for converting bitmaps to and from Base64.
 * Both network methods ask ConnectivityManager for the active network and return an empty string
 * when the context is null, when the query throws, or when nothing is connected or connecting. One
 * returns the lowercased type name; the other buckets the network into WF, 2G, 3G or 4G.
 * bitmapToBase64 is what PicPickUtil uses to turn each picked image into upload text.
 */
package com.obrovel.shop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Utility {
    /**
     * 获取当前网络状态类型
     *
     * @param context
     * @return 小写的网络类型名，如wifi、mobile；无网络时为空字符串
     */
    public static String getCurrentNetWorkType(Context context) {
        String strNetWorkType = "";

        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;
            try {
                // A failed lookup is treated as no network and returns "".
                networkInfo = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                return strNetWorkType;
            }

            // A network that is still connecting counts as connected, so a Wi-Fi link that is
            // still being set up already returns "wifi".
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                strNetWorkType = networkInfo.getTypeName().toLowerCase();
            }
        }

        return strNetWorkType;
    }

    /**
     * 获取网络状态，返回 WF、2G、3G、4G 中的一种，无网络时返回空字符串
     * @param context
     * @return
     */
    public static String getWifiOr2gOr3G(Context context) {
        String strNetWorkType = "";

        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;
            try {
                networkInfo = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                return strNetWorkType;
            }

            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                // Wi-Fi is matched by type name; every other connected type starts at "2G" and is
                // raised only by a matching subtype.
                if (networkInfo.getTypeName().toLowerCase().equals("wifi")) {
                    strNetWorkType = "WF";
                } else {
                    strNetWorkType = "2G";
                    int subType = networkInfo.getSubtype();
                    // LTE maps to 4G; HSDPA, HSPA, HSUPA, UMTS, HSPAP, 1xRTT, EHRPD and the EVDO
                    // variants map to 3G; EDGE, GPRS, CDMA, IDEN, UNKNOWN and any unlisted subtype
                    // stay "2G".
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            strNetWorkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            strNetWorkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            strNetWorkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            strNetWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            strNetWorkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            strNetWorkType = "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return strNetWorkType;
    }

    /**
     * 把图片变成Base64
     *
     * @param bitmap
     * @param compressPercent 压缩比列
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap, int compressPercent) {
        // Stays null when the bitmap is null or an IOException occurs.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();

                // compressPercent is the JPEG quality from 0 to 100; PicPickUtil passes 60.
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressPercent, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // The DEFAULT flag wraps long output with line breaks, so the returned text is
                // multi-line for any real image.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after success as well; a second close of a ByteArrayOutputStream has no effect.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Base64 转化为Bitmap
     *
     * @param base64Data
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Decoding with DEFAULT accepts the line breaks that bitmapToBase64 produces; returns null
        // when the bytes do not form a decodable image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
