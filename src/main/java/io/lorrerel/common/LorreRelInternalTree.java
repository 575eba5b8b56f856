package io.lorrerel.common;

import android.util.Log;

import timber.log.Timber;

public class LorreRelInternalTree extends Timber.DebugTree {
    /**
     * Depth of the logging caller in a freshly created Throwable's trace; frames added or removed
     * between Timber and this method shift which frame gets named.
     */
    private static final int CALL_STACK_INDEX = 7;

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        // The tag is taken from a fixed depth of the current call stack, not from the given element
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // Shrunk or stripped stacks can be shorter than the fixed depth, so a constant tag is
        // returned instead of indexing past the end.
        if (stackTraceElements.length <= CALL_STACK_INDEX) {
            Log.i("LorreRelInternalTree", "Synthetic stacktrace didn't have enough elements: are you using proguard?");
            return "LorreRelInternalTree";
        }
        // Tag is the class-derived tag plus the caller's line number, for example
        // "MainActivity:42".
        return super.createStackElementTag(stackTraceElements[CALL_STACK_INDEX]) +":"+ stackTraceElements[CALL_STACK_INDEX].getLineNumber();
    }
}
