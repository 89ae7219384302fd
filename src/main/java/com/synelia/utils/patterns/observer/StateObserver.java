/*
 * Keeps a growing in-memory history with one timestamped entry per update call, holding the
 * notifying Observable and its argument. The update and updateCount methods share the instance
 * lock, so a count taken while another thread is notifying sees the list either before or after
 * that append, never partway through it.
 */
package com.synelia.utils.patterns.observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observe changes of an {@link Observable}. Store updates data in an internal
 * list of update history.<br>
 * NOTE: update calls are {@code synchronized}.
 * 
 */
public class StateObserver implements Observer {
	// *************************************************************************
	// inner classes
	// *************************************************************************
	
	private static class UpdateEvent {
		// *************************************************************************
		// fields
		// *************************************************************************
		
		private final long updateTime;
		private final Observable observable;
		private final Object arg;
		
		// *************************************************************************
		// constructors
		// *************************************************************************
		
		public UpdateEvent(long updateTime, Observable observable, Object arg) {
			this.updateTime = updateTime;
			this.observable = observable;
			this.arg = arg;
		}
	}
	
	// *************************************************************************
	// fields
	// *************************************************************************
	
	private final List<UpdateEvent> updateHistory = new ArrayList<UpdateEvent>();
	
	// *************************************************************************
	// methods
	// *************************************************************************
	
	@Override
	public synchronized void update(Observable o, Object arg) {
		// This is wall-clock milliseconds, so two updates in the same millisecond get equal times,
		// and a clock adjustment can give a later event an earlier time.
		long updateTime = System.currentTimeMillis();
		UpdateEvent updateEvent = new UpdateEvent(updateTime, o, arg);
		updateHistory.add(updateEvent);
	}
	
	public synchronized int updateCount() {
		// Repeated updates with the same observable and argument each count, since nothing is
		// deduplicated.
		return updateHistory.size();
	}
}
