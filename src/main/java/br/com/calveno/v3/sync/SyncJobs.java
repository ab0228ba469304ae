/*
 * Runs the first full load of the local database, then keeps two repeating background jobs (send
 * and receive), each on its own daemon timer. runJobInitialLoad runs a DoingInitialLoad task on a
 * new thread. If the sync tables are missing, that task also builds them on a second thread. A
 * finished load starts the periodic jobs through initJobsSync. A failed load drops the database
 * and tries again. Static running flags and current-task fields, shared by the schedulers and
 * their tasks, prevent overlapping runs and stop stale reschedule chains.
 */
package br.com.calveno.v3.sync;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Utils;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.utils.Credentials;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.SyncProperties;
import br.com.calveno.v3.desktop.view.main.Main;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javafx.concurrent.Task;

public class SyncJobs {
	
	/**
	 * True while a send run executes; scheduleJobSend does nothing while it is set, so calling
	 * runJobSend during a run is ignored.
	 */
	private static boolean runnerJobSend;
	/**
	 * Only the task equal to this field reschedules itself, so replacing or nulling it ends the
	 * previous chain.
	 */
	private static TimerTask taskJobSend;
	private static Timer timerJobSend;
	
	/**
	 * Receive-side counterparts of the three send fields, with the same rules.
	 */
	private static boolean runnerJobReceive;
	private static TimerTask taskJobReceive;
	private static Timer timerJobReceive;
	
	static class DoingInitialLoad extends Task<Boolean> {
		
		/**
		 * Set when the task is built, so a retry, being a new task, restarts the timing that
		 * sucesso saves.
		 */
		long startTime = System.currentTimeMillis();
		
		SyncJobInitialLoad dao = new SyncJobInitialLoad();
		
		public DoingInitialLoad() {
			// Builds the local database structure in parallel when the sync tables are missing
			if(!CalveNoH2Utils.isTablesSync()){
				Thread th = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						long startTimeCreateDatabase = System.currentTimeMillis();
						System.out.println("Create database inicio: " +
								DataHoraUtils.timeToStringLong(new Date()));
						
						SyncUtils.createDatabase();
						
						// Checked again because createDatabase may not have produced the tables;
						// the token is stored only if it did.
						if(CalveNoH2Utils.isTablesSync()){
							SalaoUsuarioTokenTO tokenCredencial = Credentials.load();
							Usuario dao = new Usuario();
							dao.cadastrarToken(Main.getMain().getUsuario(), tokenCredencial);
						}
						
						System.out.println("Create database fim: " +
								DataHoraUtils.timeToStringLong(new Date()) +
								" Server Loaded: " +
								dao.isServerLoaded());
						
						long endTimeCreateDabase = System.currentTimeMillis();
						// Integer division truncates, e.g. 2999 ms gives 2 s.
						long seconds = (endTimeCreateDabase - startTimeCreateDatabase) / 1000;
						SyncProperties.saveTimeCreateDatabase(seconds);
						
						dao.setStructureOk(true);
						
						// Data is written here only if the server data was already loaded when the
						// structure became ready.
						if(dao.isServerLoaded()){
							
							try {
								dao.gravar();
								if(dao.isGravado()){
									sucesso();
								}
							} catch (Exception e) {
								e.printStackTrace();
								falha();
							}
						}
						
					}
				});
				
