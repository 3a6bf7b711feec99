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
	 * Item 0 of a part is the address and item 2 is the part count.
	 */
	public BigMessage(StringBox firstPart)
	{
		parts=new ArrayList();
		address=firstPart.getItemValue(0);
		partCount=Integer.parseInt(firstPart.getItemValue(2));
		parts.add(firstPart);
	}

	
	/**
	 * If any wrapped part is larger than maxSize, the whole message is split again at 80% of the
	 * size, e.g. 1000, then 800, then 640.
	 */
	private void splitMessage(String message, int msize)
	{
		AppUtils.logValue(logTag, "splitMessage msize", msize);
		ArrayList liste=AppUtils.split(message, msize);
		partCount=liste.size();
		StringBox m;
		Boolean ok;
		ok=true;
		parts=new ArrayList();
		for (int i=0; i<partCount; i++)
		{
			m=new StringBox("info", address);
			// The item order after the address is part index, part count, then the text, which
			// getMessage reads as item 3.
			m.addValues(String.valueOf(i), String.valueOf(partCount), (String) liste.get(i));
			MessageRecord r;
			AppUtils.logValue(logTag, "ItemBigMessage i", i);
			AppUtils.logValue(logTag, "ItemBigMessage sbox length", m.toJson().getBytes().length);
			r=new MessageRecord(MyApp.appContext, "BigMessagePart", m.toJson());
			AppUtils.logValue(logTag, "ItemBigMessage mess length", r.toTagString().getBytes().length);
			if (r.toTagString().getBytes().length>maxSize)
				ok=false;
			parts.add(m);
		}
		if (!ok)
			splitMessage(message, (int) (msize*0.8f));
	}
	
	
	public void sendPart(int i)
	{
		AppUtils.logValue(logTag, "send i", i);
		AppUtils.logDebug(logTag, "send liste.get(i).getData()", ((StringBox) parts.get(i)).toJson());
		AppUtils.logValue(logTag, "send size", ((StringBox) parts.get(i)).toJson().getBytes().length);
		// Sends the StringBox JSON itself, not the MessageRecord measured during splitting.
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
	 * Joins the parts in list order, which addPart does not sort, so parts must be added in index
	 * order.
	 */
	public String getMessage()
	{
		Iterator i;
		StringBox box;
		String result;
		i=parts.iterator();
		result="";
		while (i.hasNext())
		{
			box=(StringBox) i.next();
			result=result+box.getItemValue(3);
		}
		return result;
	}

	
}
