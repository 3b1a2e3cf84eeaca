/*
 * Fetches version strings for an app, either by posting parameters to a given server or by reading
 * the Play Store details page for a package name. getMarketVersion parses the page with Jsoup and
 * falls back to getMarketVersionFast2 when no version element is found or the load fails.
 * getMarketVersionFast and getMarketVersionFast2 download the page themselves and cut the version
 * out of raw HTML at fixed text markers, so they depend on that markup. Android rejects network
 * calls on the main thread, so callers must run these methods from a background thread.
 */
package kr.co.garvelia.kspoint_new.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MarketVersionChecker {


    /**
     * Posts the map through SSLConnect and returns the response text, or "" when any exception is
     * thrown.
     */
    public static String getAppVersion(String url,Map<String, String> map) {
        String strResult = "";
        try {
            strResult = new SSLConnect().postHttps(url,map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  strResult;
    }

    public static String getMarketVersion(String appName) {
        try {
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + appName).get();
            // Returns the trimmed text of the first element with class content whose itemprop
            // attribute is softwareVersion.
            Elements versions = doc.select(".content");
            for (Element v : versions) {
                if (v.attr("itemprop").equals("softwareVersion")) {
                    return v.text().trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached both when no element matches and after an IOException, so the result can be the
        // "1.0.0" default or null from the fallback.
        return getMarketVersionFast2(appName);
    }

    public static String getMarketVersionFast(String appName) {
        String newVersion = null;
        String document = "";
        String line = "";
        try {

            URL mURL = new URL("https://play.google.com/store/apps/details?id=" + appName);
            HttpURLConnection mConnection = (HttpURLConnection) mURL.openConnection();
            if (mConnection == null) {
                return null;
            }

            mConnection.setConnectTimeout(5000);
            mConnection.setUseCaches(false);
            mConnection.setDoOutput(true);

            if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader mReader = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
                while ((line = mReader.readLine()) != null) {
                    document += line;
                }
                mReader.close();
            }

            mConnection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String startToken = "softwareVersion\">";
        String endToken = "<";
        int index = document.indexOf(startToken);

        if (index != -1) {
            // The window after the marker is capped at 100 characters and at the page end. For
            // text such as softwareVersion">1.2.3</div>, the cut at the next "<" returns "1.2.3".
            // A missing marker, a non-200 response or no "<" in the window all return null.
            String substr = document.substring(index + startToken.length(), Math.min(document.length(), index + startToken.length() + 100));
            int end = substr.indexOf(endToken);
            if (end != -1) {
                newVersion = substr.substring(0, end).trim();
            }
        }
        return newVersion;
    }

    public static String getMarketVersionFast2(String pkgName){
        String newVerStr = "";
        try{

            String line = "";

            URL mURL = new URL("https://play.google.com/store/apps/details?id=" + pkgName);
            HttpsURLConnection mConnection = (HttpsURLConnection) mURL.openConnection();
            if (mConnection == null) {
                return null;
            }

            mConnection.setConnectTimeout(10000);
            mConnection.setUseCaches(false);
            mConnection.setDoOutput(false);
            Log.d("responseCode", mConnection.getResponseCode()+"");
            if (mConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {


                BufferedReader mReader = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
                while ((line = mReader.readLine()) != null) {

                    if(
                            line != null && (line.indexOf("Current Version") > -1 || line.indexOf("현재 버전") > -1))
                    {
                        Log.d("market check", line);
                        // The Korean current-version label is rewritten to English, so that the
                        // single split marker below handles pages in both languages.
                        line = line.replace("현재 버전", "Current Version");
                        newVerStr += line;
                    }

                }
                mReader.close();
            }
            mConnection.disconnect();
        }catch(Exception e){
            e.printStackTrace();
            // Any exception returns null, whereas finding nothing returns "1.0.0", so callers must
            // handle both results.
            return null;
        }

        if(newVerStr!=null && newVerStr.length() > 0 ){
            // Example: a kept line containing Current Version</div><span class="htlgb"><div><span
            // class="htlgb">2.0.1</span> splits into a second part starting with 2.0.1, and
            // cutting at the first </span> gives "2.0.1". If the marker is absent, the result is
            // "1.0.0".
            String[] tmpStr = newVerStr.split("Current Version</div><span class=\"htlgb\"><div><span class=\"htlgb\">");
            newVerStr = tmpStr.length > 1 ? tmpStr[1].split("</span>")[0] : "1.0.0";
        }else{
            newVerStr = "1.0.0";
        }

        return newVerStr;
    }

    /**
     * Sends a POST with an empty body to the details page and only logs the response code. It
     * returns "" in every case, including failure.
     */
    public static String performPostCall(String pkgName) {
        String response = "";

        try {
            URL url = new URL("https://play.google.com/store/apps/details?id=" + pkgName);
            HttpsURLConnection conn =  (HttpsURLConnection)url.openConnection();
            conn.setRequestProperty("User-Agent", "test");
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);



            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            writer.flush();
            writer.close();
            os.close();

            Log.d("responseCode", conn.getResponseCode()+"");

        } catch (Exception e) {
            Log.e("ERROR",e.toString());
        }
        return response;
    }

}
