/*
 * One queued intent, plus complete(), which signals that its processing has finished.
 */
package jobs;

import android.content.Intent;

public interface WorkItem {
    void complete();

    Intent getIntent();
}
