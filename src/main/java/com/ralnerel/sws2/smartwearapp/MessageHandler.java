package com.ralnerel.sws2.smartwearapp;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
	final HandlerOwner owner;

	MessageHandler(HandlerOwner handlerOwner)
	{
		super();
		this.owner = handlerOwner;
	}

	@Override
	public void handleMessage(Message message)
	{
	}

	/**
	 * Dispatch goes straight to the empty handleMessage, so posted Runnables and callbacks never
	 * run.
	 */
	@Override
	public void dispatchMessage(Message message)
	{
		this.handleMessage(message);
	}
}
