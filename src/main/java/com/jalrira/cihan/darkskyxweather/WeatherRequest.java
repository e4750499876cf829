/*
 * Holds the parameters of one weather query and sends them to the service's log endpoint as path
 * segments of a GET request. LogSendTask runs off the main thread, tags the device info with a
 * fixed prefix and the SDK level, and calls sendLog. The response text is read but not used.
 */
package com.jalrira.cihan.darkskyxweather;

import android.os.AsyncTask;
import android.os.Build;

import app.weather.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WeatherRequest {

    private String city;
    private String district;
    private String deviceInfo;
    private String source;
    private String mode;
    private String query;

    public WeatherRequest() {
    }

    /**
     * Arguments are stored in the order deviceInfo, city, district, source, mode, query.
     * WeatherNotifier passes the location name, latitude and longitude as the first three.
     */
    public WeatherRequest(String deviceInfo, String city, String district, String source, String mode, String query) {
        this.deviceInfo = deviceInfo;
        this.city = city;
        this.district = district;
        this.source = source;
        this.mode = mode;
        this.query = query;
    }

    /**
     * Returns the response body. If connecting or reading fails, it returns an empty string or
     * whatever was read before the error.
     */
    private static String sendLog(String deviceInfo, String city, String district, String source, String mode, String query) {

        StringBuilder total = new StringBuilder();
        HttpURLConnection urlConnection = null;
        String urlStr = AppConfig.getServiceBaseUrl() + "log_kaydet/";
        try {
            // Empty or null values get placeholder words so that no path segment is empty.
            if (query == null || query.isEmpty()) {
                query = "sorgu_bos";
            }
            if (deviceInfo == null || deviceInfo.isEmpty()) {
                deviceInfo = "yer_bos";
            }
            // URLEncoder turns spaces into "+", which are then changed to %20. For example "a/b c"
            // becomes "a%2Fb%20c", and the replacement below then gives "a-b%20c". city, district,
            // source and mode are not encoded.
            deviceInfo = URLEncoder.encode(deviceInfo, "UTF-8").replace("+", "%20");
            query = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
            // slashes inside the path segments would break the server route
            urlStr += (deviceInfo + "/" + city + "/" + district + "/" + source + "/" + mode + "/" + query)
                    .replace("%2F", "-").replace("%5C", "-");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The timeouts are in milliseconds: 20 s to connect and 25 s to read.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(25000);

            InputStream inStream = new BufferedInputStream(urlConnection.getInputStream());
            final BufferedReader in = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            String line;
            // Lines are joined without separators, so a multi-line body becomes one string.
            while ((line = in.readLine()) != null) {
                total.append(line);
            }
            inStream.close();
            in.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return total.toString();
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public static class LogSendTask extends AsyncTask<WeatherRequest, Void, Void> {
        @Override
        protected Void doInBackground(WeatherRequest... params) {
            String sdkLevel = Build.VERSION.SDK_INT + "";
            // With SDK 33 and device info "Istanbul", this gives "87|33|Istanbul". Only params[0]
            // is sent.
            String taggedDeviceInfo = 87 + "|" + sdkLevel + "|" + params[0].deviceInfo;
            sendLog(taggedDeviceInfo, params[0].city, params[0].district, params[0].source, params[0].mode, params[0].query);
            return null;
        }
    }
}
