/*
 * Runs a shell command and returns its standard output, failing with TimeoutException when the
 * process has not exited within the timeout in milliseconds. A ProcessWaiter thread blocks in
 * waitFor and records the exit code; a null code after the join means the wait ran out.
 */
package app.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

public class ProcessUtils {
	public static String execWithTimeout(String command, long timeout)
			throws IOException, InterruptedException, TimeoutException {
		Process process = Runtime.getRuntime().exec(command);
		InputStream ins = process.getInputStream();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(ins));
		String stdout = "";
		String tmp = "";
		// Line breaks are dropped: output "a\nb" becomes "ab". Output is read to its end before
		// the waiter starts.
		while ((tmp = bufferedReader.readLine()) != null) {
			stdout += tmp;
		}

		ProcessWaiter processWaiter = new ProcessWaiter(process);
		processWaiter.start();

		try {
			// Thread.join(0) waits with no limit, so a timeout of 0 never times out.
			processWaiter.join(timeout);
			Integer exitCode = ProcessWaiter.getExitCode(processWaiter);

			if (exitCode != null) {
				return stdout;
			} else {
				throw new TimeoutException();
			}
		} catch (InterruptedException e) {
			processWaiter.interrupt();
			Thread.currentThread().interrupt();
			throw e;
		} finally {
			// destroy runs on every path, including success, timeout and interruption.
			process.destroy();
		}
	}

	public static class ProcessWaiter extends Thread {
		public final Process process;
		public Integer exitCode;

		public ProcessWaiter(Process process) {
			this.process = process;
		}

		@Override
		public void run() {
			try {
				exitCode = Integer.valueOf(process.waitFor());
			} catch (InterruptedException localInterruptedException) {
			}
		}

		public static Integer getExitCode(ProcessWaiter processWaiter) {
			return processWaiter.exitCode;
		}
	}
}
