/*
 * Answers a pending permission request: on the matching result it puts an authorizationStatus into
 * the pending result map and passes the map to the callback.
 */
package jobs;

import callbacks.ResultCallback;

import plugin.RequestPermissionsResultListener;

import requests.PendingResult;

import java.util.HashMap;

public final class PermissionResultHandler implements RequestPermissionsResultListener {
    public PendingResult pendingResult;
    public boolean awaitingPermission;

    @Override
    public final boolean onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // 240 is the request code used when asking for the notification permission
        if (this.awaitingPermission && i == 240) {
            PendingResult pendingResult = this.pendingResult;
            if (pendingResult != null) {
                // Cleared first, so a later result with the same code is not consumed again and
                // returns false.
                this.awaitingPermission = false;
                // Gives 1 when the first grant result is 0 (PERMISSION_GRANTED) and 0 otherwise;
                // an empty results array also gives 0.
                Integer status = Integer.valueOf((iArr.length <= 0 || iArr[0] != 0) ? 0 : 1);
                HashMap resultMap = (HashMap) pendingResult.resultMap;
                resultMap.put("authorizationStatus", status);
                ((ResultCallback) pendingResult.callback).success(resultMap);
                return true;
            }
        }
        // Returning false leaves results this handler does not claim to other listeners.
        return false;
    }
}
