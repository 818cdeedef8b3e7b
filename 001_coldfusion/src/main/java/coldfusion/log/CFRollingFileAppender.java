/*
 * Assembles a size-triggered RollingFileAppender from a file path, a pattern and size and backup
 * limits. It combines a layout from CFPatternLayout with a fixed-window rollover strategy.
 */
package coldfusion.log;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.filter.ThresholdFilter;
import org.apache.logging.log4j.core.layout.PatternLayout;

//NOTE: RollingFileAppender will be created Lazily
public enum CFRollingFileAppender
{
	INSTANCE;

	public RollingFileAppender getRollingFileAppender(Configuration config, String loggerName, String filePath,
			boolean logExceptions, boolean isCommandLine, boolean append, String pattern, int maxFileSize,
			int maxFileBackup)
	{
		DefaultRolloverStrategy strategy = getDefaultRolloverStrategy(config, maxFileBackup);
		PatternLayout layout = getPatternLayout(config, pattern, logExceptions, isCommandLine);
		// For "/logs/server.log" this gives "/logs/server", so backups are named server.1.log,
		// server.2.log and so on. A path not ending in .log, such as "a.txt", is kept whole and
		// gives "a.txt.1.log".
		String fName = extractFileNameWithoutExtension(filePath);

		// maxFileSize is taken as kilobytes, so 5000 becomes the policy string "5000KB";
		// createOnDemand defers creating the file until the first event is written.
		RollingFileAppender.Builder appenderBuilder = RollingFileAppender.newBuilder()
				.setConfiguration(config)
				.setName(loggerName)
				.setLayout(layout)
				.withFileName(filePath)
				.withFilePattern(fName + ".%i.log")
				.withPolicy(SizeBasedTriggeringPolicy.createPolicy(Integer.toString(maxFileSize) + "KB"))
				.withStrategy(strategy)
				.withCreateOnDemand(true)
				.withAppend(append);

		// ThresholdFilter accepts events at ERROR or more severe, which includes FATAL, and denies
		// the rest.
		if (logExceptions) {
			//Threshold filter will ensure this appender handles messages of Error level only
			ThresholdFilter thresholdFilter = ThresholdFilter
					.createFilter(CFLogLevel.toLog4J2Level("error"), Filter.Result.ACCEPT, Filter.Result.DENY);
			appenderBuilder.setFilter(thresholdFilter);
		}
		return appenderBuilder.build();
	}

	private static String extractFileNameWithoutExtension(String fileName) {
		if (fileName != null && fileName.endsWith(".log")) {
			int dotIndex = fileName.lastIndexOf('.');
			if (dotIndex != -1) {
				return fileName.substring(0, dotIndex);
			}
		}
		return fileName;
	}


	private DefaultRolloverStrategy getDefaultRolloverStrategy(Configuration config, int maxFileBackup) {
		// Indexes run from 1 to maxFileBackup. With the min file index the newest backup takes 1
		// and older ones shift up, until the oldest beyond the maximum is deleted.
		DefaultRolloverStrategy strategy = DefaultRolloverStrategy.newBuilder()
				.withMax(String.valueOf(maxFileBackup))
				.withMin("1")
				.withFileIndex("min")
				.withConfig(config)
				.withCompressionLevelStr(String.valueOf(0))
				.build();
		return strategy;
	}

	private PatternLayout getPatternLayout(Configuration config, String pattern, boolean logExceptions, boolean isCommandLine)
	{
		return CFPatternLayout.INSTANCE.getPatternLayout(config, pattern, logExceptions, isCommandLine);
	}
}
