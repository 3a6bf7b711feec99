/*
 * Shows a long SuperToast with the given text on whichever thread runs it. Looper.prepare() gives
 * that thread a message loop and throws if the thread already has one, and Looper.loop() then
 * blocks the thread.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.Context;
import android.os.Looper;

final class ToastRunnable
		implements Runnable
{
	final Context context;
	final String text;

	ToastRunnable(Context context, String text)
	{
		super();
		this.context = context;
		this.text = text;
	}

	@Override
	public void run()
	{
		Looper.prepare();
		com.github.johnpersano.supertoasts.SuperToast.create(context, text, com.github.johnpersano.supertoasts.SuperToast.Duration.LONG).show();
		Looper.loop();
	}
}
