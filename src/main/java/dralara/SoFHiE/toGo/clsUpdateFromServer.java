package dralara.SoFHiE.toGo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app version from the url of the version record into the cache folder and
 * hands it to the system installer (PackageInstaller session). The installer answers with a
 * broadcast; when it asks the user to confirm, its confirmation screen is started.
 */
public class clsUpdateFromServer extends AsyncTask<String, Void, Void> {

    private static final String C_ActionInstall = "dralara.SoFHiE.toGo.UPDATE_INSTALL";
    private Context context;

    public void setContext(Context oContext) {
        context = oContext.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            URL url = new URL(params[0]);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            // user:pw@ in the url is sent as basic auth, like the other REST calls
            cls_HttpRequest.AddBasicAuth(url, c);
            c.setRequestMethod("GET");
            c.connect();
            Log.d("STG Update", "download " + url.getHost() + url.getPath() + " " + c.getResponseCode());

            File outputFile = new File(context.getCacheDir(), "update.apk");
            FileOutputStream fos = new FileOutputStream(outputFile);
            InputStream is = c.getInputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) fos.write(buffer, 0, len);
            fos.close();
            is.close();

            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    int iStatus = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    Log.d("STG Update", "installer status " + iStatus + " " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                    if (iStatus == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(confirm);
                    } else ctx.unregisterReceiver(this);
                }
            }, new IntentFilter(C_ActionInstall));

            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            int iSession = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(iSession);
            OutputStream out = session.openWrite("update.apk", 0, outputFile.length());
            FileInputStream in = new FileInputStream(outputFile);
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            in.close();
            session.fsync(out);
            out.close();

            Intent intent = new Intent(C_ActionInstall).setPackage(context.getPackageName());
            PendingIntent pi = PendingIntent.getBroadcast(context, iSession, intent, 0);
            session.commit(pi.getIntentSender());
            session.close();
        } catch (Exception e) {
            Log.e("STG Update", "update error! " + e.toString());
        }
        return null;
    }
}
