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
	 * Posted Runnables and callbacks run; other messages go to the empty handleMessage.
	 */
	@Override
	public void dispatchMessage(Message message)
	{
		super.dispatchMessage(message);
	}
}
