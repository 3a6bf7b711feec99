/*
 * Splits a long text into numbered PairList parts for sending, or collects received parts and
 * joins their text. Each part holds, by position, the session id under tag "info", the part index,
 * the part count and the text chunk. The receiving constructor reads positions 0 and 2, and
 * joinText reads position 3.
 */
package com.ralnerel.sws2.link.items;

import com.ralnerel.sws2.link.notification.MessageRecord;
import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;

import java.util.ArrayList;

public class BigMessage {

	String sessionId;
	int partCount;
	int maxPartSize;
	ArrayList<PairList> parts = new ArrayList<PairList>();
	String logTag = "ItemBigMessage";
	/**
	 * Receiving side: maxPartSize stays 0, and further parts arrive through addPart.
	 */
	public BigMessage(PairList firstPart) {
		sessionId = firstPart.getValueAt(0);
		partCount = Integer.parseInt(firstPart.getValueAt(2));
		parts.add(firstPart);
	}

	/**
	 * Sending side: the session id is the current time string.
	 */
	public BigMessage(String data, int size) {
		sessionId = AppUtils2.nowString();
		this.maxPartSize = size;
		splitMessage(data,size);
	}
	
	/**
	 * Each chunk is measured in its MessageRecord wrapper. If any exceeds maxPartSize, the whole split is
	 * redone at 80% size, e.g. 1000, then 800, then 640. parts is rebuilt on every pass, so only
	 * the last pass remains.
	 */
	private void splitMessage(String data, int size) {
		
		AppUtils2.logValue(logTag, "splitMessage msize", size);
		
		
		// partCount is reset on every pass to the chunk count of that pass.
		ArrayList<String> liste = AppUtils2.splitBySize(data, size);
		partCount = liste.size();
		Boolean ok = true;
		parts = new ArrayList<PairList>();
		for(int i = 0; i< partCount;i++){
			PairList item = new PairList("info",sessionId);
			item.addValues(String.valueOf(i), String.valueOf(partCount), liste.get(i));
			AppUtils2.logValue(logTag, "ItemBigMessage i", i);
			AppUtils2.logValue(logTag, "ItemBigMessage sbox length", item.toJsonString().getBytes().length);
			MessageRecord record = new MessageRecord(MyApp.appContext, "BigMessagePart", item.toJsonString());
			AppUtils2.logValue(logTag, "ItemBigMessage mess length", record.toTagString().getBytes().length);
			if(record.toTagString().getBytes().length > maxPartSize)ok = false;
			parts.add(item);
		}
		
		if(!ok){
		splitMessage(data, (int) (0.8F*size));//recursive
		}
	}

	/**
	 * Sends the PairList JSON itself, not the MessageRecord wrapper used for measuring.
	 */
	public void sendPart(int i) {
		
		AppUtils2.logValue(logTag, "send i", i);
		AppUtils2.log(logTag, "send liste.get(i).getData()", parts.get(i).toJsonString());
		AppUtils2.logValue(logTag, "send size", parts.get(i).toJsonString().getBytes().length);
		AppUtils2.sendMessage("BigMessagePart", parts.get(i).toJsonString());
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getId() {
		return getSessionId();
	}

	public void addPart(PairList p) {
		parts.add(p);
	}

	public String joinText() {
		String s = "";
		// Chunks are joined in the order the parts were added; the index field is not consulted,
		// so parts added out of order give text out of order.
		for(PairList p : parts){
			s += p.getValueAt(3);
		}
		return s;
	}

	public String getMessage() {
		return joinText();
	}
	
}
