package dralara.SoFHiE.toGo;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Uploads one file to the debug server as multipart/form-data. Parameters: file path, Betrieb,
 * device ID; sent as the fields "file", "betrieb" and "deviceid".
 */
public class clsUploadFileAsync extends AsyncTask<Object, Void, String> {

    String sUrl = "https://www.debug-server.example/android/debug/upload.php";

    @Override
    protected String doInBackground(Object... params) {
        String sFile = (String) params[0];
        String response = "";
        String sBoundary = "----STG" + System.currentTimeMillis();
        String sLineEnd = "\r\n";
        try {
            File F = new File(sFile);
            HttpsURLConnection conn = (HttpsURLConnection) new URL(sUrl).openConnection();
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + sBoundary);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            String[] sNames = new String[]{"betrieb", "deviceid"};
            for (int n = 0; n < sNames.length; n++) {
                dos.writeBytes("--" + sBoundary + sLineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + sNames[n] + "\"" + sLineEnd + sLineEnd);
                dos.write(((String) params[n + 1]).getBytes("UTF-8"));
                dos.writeBytes(sLineEnd);
            }
            dos.writeBytes("--" + sBoundary + sLineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + F.getName() + "\"" + sLineEnd);
            dos.writeBytes("Content-Type: application/octet-stream" + sLineEnd + sLineEnd);
            FileInputStream fis = new FileInputStream(F);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) != -1) dos.write(buffer, 0, len);
            fis.close();
            dos.writeBytes(sLineEnd + "--" + sBoundary + "--" + sLineEnd);
            dos.flush();
            dos.close();

            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                response += line;
            }
            Log.d("STG", "upload response: " + response);
        } catch (Exception e) {
            Log.d("STG", "upload error: " + e.getMessage());
        }
        return response;
    }
}
