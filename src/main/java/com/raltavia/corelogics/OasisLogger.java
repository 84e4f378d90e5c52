/*
 * Collects app log entries into daily rotating files in the app's private Logs directory, and
 * gathers them with a device header and a logcat dump so they can be sent by email.
 * writeLoggersToFile appends entries from Logger to the file that getInternalLogFile picks.
 * getInternalLogFile advances a counter kept in the OasisLite preferences once per day and wraps
 * it after seven. sendLogs writes a header into the external log.txt through appendToExternal,
 * then a background task appends every numbered internal file to it and opens an email chooser.
 * createFileForLog must run before getInternalLogFile or getAllFileNames, because both parse
 * preference values it stores.
 */
package com.raltavia.corelogics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.oasislite.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This class performs all action related to log file
 * like create, edit and export file
 */
public class OasisLogger {

    /**
     * Static, so a context set through any instance is seen by every instance getInstance returns.
     * Every method that reads preferences or the Logs directory needs setContext to have been
     * called first.
     */
    private static Context context;
    private ArrayList<Log> mLogs;
    private InputStreamReader reader;
    //Open Input Stream to get Log data.
    private Process process;
    /**
     * Target file shared between methods. The background copy task appends to whatever it holds,
     * and appendToExternal leaves it pointing at the external log.txt, so another writer changing
     * it in between redirects the copy.
     */
    private File mFile;
    private FileWriter writer;
    private ProgressIndicator mProgress;
    private String model;
    private SharedPreferences sharedPreferences;

    private OasisLogger() {
    }

    /**
     * Returns a fresh object on every call; only the static context is shared between instances.
     */
    public static OasisLogger getInstance() {
        return new OasisLogger();
    }

    public void setContext(Context mContext) {
        context = mContext;
    }

    /**
     * Builds OASIS_EDGE/Log/Log.txt under external storage and creates the two parent directories
     * one level at a time if they are absent. The file itself is not created here.
     */
    public File getExternalFile() {
        File mLogger = null;
        File dir = new File(Environment.getExternalStorageDirectory() + "/OASIS_EDGE");
        File dir2 = new File(dir + "/Log");
        mLogger = new File(dir2 + "/Log.txt");

        if (!dir.exists()) {
            dir.mkdir();
        }

        if (!dir2.exists()) {
            dir2.mkdir();
        }
        return mLogger;
    }

    /**
     * Ensures the external Log.txt exists and seeds the counter and creation time that internal
     * rotation parses. On first creation the counter starts at 1. If the file exists but no
     * counter is stored, both values are reset and the file is recreated empty; otherwise the
     * stored values are left alone.
     */
    public void createFileForLog() throws IOException, ParseException {

        File mLogger = getExternalFile();
        sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
        if (!mLogger.exists()) {
            mLogger.createNewFile();
            preferenceEditor.putString("logFileCreate", String.valueOf(mLogger.lastModified()));
            preferenceEditor.putString("logFileNumber", "" + 1);
            preferenceEditor.putString("internalFileCreateDate", new Date().getTime() + "");
            preferenceEditor.apply();
        } else {
            String number = sharedPreferences.getString("logFileNumber", null);
            if (number == null) {
                preferenceEditor.putString("logFileNumber", "" + 1);
                preferenceEditor.putString("internalFileCreateDate", new Date().getTime() + "");
                preferenceEditor.apply();
                mLogger.delete();
                mLogger.createNewFile();
            }
        }

        System.out.println("logFile.getAbsolutePath(): " + mLogger.getAbsolutePath());

    }

    /**
     * Names log.txt in the same directory; appendToExternal writes the header here and the email
     * attaches it. No directories are created, so it relies on getExternalFile having made them.
     */
    public File getExternalLogFile() {
        File file = new File(Environment.getExternalStorageDirectory()
                .toString() + "/OASIS_EDGE/Log", "log.txt");
        return file;
    }

