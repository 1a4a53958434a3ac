/*
 * Contract for objects that stage their own state into a preferences editor.
 */
package store;

import android.content.SharedPreferences;

public interface EditorWriter {
    public void writeTo(SharedPreferences.Editor editor);
}
