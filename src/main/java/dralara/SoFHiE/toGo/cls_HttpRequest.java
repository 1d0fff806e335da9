/*
 * Sends one HTTP request through HttpURLConnection and packs the outcome into a clsResponse
 * holding the status code, the body text and the error text. performCall adds a Basic auth header
 * taken from any user info in the URL, optionally writes postString as the body, and then reads
 * the normal stream for codes that bCodeSuccess accepts and the error stream for all others. An
 * exception anywhere ends as code 0, with the exception text as both body and error. getSelector
 * builds URL path segments for callers.
 */
package dralara.SoFHiE.toGo;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class cls_HttpRequest
{
    private static final int[] miSuccessCodes = new int[] { HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED };

    /**
     * Only 200 and 201 count as success; any other code, including 0 when no code was read, sends
     * performCall to the error stream.
     */
    public static boolean bCodeSuccess(int Code)
    {
        for (int n = 0; n < miSuccessCodes.length; n++)
            if (miSuccessCodes[n] == Code) return true;

        return false;
    }

    //holt den User und das PW aus der URL (user:pw@...)
    static void AddBasicAuth(URL url, HttpURLConnection conn)
    {
        String sUserInfo = url.getUserInfo();
        if (sUserInfo == null) return;

        String[] sParts = sUserInfo.split(":");
        // Exactly one colon is required, so "u:p" gets a header while "u" or "u:p:q" do not. The
        // whole user info is Base64 encoded without line breaks, as the Basic scheme expects.
        if (sParts.length == 2)
        {
            Log.d("STG Auth", sParts[0]);
            String encoding = Base64.encodeToString(sUserInfo.getBytes(), Base64.NO_WRAP);
            conn.setRequestProperty("Authorization", "Basic " + encoding);
        }
    }

    public clsResponse performCall(String requestURL, String method, HashMap<String, String> postDataParams, String postString)
    {
        String response = "", error = "";
        int responseCode = 0;
        try
        {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            AddBasicAuth(url, conn);
            // Both connecting and reading give up after 15 seconds.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type","application/json");
            Log.d("STG method", method);
            if (method == "GET" || method == "DELETE") conn.setDoOutput(false);
            if (method == "POST" || method == "PUT")
            {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // The body is written as UTF-8, and both streams are closed before the response
                // code is requested.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                Log.d("STG post/put", postString);
                writer.write(postString);
                writer.flush();
                writer.close();
                os.close();

            }

            try
            {
                Log.d("STG 3", " ");
                // If this throws, responseCode stays 0, the exception text is the answer and the
                // error-stream branch is taken.
                responseCode = conn.getResponseCode();
                Log.d("STG 4", " " + responseCode);
            }
            catch (IOException  e)
            {
                Log.d("STG ex4", e.getMessage());
                error = e.toString();
                response = error;
            }
            Log.d("STG responseCode", responseCode + " " + bCodeSuccess(responseCode));
            // Lines are joined with no separator, so the line breaks in the body are lost.
            if (bCodeSuccess(responseCode))
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null)
                    response += line;
                br.close();
            }
            else
            {
                // Without an error stream the body stays as it was: empty, or the exception text
                // from getResponseCode.
                if (conn.getErrorStream() == null)
                    Log.d("STG", "errStream is null");
                else
                {
                    // When getResponseCode threw, the error stream text is appended after the
                    // exception text already held in response.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    String line;
                    while ((line = br.readLine()) != null)
                        response += line;
                    br.close();
                }
            }
        } catch (Exception e)
        {
            Log.d("STG exHttpRequest", e.toString() + " req:" + requestURL.replaceFirst("//[^/]*@", "//") + " post:" + postString);
            error = e.toString();
            response = e.toString();
            responseCode = 0;
        }
        return new clsResponse(responseCode, response, error);
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // Joins the entries as key=value pairs separated by "&", URL-encoding both parts. An empty
        // key writes the value alone, so an empty key with the value "helfer/1" gives
        // "helfer%2F1".
        for(Map.Entry<String, String> entry : params.entrySet())
        {
            if (first)
                first = false;
            else
                result.append("&");

            if (!entry.getKey().equals("")) //Parameter der Form selector/helfer/1 wird der Key leer gelassen
            {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
            }
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        result.delete(0, result.length());
        result.append("{'typ':'zeitbuchung'}");

        Log.d("STG PostData", result.toString());

        return result.toString();
    }

    //Wenn mit / getrennte Werte, dann vorher encoden (Leerzeichen als %20, wie im Pfad nötig)
    public static String getSelector(String[] params)
    {
        // For example, {"helfer", "a b"} gives "helfer/a%20b". The caller's array is overwritten
        // in place with the encoded values, an element that fails to encode is kept unchanged, and
        // an empty array gives an empty result.
        String sReturn = "";
        for (int n = 0; n < params.length; n++)
        {
            try { params[n] = URLEncoder.encode(params[n], "UTF-8").replace("+", "%20"); } catch (Exception e) { Log.e("STG getSelector", e.toString()); }
            sReturn += params[n] + "/";
        }

        // Drops the single slash added after the last element.
        if (sReturn.endsWith("/"))
            sReturn = sReturn.substring(0, sReturn.length() - 1);

        return sReturn;
    }

    //<editor-fold desc="class clsResponse">
    public class clsResponse
    {
        /**
         * The response code, or 0 when no code was read or the request failed.
         */
        int HttpStatus;
        /**
         * The body text from the server, or the exception text on failure.
         */
        String Message;
        /**
         * The exception text, or empty when no exception occurred.
         */
        String Error;

        /**
         * Being an inner class, it is created through an instance of cls_HttpRequest, as
         * performCall does.
         */
        clsResponse(int HttpStatus, String Message, String Error )
        {
            this.HttpStatus = HttpStatus;
            this.Message = Message;
            this.Error = Error;
        }
    }
    //</editor-fold>
}
