// Stand-in for the desugar runtime's ThrowableExtension (injected by the Android desugarer, no
// Maven artifact): only printStackTrace, which prints like Throwable.printStackTrace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
