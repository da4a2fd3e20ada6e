/*
 * Grants a page's camera or microphone request on the UI thread, for either engine.
 */
package app.event;

/** Grants a page's camera or microphone request on the UI thread (1: system, 2: X5 PermissionRequest). */
public final class DispatchRunnable implements Runnable {
    public final Object client;
    public final int mode;
    public final Object request;

    public DispatchRunnable(Object client, int mode, Object request) {
        this.client = client;
        this.mode = mode;
        this.request = request;
    }

    @Override
    public void run() {
        if (mode == 1) {
            android.webkit.PermissionRequest permissionRequest = (android.webkit.PermissionRequest) request;
            // Grants every resource the page asked for. Any mode other than 1 is treated as an X5
            // request.
            permissionRequest.grant(permissionRequest.getResources());
        } else {
            com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest =
                    (com.tencent.smtt.export.external.interfaces.PermissionRequest) request;
            permissionRequest.grant(permissionRequest.getResources());
        }
    }
}
