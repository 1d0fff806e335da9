/*
 * Creating an instance starts a thread. When cls_REST reports the device as online, the thread
 * posts a JSON object with the business, helper id and device id to a fixed HTTPS address and
 * reads the reply. If the reply is JSON whose "action" is "upload_db", it starts two
 * clsUploadFileAsync uploads: first the main database file, then cls_IniDB's file, each with the
 * business and device id. Every failure is only logged.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class cls_Debug {

    URL url;
    String sUrl = "https://www.debug-server.example/android/debug/debug.php";
    /**
     * Each line read is appended here. It starts empty for each instance.
     */
    String response = "";
    Context context;

    public cls_Debug(final Context context) {
        this.context = context;
        Log.d("STG", "deb...");

        Thread t = new Thread(new Runnable() {
            public void run() {
                SendDebugInfo();
            }
        });
        t.start();
    }

    String fGetPostString() {

        //Betrieb, Helferid, DeviceID
        JSONObject oJ = new JSONObject();
        try {
            oJ.put("betrieb",cls_IniDB.getDDS_Betrieb());
            oJ.put("helferid",cls_IniDB.getUser());
            // An exception from any put is ignored, so the object is sent with whatever fields
            // were added before it.
            oJ.put("deviceid",cls_Utils.GetDeviceID(context));
        } catch (Exception e) {
        }

        return oJ.toString();

    }

    void SendDebugInfo() {

        if (cls_REST.getOnline(context)) {
            Log.d("STG", "deb online");

            try {
                // Defined URL  where to send data
                url = new URL(sUrl);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Both the read and the connect time out after 5 seconds.
                conn.setReadTimeout(5 * 1000);
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                Log.d("STG post", fGetPostString());
                writer.write(fGetPostString());
                writer.flush();
                writer.close();
                os.close();
                // For an HTTP error status, getInputStream throws IOException, which is caught
                // below and logged.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // Read Server Response
                while ((line = br.readLine()) != null) {
                    // Append server response in string
                    response += line;
                }
                br.close();
                Log.d("STG", "deb response: " + response);
                //kein String oder nicht parsable-> falscher Json
                //upload database
                try {
                    // A reply that is not JSON, or that lacks "action", throws here. The exception
                    // is caught below, so no upload starts.
                    JSONObject o = new JSONObject(response);
                    if (o.getString("action").equals("upload_db")) {
                        //Upload DATABASE
                        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
                        String[] parameter = new String[]{DB.mFullFilename, cls_IniDB.getDDS_Betrieb(), cls_Utils.GetDeviceID(context)};
                        new clsUploadFileAsync().execute(parameter);
                        // The business and device id are reused from the first array for the
                        // second upload.
                        parameter = new String[]{cls_IniDB.mFullFilename, parameter[1], parameter[2]};
                        new clsUploadFileAsync().execute(parameter);

                    }
                } catch (Exception ex) {
                    Log.d("STG","deb error:" + ex.getMessage());
                }
            } catch (MalformedURLException e) {
                Log.d("STG", "deb error: " + e.getMessage());
            } catch (IOException e) {
                Log.d("STG", "deb error: " + e.getMessage());

            }
        } else {
            Log.d("STG", "deb offline");
        }



    }
}
