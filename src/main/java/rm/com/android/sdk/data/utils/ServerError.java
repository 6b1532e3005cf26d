/*
 * Maps a server status code to a message: getErrorFromCode scans the values and falls back to
 * UNKNOWN_ERROR, so 500 gives "-1: Unknown server error" from toString and 204 gives NO_CONTENT.
 */
package rm.com.android.sdk.data.utils;

public enum ServerError
{

	NO_CONTENT(204, "No ads available"), UNKNOWN_ERROR(-1, "Unknown server error")
	{
		public int code(int code)
		{
			return code;
		}
	};
	private int code;
	private final String description;

	private ServerError(int code, String description)
	{
		this.code = code;
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public int getCode()
	{
		return code;
	}

	public static ServerError getErrorFromCode(int code)
	{
		for (ServerError error : ServerError.values())
		{
			if (error.getCode() == code) { return error; }
		}
		return UNKNOWN_ERROR;
	}

	public String toString()
	{
		return code + ": " + description;
	}

}
