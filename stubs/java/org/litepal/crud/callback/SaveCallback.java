// Stand-in for the LitePal ORM (org.litepal.android:core): hears the result of saveAsync() on the main thread.
package org.litepal.crud.callback;

public interface SaveCallback {

    void onFinish(boolean success);
}
