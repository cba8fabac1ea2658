/*
 * Stand-in for AndroidAnnotations 3.3.2's HasViews, which the classes it generates implement.
 * The served one declares a plain View findViewById(int); Android 8 and later make the
 * framework's findViewById generic, so against SDK 35 no generated activity or view group could
 * implement the served interface. This one declares the generic form that the framework's
 * method (and the one AndroidAnnotations writes into fragments) implements; it comes before
 * the served jar on the class path.
 */
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

	<T extends View> T findViewById(int id);
}
