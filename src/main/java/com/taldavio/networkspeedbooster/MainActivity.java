/*
 * Runs a timed download to estimate connection speed and shows the result on two circle displays,
 * with StartApp SDK ads tied into the screen lifecycle. onCreate wires the views and starts a
 * DownloadDataFromInternet task if CheckInternet finds a network; the floating button does the
 * same and also opens a timer-driven progress dialog. The background task reads for at most about
 * ten seconds, publishing per-second kilobyte counts, and leaves a byte total and an
 * elapsed-second counter in fields that onPostExecute turns into averages. Upload figures are the
 * download figures divided by three, and closing the progress dialog opens a dialog with the last
 * stored speeds.
 */
package com.taldavio.networkspeedbooster;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in a field initializer with this activity; the same instance shows ads at startup
     * and from the result dialog, and it receives the back, resume and pause callbacks.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Lets the anonymous listeners and threads below refer to the activity directly.
     */
    final Context context = this;

    ProgressDialog progressBar;
    private int progressBarStatus = 0;
    /**
     * Bound to the looper of the thread that constructs the activity, so runnables posted from the
     * progress thread run on the UI thread.
     */
    private Handler progressBarHandler = new Handler();
    /**
     * Amount added to progressBarStatus on each tick; it alternates between 8 and 2.
     */
    int progressValue;

    FloatingActionButton fab;
    CircleDisplayControl circleDownloadSpeed, circleUploadSpeed;

    public TextView txtInternetStatus, txtDownload, txtUpload;
    CheckNetworkConnection cd;
    boolean isStart = false, isConnectionExist = false;
    /**
     * Download source, taken from the file_url system property when it is set and otherwise from
     * the built-in default.
     */
    private static String file_url = System.getProperty("file_url", "https://drive.google.com/uc?export=download&id=EXAMPLE_FILE_ID");
    /**
     * Written by the background task and read in onPostExecute; seconds starts at 1, so an average
     * taken before any update divides by one and not by zero.
     */
    double lastUpdateBytes = 0, seconds = 1, bytesRead = 0;
    /**
     * Last computed averages in KB per second, read by the result dialog; they stay 0.0 until a
     * download succeeds.
     */
    double downloadSpeed, uploadSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised with the app ID before the splash and the ad calls below.
        StartAppSDK.init(this, StringStaticResource.saAppID, true);
        StartAppAd.showSplash(this, savedInstanceState);

        setContentView(R.layout.activity_main);

        // From here on, uncaught exceptions on every thread go to this handler.
        Thread.setDefaultUncaughtExceptionHandler(new ThrowExceptionToEmail(this));

        startAppAd.showAd();
        startAppAd.loadAd();
        StartAppAd.showSlider(this);

        // Both circles animate over 1000 ms and show one decimal place with a Kb/s unit; green is
        // download and red is upload.
        circleDownloadSpeed = (CircleDisplayControl) findViewById(R.id.cdDownloadSpeed);
        circleDownloadSpeed.setAnimDuration(1000);
        circleDownloadSpeed.setTextSize(20);
        circleDownloadSpeed.setColor(Color.GREEN);
        circleDownloadSpeed.setDrawText(true);
        circleDownloadSpeed.setDrawInnerCircle(true);
        circleDownloadSpeed.setFormatDigits(1);
        circleDownloadSpeed.setUnit("Kb/s");

        circleUploadSpeed = (CircleDisplayControl) findViewById(R.id.cdUploadSpeed);
        circleUploadSpeed.setAnimDuration(1000);
        circleUploadSpeed.setValueWidthPercent(55f);
        circleUploadSpeed.setTextSize(20);
        circleUploadSpeed.setColor(Color.RED);
        circleUploadSpeed.setDrawText(true);
        circleUploadSpeed.setDrawInnerCircle(true);
        circleUploadSpeed.setFormatDigits(1);
        circleUploadSpeed.setUnit("Kb/s");

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Enabled again only in onPostExecute, so it stays disabled until a download task
        // finishes, including when no network exists at startup.
        fab.setEnabled(false);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click with a network starts a new download task and a new progress dialog,
                // which then run independently of each other.
                if (CheckInternet() == true) {
                    isStart = true;
                    new DownloadDataFromInternet().execute(file_url);
                    ShowProgressBar();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        txtInternetStatus = (TextView) findViewById(R.id.tvInternetStatus);

        txtDownload = (TextView) findViewById(R.id.tvDownload);
        txtUpload = (TextView) findViewById(R.id.tvUpload);

        // The first measurement runs automatically at launch; without a network the result labels
        // are cleared instead.
        if (CheckInternet() == true) {
            new DownloadDataFromInternet().execute(file_url);
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();

            txtDownload.setText("");
            txtUpload.setText("");
        }
    }

    /**
     * Builds a new checker on each call, sets the status label to match and returns whether a
     * mobile or Wi-Fi connection is up.
     */
    private boolean CheckInternet() {
        cd = new CheckNetworkConnection(getApplicationContext());
        isConnectionExist = cd.checkConnect();

        if (isConnectionExist) {
            txtInternetStatus.setText(R.string.connect);
        } else {
            txtInternetStatus.setText(R.string.not_connect);
            return false;
        }

        return true;
    }

    /**
     * Async Task to download file from URL
     */
    class DownloadDataFromInternet extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The labels show the calculating text while the task runs, and onPostExecute replaces
            // it with Done or Failed.
            txtDownload.setText(R.string.calculating);
            txtUpload.setText(R.string.calculating);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;

            try {
                // Only the first URL argument is used.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                // Download file
                InputStream input = new BufferedInputStream(url.openStream(), 10240);

                // Output file
                OutputStream output = new FileOutputStream(getCacheDir().getPath() + "/speedbooster.rar");

                // Each read takes up to 1024 bytes from a stream that buffers 10240 bytes.
                byte data[] = new byte[1024];

                // Timing starts after the connection is opened, so connection setup is not counted
                // in the speed.
                long startTime = System.nanoTime();

                bytesRead = 0;

                // seconds is the next whole-second mark at which a per-second update is due,
                // starting at the first second.
                seconds = 1;

                // subdata counts the bytes since the last published update, while bytesRead counts
                // the whole run.
                long subdata = 0;
                lastUpdateBytes = 0;

                // Read for up to 10 seconds, publishing the amount read each second
                while ((count = input.read(data)) != -1) {
                    bytesRead += count;
                    subdata += count;
                    // TimeUnit.convert truncates, so this compares whole elapsed seconds; for
                    // example 2.7 s counts as 2.
                    if (TimeUnit.SECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS) >= seconds) {
                        lastUpdateBytes = subdata;
                        // The value is in KB read since the last update, for example subdata
                        // 307200 gives "300".
                        publishProgress("" + (subdata) / 1024);
                        // The next mark is one past the current whole second, so a read that spans
                        // several seconds publishes one update holding all those bytes; for
                        // example, at 4.3 s elapsed the next mark becomes 5.
                        seconds = TimeUnit.SECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS) + 1;
                        subdata = 0;
                    }
                    // Stops after ten whole seconds even if data remains. At 10.0 s the check
                    // above first publishes and sets seconds to 11, and the decrement brings it
                    // back to 10. Reaching the end of the stream earlier leaves seconds at one
                    // past the last published second.
                    if (TimeUnit.SECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS) >= 10) {
                        // seconds already counts the second that has just begun
                        seconds--;
                        break;
                    }
                }

                // Flush, close
                output.flush();
                output.close();
                input.close();

            }
            catch (Exception e) {
                // A failure is logged and handed to onPostExecute, which shows no speed for it.
                Log.e("Error: ", e.toString());
                return e.toString();
            }


            // Returning null tells onPostExecute that the download succeeded.
            return null;
        }

        /**
         * Update the speed circles
         * **/
        @Override
        protected void onProgressUpdate(String... progress) {
            // The published string is a whole KB count; the download circle shows it as it is and
            // the upload circle shows a third, so "300" gives 300 and 100.
            circleDownloadSpeed.showValue(Float.parseFloat(progress[0].trim()), Float.parseFloat(progress[0]), true);
            circleUploadSpeed.showValue(Float.parseFloat(progress[0].trim()) / 3, Float.parseFloat(progress[0]) / 3, true);
        }


        @Override
        protected void onPostExecute(String error) {
            // On failure the circles keep whatever per-second values were published last; only the
            // labels and the button change.
            if (error != null) {
                txtDownload.setText("Failed");
                txtUpload.setText("Failed");
                fab.setEnabled(true);
                return;
            }

            // Average KB per elapsed-second counter, for example bytesRead 4096000 and seconds 10
            // give 400.0, with upload 133.3.
            double down = bytesRead / seconds / 1024;
            double up = (bytesRead / seconds / 1024) / 3;

            txtDownload.setText("Done");
            txtUpload.setText("Done");

            // Stored for the result dialog that opens when the progress dialog is dismissed.
            downloadSpeed = down;
            uploadSpeed = up;

            circleDownloadSpeed.showValue((float) down, (float) down, true);
            circleUploadSpeed.showValue((float) up, (float) up, true);

            fab.setEnabled(true);
        }
    }

    /**
     * Shows a non-cancelable 0 to 100 dialog whose progress advances on a timer, not with the
     * downloaded bytes, and opens a dialog with the stored speeds when it is dismissed.
     */
    private void ShowProgressBar(){

        progressBar = new ProgressDialog(context);
        progressBar.setCancelable(false);// khong cho Hide Progress bar
        progressBar.setMessage("Boosting network...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
        progressBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // One decimal place; for example 133.333 is shown as 133.3.
                DecimalFormat speedFormat = new DecimalFormat("0.0");
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));

                builder.setTitle("Finish boost network!");
                builder.setMessage("Download speed: " + speedFormat.format(downloadSpeed) + " Kb/s\n"
                        + "Upload Speed: " + speedFormat.format(uploadSpeed) + " Kb/s");

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.dismiss();
                    }
                });
                // The neutral button shows an ad and loads the next one.
                builder.setNeutralButton("More App", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startAppAd.showAd();
                        startAppAd.loadAd();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Resetting the shared counters lets the dialog run again after an earlier run.
        progressBarStatus = 0;
        progressValue = 8;

        new Thread(new Runnable() {
            public void run() {
                // Steps alternate between 8 and 2, so progress goes 8, 10, 18, 20 and so on,
                // reaching exactly 100 after 20 one-second ticks.
                while (progressBarStatus < 100) {

                    progressBarStatus += progressValue;
                    if (progressValue == 8)
                        progressValue = 2;
                    else
                        progressValue = 8;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Update the progress bar
                    progressBarHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progressBarStatus);
                        }
                    });
                }
                // This always holds once the loop exits; after a 2-second pause, dismissing the
                // dialog triggers the result dialog through the listener set above.
                if (progressBarStatus >= 100) {

                    // sleep 2 seconds, so that you can see the 100%
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // close the progress bar dialog
                    progressBar.dismiss();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The ad object is told about back, resume and pause along with the activity's own
        // handling.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
}
