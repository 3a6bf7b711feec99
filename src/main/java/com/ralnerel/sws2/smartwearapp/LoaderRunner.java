package com.ralnerel.sws2.smartwearapp;

final class LoaderRunner implements Runnable {
    final RequestHandler loader;

    LoaderRunner(RequestHandler responseHandler) {
        this.loader = responseHandler;
    }

    @Override
    public void run() {
        // Starts the wear service using MyApp's application context.
        AppUtils.startWearService(MyApp.appContext);
    }
}
