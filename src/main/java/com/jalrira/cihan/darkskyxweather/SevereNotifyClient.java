/*
 * Exchanges notification reports with the app's service over HTTP. submitNotify sends a report by
 * encoding its fields into the request path, while loadNotifyList fetches the report list through
 * fetchNotifyList and turns the JSON reply into AirQualityData items through parseNotifyList. Each
 * request blocks the calling thread until the reply arrives or a timeout fires. Neither request
 * throws on network failure: the error is printed and an empty or partial body is returned.
 */
package com.jalrira.cihan.darkskyxweather;

import app.weather.AppConfig;
import app.weather.AirQualityData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class is package-private, so code in this package calls it
 * without creating an instance.
 */
class SevereNotifyClient {

    /**
     * Reads the whole reply line by line and joins the lines with no separator, since readLine
     * drops line endings; JSON parses the same without them. It allows 20 s to connect and 25 s
     * between reads. On any exception it prints the trace and returns whatever was read so far,
     * often an empty string, which parseNotifyList turns into null.
     */
    private static String fetchNotifyList() {
        // The path is appended without a separator, so the base URL has to end with a slash.
        String s = AppConfig.getServiceBaseUrl() + "here_severe_notify_list_ver";
        StringBuilder response  = new StringBuilder();
        URL url;
        HttpURLConnection urlConn = null;
        try {
            url = new URL(s);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestProperty("charset", "utf-8");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(25000 );

            InputStream in = new BufferedInputStream(urlConn.getInputStream());
            BufferedReader rd = new BufferedReader(new InputStreamReader(in,"UTF-8"));
            String inputLine;
            while ((inputLine = rd.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            rd.close();
            urlConn.disconnect();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Disconnecting in finally also covers the failure path, where the call inside the try
            // block is skipped.
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        return response.toString();
    }

    /**
     * Sends one report by packing name, latitude, longitude and description into path segments. It
     * returns the reply body, or an empty string if the request fails. Both timeouts are 10 s.
     */
    public static String submitNotify(String name, String lat, String lng, String desc) {

        StringBuilder response  = new StringBuilder();
        String s = AppConfig.getServiceBaseUrl() + "here_severe_notify_kaydet/";

        try {
            // A missing or empty description is sent as the literal text null, so the path keeps
            // all four segments.
            if(desc == null || desc.isEmpty()) {
                desc = "null";
            }
            // URLEncoder uses form encoding, where a space becomes +, and a path does not decode +
            // as a space, so + is rewritten as %20. A literal + in the input was already %2B and
            // is unaffected. For example, name "a b/c" becomes "a+b%2Fc", then "a%20b%2Fc", then
            // "a%20b-c" after the lines below. lat and lng are inserted unencoded.
            String encode = URLEncoder.encode(name,"UTF-8").replace("+", "%20")+ "/"+lat+"/"+lng+"/"+URLEncoder.encode(desc,"UTF-8").replace("+", "%20");
            // Encoded slashes and backslashes become dashes so they cannot split the path
            encode = encode.replace("%2F","-");
            encode = encode.replace("%5C","-");
            s += encode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        URL url;
        HttpURLConnection urlConn = null;
        try {
            url = new URL(s);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestProperty("charset", "utf-8");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000 );

            InputStream in = new BufferedInputStream(urlConn.getInputStream());
            BufferedReader rd = new BufferedReader(new InputStreamReader(in,"UTF-8"));
            String inputLine;
            while ((inputLine = rd.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            rd.close();
            urlConn.disconnect();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        return response.toString();
    }

    /**
     * Returns null when the fetch produced an empty string. Otherwise it returns a list that may
     * be empty or cut short by a parse error.
     */
    public static List<AirQualityData> loadNotifyList() {

        String jsonResult = fetchNotifyList();
        return parseNotifyList(jsonResult);
    }

    /**
     * Expects a JSON object holding an array under the endpoint name plus Result. Each element's
     * id, yer, lat and longi become the item's id, place, latitude and longitude. A failure at
     * element i is caught outside the loop, so items 0 to i-1 are kept: if the third element lacks
     * lat, the list holds two items.
     */
    private static List<AirQualityData> parseNotifyList(final String jsonResult){

        List<AirQualityData> itemList = null;

        if (jsonResult != null && !jsonResult.isEmpty()){
            itemList = new ArrayList<>();
            try {
                JSONObject jsonObj = new JSONObject(jsonResult);
                String majorJson = "here_severe_notify_list_verResult";

                JSONArray jsonArray = jsonObj.getJSONArray(majorJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AirQualityData item = new AirQualityData();
                    JSONObject e = jsonArray.getJSONObject(i);
                    item.setId(e.getInt("id"));
                    item.setPlace(e.getString("yer"));
                    item.setLatitude(e.getDouble("lat"));
                    item.setLongitude(e.getDouble("longi"));
                    itemList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return itemList;
    }


}
