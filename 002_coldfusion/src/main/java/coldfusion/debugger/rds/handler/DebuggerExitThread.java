package coldfusion.debugger.rds.handler;

import com.sun.jdi.VirtualMachine;

/**
 * A daemon thread that ends the process after a delay, also shutting down the target VM when one
 * was given.
 */
class DebuggerExitThread extends Thread
{
	VirtualMachine vm = null;

	
	public DebuggerExitThread(VirtualMachine vm)
	{
		this.vm = vm;
		setDaemon(true);
	}


	public void run()
	{
		// Wait a moment, then shut down the target VM (if any) and this process
		int sleepTime = vm == null ? 5000 : 8000;
		try
		{
			Thread.sleep(sleepTime);
		}
		catch (Exception e) { }
		if(vm != null)
			vm.exit(1);
		System.exit(1);
	}
}
