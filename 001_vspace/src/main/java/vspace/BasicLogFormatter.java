/*
 * Renders each log record as one tab-separated line of timestamp, logger name, level and message.
 */
package vspace;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class BasicLogFormatter extends Formatter {    
    @Override
    public String format(LogRecord record) {        
        // Day/month/two-digit year, then 24-hour time, all taken from the record's epoch
        // milliseconds.
        String timestamp = String.format("[%1$td/%1$tm/%1$ty %1$tH:%1$tM:%1$tS]", record.getMillis());
        return String.format("%s\t(%s)\t\t%s:\t%s\n", timestamp, record.getLoggerName(), record.getLevel().getName(),
                formatMessage(record));
    }  
}
