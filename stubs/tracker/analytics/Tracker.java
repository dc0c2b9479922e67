/*
 * Stand-in for the analytics service that the app reports to (it can't be had here). It takes
 * each report and records it in memory, one line each: "<tracking id> <what> <screen>", and, with
 * exception reporting on, an "exception" line for an uncaught exception before passing it on.
 */
package analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final Map<String, Tracker> TRACKERS = new HashMap<>();

    private final String trackingId;
    private final List<String> reports = new ArrayList<>();
    private boolean exceptionReporting;

    private Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** One tracker for each tracking id. */
    public static synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = TRACKERS.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            TRACKERS.put(trackingId, tracker);
        }
        return tracker;
    }

    public synchronized void send(String what, String screen) {
        reports.add(trackingId + " " + what + " " + screen);
    }

    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    /** On: uncaught exceptions are reported, then handed to the handler that was there before. */
    public synchronized void setExceptionReporting(boolean enabled) {
        if (enabled && !exceptionReporting) {
            exceptionReporting = true;
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                send("exception", String.valueOf(e));
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, e);
                }
            });
        }
    }
}
