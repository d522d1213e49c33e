package com.android.dalridex.ebk.channel.push;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logger class
 * 
 * <pre>
 * 1. 로그 프린트시 우선 Level을 판단하여 프린트 여부를 결정한다.
 *   - Verbose    = Log.VERBOSE
 *   - Debug      = Log.DEBUG
 *   - Info       = Log.INFO
 *   - Warn       = Log.WARN
 *   - Error      = Log.ERROR
 *   - Assert     = Log.ASSERT
 *   - Off		= Is Not Log..
 *   
 * 2. Output Format
 *   - Class full name > Log content.
 * 
 * Usage
 *   최초 사용시에 객체를 생성한다.
 *   protected Logger LOG; 
 *   LOG 객체는 인스턴스 별수로 선언 한다.
 *   LOG = Logger.getLogger(ClassInstance.class);
 *   
 *   해당 로그 레벨을 Logging 시킬 때. 
 *   LOG.verbose("verbose log");
 *   
 *   현재 로그 레벨이 true
 *   if ( LOG.isVerbose() ) {
 *   		String uuid = UUID.randomUUID().toString();
 *   		LOG.verbose(uuid);
 *   }
 *   else
 *   	LOG.debug("log_message");
 * </pre>
 * 
 */
public final class Logger {
	/**
	 * Must be one of the keys put into the map below; any other value unboxes null and fails class
	 * initialisation.
	 */
	private static final String CURRENT_LOG_LEVEL = "OFF";
	private static final int logLevel;
	private Class<?> loggingClass;
	private String loggingTag;

	static {
		Map<String, Integer> arrLogLevel = new HashMap<String, Integer>();
		arrLogLevel.put("VERBOSE", Log.VERBOSE);
		arrLogLevel.put("DEBUG", Log.DEBUG);
		arrLogLevel.put("INFO", Log.INFO);
		arrLogLevel.put("WARN", Log.WARN);
		arrLogLevel.put("ERROR", Log.ERROR);
		arrLogLevel.put("ASSERT", Log.ASSERT);
		// 9 is above Log.ASSERT (7), so with OFF every isX() check returns false, e.g. isError()
		// tests 9 <= 6.
		arrLogLevel.put("OFF", 9);// Logger LOG OFF.
		
		logLevel = arrLogLevel.get(CURRENT_LOG_LEVEL);
	}

	/**
	 * Instances come only from getLogger.
	 */
	private Logger() {
	}

	/**
	 * Current log level is VERBOSE ?
	 * 
	 * @return boolean
	 */
	public boolean isVerbose() {
		return (logLevel<=Log.VERBOSE);
	}

	/**
	 * Current log level is DEBUG ?
	 * 
	 * @return boolean
	 */
	public boolean isDebug() {
		return (logLevel<=Log.DEBUG);
	}

	/**
	 * Current log level is INFO ?
	 * 
	 * @return boolean
	 */
	public boolean isInfo() {
		return (logLevel<=Log.INFO);
	}

	/**
	 * Current log level is WARN ?
	 * 
	 * @return boolean
	 */
	public boolean isWarn() {
		return (logLevel<=Log.WARN);
	}

	/**
	 * Current log level is ERROR ?
	 * 
	 * @return boolean
	 */
	public boolean isError() {
		return (logLevel<=Log.ERROR);
	}

	/**
	 * Current log level is ASSERT ?
	 * 
	 * @return boolean
	 */
	public boolean isAssert() {
		return (logLevel<=Log.ASSERT);
	}

	/**
	 * Real logging
	 * 
	 * @param logType
	 * @param str
	 */
	private void logging(final int logType, final String str, final Throwable tr) {
		StringBuffer output = new StringBuffer();	
		output.append(loggingClass.getName()).append(" > ").append(str);
		
		switch (logType) {
			case Log.VERBOSE:
				Log.v(loggingTag, output.toString());
			break;
			case Log.DEBUG :
				Log.d(loggingTag, output.toString());
			break;
			case Log.INFO :
				Log.i(loggingTag, output.toString());
			break;
			case Log.WARN :
				Log.w(loggingTag, output.toString());
			break;
			case Log.ERROR :
				Log.e(loggingTag, output.toString(), tr);
			break;
			// Only ERROR passes the throwable; any other type, such as ASSERT, is written as an
			// error without it.
			default:
				Log.e(loggingTag, output.toString());
			break;
		}
	}
	
	/**
	 * Verbose log
	 * 
	 * @param string
	 */
	public void verbose(final String string) {
		logging(Log.VERBOSE, string, null);
	}
	
	/**
	 * Debug log
	 * 
	 * @param string
	 */
	public void debug(final String string) {
		logging(Log.DEBUG, string, null);
	}

	/**
	 * info log
	 * 
	 * @param string
	 */
	public void info(final String string) {
		logging(Log.INFO, string, null);
	}

	/**
	 * warn log
	 * 
	 * @param string
	 */
	public void warn(final String string) {
		logging(Log.WARN, string, null);
	}

	/**
	 * error log
	 * 
	 * @param string
	 */
	public void error(final String string) {
		logging(Log.ERROR, string, null);
	}

	/**
	 * error log
	 * 
	 * @param string
	 * @param throwable
	 */
	public void error(final String string, Throwable throwable) {
		logging(Log.ERROR, string, throwable);
	}
	
	/**
	 * Logger Initializing.
	 * @param logTag
	 * @param clazz
	 * @return
	 */
	public static Logger getLogger(Class<?> clazz, final String logTag) {
		Logger result = new Logger();
		
		result.setLoggingClass(clazz);
		result.setLoggingTag(logTag);
		
		return result;
	}
	
	/**
	 * Logger Initializing.
	 * @param clazz
	 * @return
	 */
	public static Logger getLogger(Class<?> clazz) {
		// Uses the simple class name as the tag, e.g. "DBHelper".
		return Logger.getLogger(clazz, clazz.getSimpleName());
	}

	/**
	 * @return the loggingClass
	 */
	public Class<?> getLoggingClass() {
		return loggingClass;
	}

	/**
	 * @param loggingClass the loggingClass to set
	 */
	public void setLoggingClass(Class<?> loggingClass) {
		this.loggingClass = loggingClass;
	}

	/**
	 * @return the loggingTag
	 */
	public String getLoggingTag() {
		return loggingTag;
	}

	/**
	 * @param loggingTag the loggingTag to set
	 */
	public void setLoggingTag(String loggingTag) {
		this.loggingTag = loggingTag;
	}
}
