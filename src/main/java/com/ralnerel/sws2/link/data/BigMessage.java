/*
 * Splits a long text into numbered StringBox parts that are sent as BigMessagePart messages, and
 * joins received parts back into the text. A sender uses the message constructor, which splits at
 * once, then calls sendPart for each index. A receiver starts from the first part's box, calls
 * addPart for the rest and then calls getMessage. Each part carries the sender address, its index,
 * the part count and its piece.
 */
package com.ralnerel.sws2.link.data;

import com.ralnerel.sws2.link.notification.MessageRecord;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

import java.util.ArrayList;
import java.util.Iterator;

public class BigMessage
{

	ArrayList parts;
	String address;
	String logTag="ItemBigMessage";
	/**
	 * Number of pieces from the last split, or the value read from item 2 of the first received
	 * box.
	 */
	int partCount;
	int maxSize;


	public BigMessage(String message, int maxSize)
	{
		parts=new ArrayList();
		address=AppUtils.getLocalId();
		this.maxSize=maxSize;
		splitMessage(message, maxSize);
	}

	
	/**
	 * Reads item 0 as the sender address and item 2 as the total part count; parseInt throws if
	 * item 2 is not a number.
	 */
	public BigMessage(StringBox firstPart)
	{
		parts=new ArrayList();
		address=firstPart.getItemValue(0);
		partCount=Integer.parseInt(firstPart.getItemValue(2));
		parts.add(firstPart);
	}

	
	/**
	 * Cuts the message into msize pieces and wraps each in a MessageRecord to measure its tag
	 * string. If any exceeds the fixed maxSize, it retries with msize cut by 20%: 1000, then 800,
	 * then 640. The parts list is rebuilt on each attempt, so only the last split remains.
	 */
	private void splitMessage(String message, int msize)
	{
		AppUtils.logValue(logTag, "splitMessage msize", msize);
		ArrayList pieces=AppUtils.split(message, msize);
		partCount=pieces.size();
		StringBox part;
		Boolean ok;
		ok=true;
		parts=new ArrayList();
		for (int i=0; i<partCount; i++)
		{
			part=new StringBox("info", address);
			// After the address come the index, the count and the piece, so the piece is item 3,
			// which getMessage reads.
			part.addValues(String.valueOf(i), String.valueOf(partCount), (String) pieces.get(i));
			MessageRecord record;
			AppUtils.logValue(logTag, "ItemBigMessage i", i);
			AppUtils.logValue(logTag, "ItemBigMessage sbox length", part.toJson().getBytes().length);
			record=new MessageRecord(MyApp.appContext, "BigMessagePart", part.toJson());
			AppUtils.logValue(logTag, "ItemBigMessage mess length", record.toTagString().getBytes().length);
			if (record.toTagString().getBytes().length>maxSize)
				ok=false;
			parts.add(part);
		}
		if (!ok)
			splitMessage(message, (int) (msize*0.8f));
	}
	
	
	public void sendPart(int i)
	{
		AppUtils.logValue(logTag, "send i", i);
		AppUtils.logDebug(logTag, "send liste.get(i).getData()", ((StringBox) parts.get(i)).toJson());
		AppUtils.logValue(logTag, "send size", ((StringBox) parts.get(i)).toJson().getBytes().length);
		AppUtils.sendMessage("BigMessagePart", ((StringBox) parts.get(i)).toJson());
	}

	
	public String getAddress()
	{
		return address;
	}


	@SuppressWarnings("unchecked")
	public void addPart(StringBox partbox)
	{
		parts.add(partbox);
	}

	
	/**
	 * Joins item 3 of every box in list order; the stored index is not consulted, so the original
	 * text comes back only when parts were added in index order.
	 */
	public String getMessage()
	{
		Iterator iterator;
		StringBox box;
		String result;
		iterator=parts.iterator();
		result="";
		while (iterator.hasNext())
		{
			box=(StringBox) iterator.next();
			result=result+box.getItemValue(3);
		}
		return result;
	}

	
}