				th.start();
			}
		}
		
		@Override
		protected Boolean call() throws Exception {
			
			// Runs on the caller's thread; any exception thrown here leads to failed() instead of
			// succeeded().
			dao.doInitialLoad();
			
			return true;
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			
			// Only a load whose data was written counts as finished and starts the jobs.
			if(dao.isGravado()){
				sucesso();
			}
			
		}
		
		@Override
		protected void failed() {
			super.failed();
			
			getException().printStackTrace();
			falha();
			
		}
		
		final void sucesso(){
			
			System.out.println("Initial load finalizado: " +
					DataHoraUtils.timeToStringLong(new Date()));
			
			long endTime = System.currentTimeMillis();
			long seconds = (endTime - startTime) / 1000;
			SyncProperties.saveInitialLoad(seconds);
			
			initJobsSync();
			
			Usuario dao = new Usuario();
			
			dao.cadastrarToken(Main.getMain().getUsuario(), Credentials.load());
			
		}
		
		final void falha(){
			
			System.out.println("Initial load error: " +
					DataHoraUtils.timeToStringLong(new Date()));
			
			// Discards the partial database and starts the initial load again
			SyncUtils.dropDatabase();
			// Each failure starts a fresh task on the empty database after a pause of 5 s, so a
			// load that keeps failing is not retried at once.
			Thread th = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						// An interrupt during the pause abandons the retry.
						return;
					}
					DoingInitialLoad task = new DoingInitialLoad();
					// run() executes call() on this retry thread; the constructor sees the dropped
					// tables and rebuilds them.
					task.run();
				}
			});
			th.start();
		}
	}
	
	public static void runJobInitialLoad(){
		DoingInitialLoad task = new DoingInitialLoad();
		Thread th = new Thread(task);
		th.start();
	}
	
	public static void initJobsSync(){
		
		runJobSend();
		// The receive job starts half a send interval later, e.g. an interval of 60000 ms sends at
		// 0 and receives at 30000 ms.
		scheduleJobReceive(SyncProperties.getSendInterval() / 2);
		
	}
	
	public static void stopJobsSync(){
		
		if(taskJobSend != null){
			taskJobSend.cancel();
		}
		
		if(timerJobSend != null){
			timerJobSend.cancel();
		}
		
		// A send run still in progress now fails its taskJobSend == this check and does not
		// schedule again.
		taskJobSend = null;
		
		runnerJobSend = false;
		
		if(taskJobReceive != null){
			taskJobReceive.cancel();
		}
		
		if(timerJobReceive != null){
			timerJobReceive.cancel();
		}
		taskJobReceive = null;
		
		runnerJobReceive = false;
	}
	
	public static void runJobSend(){
		scheduleJobSend(0);
	}
	
	/**
	 * Replaces any pending send task with one that fires once after interval milliseconds; each
	 * run schedules the next.
	 */
	private static void scheduleJobSend(long interval){
		
		if(!runnerJobSend){
		
			if(taskJobSend != null){
				taskJobSend.cancel();
			}
			
			if(timerJobSend != null){
				timerJobSend.cancel();
			}
			
			taskJobSend = new TimerTask() {
				
				@Override
				public void run() {
					
					if(runnerJobSend){
						return;
					}
					
					try{
						
						runnerJobSend = true;
						
						SyncJobSend job = new SyncJobSend();
						
						job.doSend();
						
						// Must be cleared before rescheduling, or the guard in scheduleJobSend
						// would skip and the chain would stop.
						runnerJobSend = false;
						
						if(taskJobSend == this){
							scheduleJobSend(SyncProperties.getSendInterval());
						}
					} catch(ErrorDAOException | RuntimeException e){
						runnerJobSend = false;
						if(taskJobSend == this){
							scheduleJobSend(SyncProperties.getSendInterval());
						}
						e.printStackTrace();
					}
					
				}
			};
			
			// A cancelled Timer cannot be reused, so each schedule builds a new one; as a daemon
			// it does not keep the JVM running.
			timerJobSend = new Timer(true);
			timerJobSend.schedule(taskJobSend, interval);
		}
	}
	
	public static void runJobReceive(){
		scheduleJobReceive(0);
	}
	
	/**
	 * Same scheme as scheduleJobSend, using the receive fields and the receive interval.
	 */
	private static void scheduleJobReceive(long interval){
		
		if(!runnerJobReceive){
		
			if(taskJobReceive != null){
				taskJobReceive.cancel();
			}
			
			if(timerJobReceive != null){
				timerJobReceive.cancel();
			}
			
			taskJobReceive = new TimerTask() {
				
				@Override
				public void run() {
					
					if(runnerJobReceive){
						return;
					}
					
					try{
						
						runnerJobReceive = true;
						
						SyncJobReceive job = new SyncJobReceive();
						
						job.doReceive();
						
						runnerJobReceive = false;
						
						if(taskJobReceive == this){
							scheduleJobReceive(SyncProperties.getReceiveInterval());
						}
					} catch(ErrorDAOException | RuntimeException e){
						runnerJobReceive = false;
						if(taskJobReceive == this){
							scheduleJobReceive(SyncProperties.getReceiveInterval());
						}
						e.printStackTrace();
					}
					
				}
			};
			
			timerJobReceive = new Timer(true);
			timerJobReceive.schedule(taskJobReceive, interval);
		}
	}
}
