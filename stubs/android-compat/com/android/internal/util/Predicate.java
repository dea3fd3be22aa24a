// Stands in for the Android platform interface com.android.internal.util.Predicate, which Fresco 1.3.0's
// ImagePipeline and memory caches link against and which SDK 35's android-all no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
