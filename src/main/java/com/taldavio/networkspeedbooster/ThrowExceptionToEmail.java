/*
 * Crash handler that puts the throwable's stack trace into an ACTION_SEND intent with an email
 * MIME type and the package name in the subject. It starts that intent from the stored context,
 * then kills its own process.
 */
package com.taldavio.networkspeedbooster;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Sends an uncaught exception's stack trace on by email, then ends the app as a crash would.
 */
public class ThrowExceptionToEmail implements Thread.UncaughtExceptionHandler {

    private Context _context;

    public ThrowExceptionToEmail(Context context) {
        this._context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, StringStaticResource.packageName + " crash report");
        email.putExtra(Intent.EXTRA_TEXT, Log.getStackTraceString(throwable));
        // Needed when the stored context is not an activity, because such a context can only start
        // an activity in a new task.
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(email);

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
