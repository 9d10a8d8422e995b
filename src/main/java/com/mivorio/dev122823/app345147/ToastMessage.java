/*
 * A Runnable that shows the stored message as a short toast, with the service as context, whenever
 * it is run.
 */
package com.mivorio.dev122823.app345147;

import android.widget.Toast;

final class ToastMessage implements Runnable {

    public ToastMessage(RssService my, String msg) {
        service = my;
        message = msg;
    }

    @Override
    public final void run() {
        Toast.makeText(service, message, 0).show();
    }
    
    final RssService service;
    String message;
}
