package hr.belraren.videoringtoneforcall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The online screens' waits, and what the stand-in video server (stubs/Server.java) saw and holds. */
final class Online {
    private Online() {}

    /**
     * Runs the main looper, with the clock moving, until done holds: the app's AsyncTasks and
     * Picasso work on real threads and post their results back to it.
     */
    static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The card list of a screen once its videos have loaded. */
    static RecyclerView cards(RecyclerView list) {
        settle(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** The card list of the category page of the given class, once it has loaded. */
    static RecyclerView cards(FragmentActivity screen, Class<? extends Fragment> page) {
        settle(() -> pageView(screen, page) != null);
        return cards((RecyclerView) pageView(screen, page).findViewById(R.id.rec_list));
    }

    private static android.view.View pageView(FragmentActivity screen, Class<? extends Fragment> page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Every request the server has logged, as "METHOD scheme://host/path". */
    static List<String> requests() {
        try (InputStream in = new URL("http://videos.example/__requests").openStream()) {
            String log = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return log.isEmpty() ? Arrays.asList() : Arrays.asList(log.split("\n"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static boolean fetched(String path) {
        return requests().stream().anyMatch(line -> line.startsWith("GET ") && line.endsWith(path));
    }

    /** Clip n (1 or 2) of a package, as the server holds it. */
    static byte[] clip(String pkg, int n) throws Exception {
        return Files.readAllBytes(Paths.get("stubs", "content", pkg, pkg + "_clip" + n + ".mp4"));
    }
}