    //getting internal file location logic goes here
    public File getInternalLogFile() {
        // Picks today's file, logN.txt, where N is the stored counter. Both preferences are parsed
        // with null defaults, so parsing throws if createFileForLog never stored them.
        File file;
        sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        int fileNumber = Integer.parseInt(sharedPreferences.getString("logFileNumber", null));
        // Counter 7 on a new day gives log8.txt and stores 8. The next call then finds 8 above 7,
        // deletes log1 and restarts at 1, so up to eight files can exist at once.
        if (fileNumber <= 7) {

            // Minute, second and millisecond are zeroed and HOUR is set to 0 on both calendars, so
            // the two times are compared on the same truncated basis.
            Calendar calendarFileDate = Calendar.getInstance();
            calendarFileDate.setTime(new Date(Long.parseLong(sharedPreferences.getString("internalFileCreateDate", null))));
            calendarFileDate.set(Calendar.MILLISECOND, 0);
            calendarFileDate.set(Calendar.SECOND, 0);
            calendarFileDate.set(Calendar.MINUTE, 0);
            calendarFileDate.set(Calendar.HOUR, 0);

            Calendar calendarCurrentTime = Calendar.getInstance();
            calendarCurrentTime.set(Calendar.MILLISECOND, 0);
            calendarCurrentTime.set(Calendar.SECOND, 0);
            calendarCurrentTime.set(Calendar.MINUTE, 0);
            calendarCurrentTime.set(Calendar.HOUR, 0);

            // Moves the mark one day past the file's start. Example: a file started on the 3rd is
            // reused while today is the 3rd, and on the 4th the counter moves to N+1 with a new
            // start time.
            calendarFileDate.add(Calendar.DATE, 1);

            if (calendarCurrentTime.getTime().before(calendarFileDate.getTime())) {
                file = new File(context.getDir("Logs", Context.MODE_PRIVATE), "log" + fileNumber + ".txt");
            } else {
                // The pre-increment makes the file name and the stored counter use the same new
                // value.
                file = new File(context.getDir("Logs", Context.MODE_PRIVATE), "log" + ++fileNumber + ".txt");
                SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
                preferenceEditor.putString("logFileNumber", String.valueOf(fileNumber));
                preferenceEditor.putString("internalFileCreateDate", new Date().getTime() + "");
                preferenceEditor.apply();
            }
        } else {
            // Past 7 the oldest file log1 is deleted and reused, and the stored counter and day
            // clock restart at 1.
            file = new File(context.getDir("Logs", Context.MODE_PRIVATE), "log" + 1 + ".txt");
            file.delete();
            // Only a File object is made; the file reappears on disk when the next append opens
            // it.
            file = new File(context.getDir("Logs", Context.MODE_PRIVATE), "log" + 1 + ".txt");
            SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
            preferenceEditor.putString("logFileNumber", "" + 1);
            preferenceEditor.putString("internalFileCreateDate", new Date().getTime() + "");
            preferenceEditor.apply();
        }

        return file;
    }

    public File getInternalExceptionLogFile() {
        File file = new File(context.getDir("Logs", Context.MODE_PRIVATE), "Exception_log.txt");
        return file;
    }

