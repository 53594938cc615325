/*
 * Times a span in milliseconds between start and stop, logging both ends at warn level.
 */
package com.weltario.bang.util;

import com.evnera.develop.log.Logger;

public class TimeWatcher {
	private long startTime;
	private long endTime;
	
	public TimeWatcher(){
		startTime = 0;
		endTime = 0;
	}
	
	public void start(){
		startTime = System.currentTimeMillis();
		Logger.warn("TimeWatcher<start>: " + startTime);
	}
	
	/**
	 * Returns 0 unless start ran first; both fields reset afterwards, so calling stop twice gives
	 * 0.
	 */
	public long stop(){
		long timeDiff = 0;
		if(startTime > 0){
			endTime = System.currentTimeMillis();
			timeDiff = endTime - startTime;
			Logger.warn("TimeWatcher<end>: " + endTime + ";" + timeDiff);
		}
		startTime = 0;
		endTime = 0;
		return timeDiff;
	}
}
