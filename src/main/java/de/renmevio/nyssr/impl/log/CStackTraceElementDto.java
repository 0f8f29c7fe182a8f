/*
 * Holds one stack frame's class name, file name, method name and source line, along with a
 * separate stack trace line number. All fields are final and set in the constructor, and they are
 * read back only through the getters.
 */
package de.renmevio.nyssr.impl.log;

public class CStackTraceElementDto {

	private final int mStackTraceLine;

	private final String mClassName;
	private final int mLine;
	private final String mFileName;
	private final String mMethod;

	public CStackTraceElementDto(
			int aStackTraceLine, String aClassName,
			int aLine, String aFileName, String aMethod
	) {

		this.mStackTraceLine = aStackTraceLine;
		this.mClassName = aClassName;
		this.mLine = aLine;
		this.mFileName = aFileName;
		this.mMethod = aMethod;
	}


	public String getClassName() {
		return mClassName;
	}

	public String getFileName() {
		return mFileName;
	}

	public int getLine() {
		return mLine;
	}

	public String getMethod() {
		return mMethod;
	}

	public int getStackTraceLine() {
		return mStackTraceLine;
	}
}
