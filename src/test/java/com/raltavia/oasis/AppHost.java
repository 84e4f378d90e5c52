package com.raltavia.oasis;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.content.FileProvider;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.view.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: runs the backend replacement and the terminal
 * stand-in from stubs/ on this machine, points the app's address settings at them, launches
 * activities and reads what a screen shows.
 */
public final class AppHost {

    private static final String[] SERVER_SETTINGS = {"oasis.url.preLoginConfig", "oasis.url.portal",
            "oasis.url.installs", "oasis.url.vendorPortal", "oasis.url.sbcConfig", "oasis.url.geocode",
            "oasis.url.firebaseStorage"};

    static {
        // Retrofit answers on the main thread, as on a device, only when it sees Android's VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading the class runs its static setup now, while the property reads Dalvik.
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored at once so code that reads the property later sees the real VM.
            System.setProperty("java.vm.name", vm);
        }
    }

    private AppHost() {
    }

    /** Starts both stand-ins once per JVM (system properties are shared by every sandbox). */
    public static synchronized void startStandIns() {
        if (System.getProperty("oasis.url.terminal") != null) {
            return;
        }
        String server = "http://127.0.0.1:" + run("stubs/server/BackendServer.java", "stubs/server/data") + "/";
        for (String setting : SERVER_SETTINGS) {
            System.setProperty(setting, server);
        }
        // The lite internet check's two pages, each with its own title.
        System.setProperty("oasis.url.internetCheckGoogle", server + "google/");
        System.setProperty("oasis.url.internetCheckMsn", server + "msn/");
        System.setProperty("oasis.url.terminal", "http://127.0.0.1:" + run("stubs/terminal/TerminalStandIn.java") + "/");
    }

    private static int run(String source, String... args) {
        try {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            List<String> command = new ArrayList<>();
            // The java executable that runs the tests starts the stub from its source file; "java"
            // on the path is the fallback.
            command.add(ProcessHandle.current().info().command().orElse("java"));
            command.add(source);
            command.add(String.valueOf(port));
            for (String arg : args) {
                command.add(arg);
            }
            // Standard error is merged in, so both outputs are read from one pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = out.readLine(); line != null; line = out.readLine()) {
                if (line.contains("listening")) {
                    Thread drain = new Thread(() -> {
                        try {
                            while (out.readLine() != null) {
                                // the stand-in's own log
                            }
                        } catch (IOException ignored) {
                        }
                    });
                    drain.setDaemon(true);
                    drain.start();
                    return port;
                }
            }
            throw new IllegalStateException(source + " did not start");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (real and simulated time) until the condition holds or 30 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Each turn takes at least 20 ms of real time and moves the simulated clock 100 ms, so the
        // 30 s can advance it by up to about 150 s.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The flag is set again and the loop goes on to the deadline.
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper's due work, with the simulated clock held, until the condition holds or
     * 30 s pass: the app's own real work (a download, the backend's reply) decides, not its timers.
     */
    public static boolean waitWithClockHeld(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // No idleFor here: delayed messages never come due, only work already due or posted from
        // other threads.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Robolectric gives each test its own Application, so this marks the test whose providers are
     * already made.
     */
    private static Application sProvidersStartedFor;

    /**
     * Does what Android does for the app's process before its first screen: creates the content
     * providers the manifest declares (WorkManager's start-up, the process lifecycle, the file
     * provider). WorkManager, its start-up, the lifecycle library, the view model factory and the
     * file provider keep the previous test's state in static fields, so it is dropped first.
     */
    public static void startProviders() {
        Application app = RuntimeEnvironment.getApplication();
        if (sProvidersStartedFor == app) {
            return;
        }
        sProvidersStartedFor = app;
        try {
            clear(WorkManagerImpl.class, "sDelegatedInstance", "sDefaultInstance");
            clear(AppInitializer.class, "sInstance");
            clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            // The lifecycle library hooks the first Application only; this test has a new one.
            Field dispatcher = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            dispatcher.setAccessible(true);
            ((AtomicBoolean) dispatcher.get(null)).set(false);
            // Without GET_PROVIDERS the providers array is not filled in.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : info.providers) {
                // Made in the order the manifest lists them, each with its declared info.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String... fields) throws ReflectiveOperationException {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields only, since the target is null; a primitive field would throw.
            field.set(null, null);
        }
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launchLauncher() {
        // Providers come first, as in a real process before its first activity.
        startProviders();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        startProviders();
        try {
            // The intent must name its component; an implicit intent has none and fails here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs the activity through create, start and resume and makes it visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start its next screen, then launches that screen. */
    public static Activity next(Activity activity) {
        // One-element array so the lambda can store what it found; getNextStartedActivity takes
        // the intent off the queue, so it is read once.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // null after 30 s with nothing started.
        return next[0] == null ? null : launch(next[0]);
    }

    /** Gives the device a Wi-Fi connection, or none. */
    public static void setNetwork(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Signs in as the test user alice.hns when the screen is the sign-in screen (a recent sign-in
     * goes home directly); returns whether it did.
     */
    public static boolean signIn(Activity screen) {
        if (!(screen instanceof LoginActivity)) {
            return false;
        }
        ((EditText) screen.findViewById(R.id.user_name_txt)).setText("alice.hns");
        ((EditText) screen.findViewById(R.id.password_txt)).setText("Meadow#2041");
        screen.findViewById(R.id.login_btn).performClick();
        return true;
    }

    /** The backend's service view of the order: its status and what the app sent for it. */
    public static String servicePage(String soId) {
        // The token is the app's current session, so this only works after sign-in; the id goes
        // into the query as it is.
        try (InputStream in = new URL(System.getProperty("oasis.url.portal") + "forms/viewservice.jsp?token="
                + LoginRepository.getInstance().getToken() + "&id=" + soId).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so labels and typed values are both listed.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and all are trimmed, so callers can match exact words.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has width or height 0, which createBitmap rejects; 1 is the
        // floor.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
