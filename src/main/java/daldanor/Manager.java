/*
 * Builds the window, then runs three periodic tasks that communicate only through flags on the
 * window, its overview tab and the contents. The main task watches for a close request and
 * refreshes the clock and display. The internet task checks contents and raises the tab's filter
 * flag when any were checked. The table task then recomputes which contents are visible.
 */
package daldanor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import teldara.IxeDate;
import teldara.IxeDialog;
import teldara.IxeTime;

import ralneno.TabOverview;
import ralneno.Window;

import jallenor.Content;

public class Manager
{
	/**
	 * With a single pool thread the three 100 ms tasks run one after another, so none of them
	 * overlaps another.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private final ScheduledFuture<?> main_schedule; 
	private final ScheduledFuture<?> table_schedule;
	private final ScheduledFuture<?> internet_schedule;
	private final Window window = new Window(HardInfo.NAME);
	
	public Manager()
	{
		HardInfo.WINDOW = window;
		IxeDialog.DialogWindow = window;
		window.reset();
		window.auto();
		
		ManagerThread [] threads = new ManagerThread [] 
		{	
			new MainThread(),
			new TableThread(window.tab_overview),
			new InternetThread(window.tab_overview)

		};
		
		main_schedule = 
			scheduler.scheduleAtFixedRate(threads[0], 0, 100, TimeUnit.MILLISECONDS);
		
		table_schedule = 
			scheduler.scheduleAtFixedRate(threads[1], 0, 100, TimeUnit.MILLISECONDS);
		
		internet_schedule = 
			scheduler.scheduleAtFixedRate(threads[2], 0, 100, TimeUnit.MILLISECONDS);
	}
	
	
	private abstract static class ManagerThread implements Runnable
	{	
	}
	
	/** 
	 * Monitors window close request, and if so commits autosave and exits. 
	 * Constantly updates current editor.
	 * */
	private class MainThread extends ManagerThread
	{	
		@Override public void run() 
		{
			if (window.request_close) // Close the Application
			{
				window.autosave();
				
				// Cancelling happens after the autosave, with this task cancelled last, and
				// System.exit then ends the process from inside the running tick.
				table_schedule.cancel(true);
				internet_schedule.cancel(true);
				main_schedule.cancel(true);
				
				System.exit(0);
			}
			else
			{
				HardInfo.TIMESTAMP_NOW 
					= IxeDate.now()*IxeTime.FULL_DAY_VAL + IxeTime.now();
				HardInfo.TIMESTAMP_NOW_STR = IxeDate.str_simple(HardInfo.TIMESTAMP_NOW);
				
				window.update();
			}
		}
	}
	
	/** Filters table. */
	private class TableThread extends ManagerThread
	{
		TabOverview tab;
		public TableThread(TabOverview tab)
		{
			this.tab = tab;
		}
		
		@Override public void run() 
		{
			if (!window.request_close && tab.request_filter) 
			{
				// Cleared before filtering, so a request set while this pass runs is kept for the
				// next tick.
				tab.request_filter = false;

				String term = tab.get_search_text();
				boolean only_unread = tab.get_toggle_unread();
				
				for (final Content c : HardInfo.WINDOW.contents) 
				{
					// A content is visible only if it passes both tests: it must be unread when
					// the toggle is on, and its name must contain the search text. An empty search
					// text matches every name, so with the toggle off all contents show.
					c.visible = 
						(! only_unread || c.unread())
						
						&&
						
						(c.name.contains(term));
				}
				
				tab.update_visible();
			}
		}
	}

	/** Handles internet processes based on explicit checks and automatic interval. */
	private class InternetThread extends ManagerThread
	{
		TabOverview tab;
		public InternetThread(TabOverview tab)
		{
			this.tab = tab;
		}
		
		@Override public void run()
		{
			if (!window.request_close)
			{	
				boolean mod = false;
				
				if (Content.request_checks)
				{
					Content.request_checks = false;
				
					for (final Content c : HardInfo.WINDOW.contents)
						if (c.request_check)
						{
							c.check();
							mod = true;
						}
				}
				
				// Thresholds are in timestamp units: type 1 is 131072/32 = 4096 units, type 2 is
				// one day, and type 3 is eight days. Any other nonzero type leaves the threshold
				// at 0, so every content qualifies.
				if (tab.refresh_type != 0)
				{
					long time_diff = 0;
					switch(tab.refresh_type)
					{
						case 1: time_diff = IxeTime.FULL_DAY_VAL/32; break;
						case 2: time_diff = IxeTime.FULL_DAY_VAL; break;
						case 3: time_diff = IxeTime.FULL_DAY_VAL * 8; break; // one 8-day week
					}
					
					for (final Content c : HardInfo.WINDOW.contents)
						if (HardInfo.TIMESTAMP_NOW - c.timestamp >= time_diff)
						{
							c.check();
							mod = true;
						}
				}
				
				// Only the flag is set here; the table task does the filtering on its next run.
				if (mod)
					tab.request_filter = true;
			}
		}
	}	
}
