package com.ralnerel.sws2.smartwearapp;

/**
 * Runnable that starts the wear service through AppUtils, using MyApp's application context.
 */
final class LoaderRunner implements Runnable {
    final RequestHandler requestHandler;

    LoaderRunner(RequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    @Override
    public void run() {
        AppUtils.startWearService(MyApp.appContext);
    }
}