    /**
     * Drains Logger's in-memory entries into today's internal file as tab-separated time, type and
     * information lines, appending so earlier entries of the day are kept. Calling
     * getInternalLogFile here can itself advance the rotation counter.
     */
    public void writeLoggersToFile() {
        mFile = getInternalLogFile();
        reader = null;
        writer = null;
        try {
            String base = "";
            mLogs = Logger.getInstance().getLogs();
            // With no entries no stream is opened, so an empty list creates no file.
            if (!mLogs.isEmpty()) {
                FileOutputStream stream = new FileOutputStream(mFile, true);
                for (int i = 0; i < mLogs.size(); i++) {
                    base = mLogs.get(i).time + "\t" + mLogs.get(i).type + "\t" + mLogs.get(i).information + "\n";
                    stream.write(base.getBytes());
                }
                // Cleared only after every entry is written; if a write throws, the list keeps its
                // entries.
                mLogs.clear();
                stream.flush();
                stream.close();
            }
        } catch (IOException e) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e2) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Dumps the current logcat buffer into Exception_log.txt, overwriting it. The dump uses the
     * threadtime format at debug level and above, and the logcat buffer is then cleared.
     */
    public void writeLoggersToFileOnException() {
        mFile = getInternalExceptionLogFile();
        reader = null;
        writer = null;
        System.out.println("mFile: " + mFile);
        System.out.println("mFile.getAbsolutePath(): " + mFile.getAbsolutePath());
        try {
            process = Runtime.getRuntime().exec("logcat -d threadtime *:D");
            System.out.println("process: " + process);
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder log = new StringBuilder();
            String line;
            // readLine returns null once the dump process closes its output, which ends the loop.
            while ((line = bufferReader.readLine()) != null) {
                log.append(line + "\n");
            }

            reader = new InputStreamReader(process.getInputStream());
            FileOutputStream stream = new FileOutputStream(mFile);
            stream.write(log.toString().getBytes());
            reader.close();
            stream.close();
            // Reached only after the dump is written, because an IOException earlier jumps past it
            // and leaves the logcat buffer intact.
            Runtime.getRuntime().exec("logcat -c ");
        } catch (IOException e) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e2) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                }
            }
        }
        System.out.println("mFile.getAbsolutePath(): " + mFile.getAbsolutePath());
    }

    /**
     * Writes the header synchronously on the caller's thread, then starts the background copy. The
     * copy still runs if the header write fails, and progress is kept for onPostExecute to
     * dismiss.
     */
    public void sendLogs(ProgressIndicator progress) {

        try {
            mProgress = progress;
            appendToExternal();
        } catch (IOException e) {
            e.printStackTrace();
        }
        new WrittingFilesToExternal().execute();

    }


    /**
     * Appends each numbered internal log to mFile on a background thread. Then, on the main
     * thread, it dismisses the progress dialog and opens an email chooser with the external
     * log.txt attached.
     */
    private class WrittingFilesToExternal extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... param) {

            // A missing logN.txt only prints a stack trace, and the loop moves on to the next
            // file.
            ArrayList<File> files = getAllFileNames();
            for (File file : files) {
                try {
                    String line;
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    // A new stream per file in append mode keeps the header and earlier files'
                    // lines.
                    FileOutputStream stream = new FileOutputStream(mFile, true);
                    while ((line = br.readLine()) != null) {
                        System.out.println("line: " + line);
                        stream.write((line + "\n").getBytes());
                    }
                    stream.close();
                    br.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            String filePath = getExternalLogFile().getAbsolutePath();
            Uri uri = Uri.fromFile(new File(filePath));
            mProgress.dismissProgressBar();

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{"logs@support.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "OASIS EDGE " + AppUtility.getVersionString() + " log file");
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Log and Exception files attached.");
            context.startActivity(Intent.createChooser(emailIntent, context.getResources().
                    getString(R.string.oasis_logger_send_email)));
        }

    }

    /**
     * Lists log1.txt through logN.txt for the stored counter N, whether or not each file exists;
     * with N of 3 it returns three File objects. Integer.parseInt throws if no counter was stored.
     */
    public ArrayList<File> getAllFileNames() {
        ArrayList<File> files = new ArrayList<File>();
        sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        int fileNumber = Integer.parseInt(sharedPreferences.getString("logFileNumber", null));
        for (int i = 1; i <= fileNumber; i++) {
            files.add(new File(context.getDir("Logs", Context.MODE_PRIVATE), "log" + i + ".txt"));
        }
        return files;
    }

    /**
     * Recreates Log.txt empty and overwrites log.txt with three header lines: SDK level, device
     * and app version. It leaves mFile pointing at log.txt for the copy task.
     */
    public synchronized void appendToExternal() throws IOException {

        mFile = getExternalLogFile();
        File extFile2 = getExternalFile();

        if (extFile2.exists()) {
            extFile2.delete();
        }

        extFile2.createNewFile();
        StringBuilder sb = new StringBuilder();
        model = new String(Build.MODEL);

        // Prefixes the manufacturer unless the model already starts with it. With manufacturer
        // Maker and model M1, the device line reads Maker M1; a model of Maker M1 stays unchanged.
        if (!model.startsWith(Build.MANUFACTURER)) {
            model = Build.MANUFACTURER + " " + model;
        }

        sb.append("Android version: " + Build.VERSION.SDK_INT + "\n")
                .append("Device: " + model + "\n")
                .append("App version: " + AppUtility.getVersionString() + "\n");

        FileOutputStream stream = new FileOutputStream(mFile);
        stream.write(sb.toString().getBytes());
        stream.close();
    }

    /**
     * Installs a process-wide default handler. On any uncaught exception it dumps logcat, rewrites
     * the header, starts sendLogs, then passes the crash to the previously installed handler, if
     * any. Each call captures the current default, so calling this twice chains two handlers.
     */
    public void getUnhandelledException(final ProgressIndicator progressDialog) {
        final Thread.UncaughtExceptionHandler systemExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable th) {
                th.printStackTrace();
                writeLoggersToFileOnException();
                try {
                    appendToExternal();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // sendLogs runs on its own thread, so the crash is passed on without waiting for
                // the copy to finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendLogs(progressDialog);
                    }
                }).start();
                if (systemExceptionHandler != null) {
                    systemExceptionHandler.uncaughtException(t, th);
                }
            }
        });
    }
}
