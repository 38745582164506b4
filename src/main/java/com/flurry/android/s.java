/*
 * Uncaught-exception handler that reports each throwable through r.e.a, then forwards it to the
 * default handler that was installed when this object was built.
 */
package com.flurry.android;

public class s implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler a;

    s() {
        this.a = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable th) {
        // A failure while reporting is only logged, so the earlier handler still runs.
        try {
            r.e.a(th);
        } catch (Throwable reportError) {
            bh.b("FlurryAgent", "", reportError);
        }
        if (this.a != null) {
            this.a.uncaughtException(thread, th);
        }
    }
}
