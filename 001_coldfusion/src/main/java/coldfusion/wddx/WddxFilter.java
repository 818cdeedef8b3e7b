package coldfusion.wddx;

import coldfusion.log.CFLogs;
import coldfusion.runtime.StructTypes;
import coldfusion.server.CFService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public class WddxFilter
	{
	private static String pattern = "";
	/**
	 * Order matters: checkInput returns the status from the first filter that decides, so earlier
	 * tokens win over later ones.
	 */
	private static List<Function<String, Status>> filters = new ArrayList<Function<String, Status>>();

	public static final String CF_SERIAL_FILTER_FILE = "cfserialfilter.txt";
	public static final String INVALID_PACKAGE_EXCEPTION = "Due to security reasons, %s is blocked for deserialization. Add the class/package in the file cfusion/lib/cfserialfilter.txt to override the behavior and allow deserialization";
	public static final String LIB_DIRECTORY_EXCEPTION = "Exception while searching for 'lib' directory using CFService.getLibDir(). Trying using JVM argument 'coldfusion.libPath'...";
	private static String SERIAL_FILTER_INPUTS = null;

	private static final int ASCIIOFDOT = 46; // 0x2e

	private static final int ASCIIOFEQUAL = 61; // 0x3d

	private static long maxStreamBytes;
	private static long maxDepth;
	private static long maxReferences;
	private static long maxArrayLength;

	private static boolean checkComponentType = true;

	/**
	 * For the given input string, checks the filters for allowing to deserialize the same or not
	 * @param classOrPackageName string value which needs be to validated for security reasons
	 * @param logOnFailure boolean value whether to log in logger
	 * @return Return true if allowed to deserialize, else blocks the deserialization
	 */
	public static boolean invoke(String classOrPackageName, boolean logOnFailure)
		{
		// Not cached while the file is absent or unreadable, so the file is looked up again on
		// every call until it loads.
		if (SERIAL_FILTER_INPUTS == null)
			SERIAL_FILTER_INPUTS = loadWddxSerializationFilter();

		// If the filters are not created yet, create them using the inputs in
		// cfserialfilter.txt file if the same exists
		if (filters.isEmpty() && SERIAL_FILTER_INPUTS != null)
			{
			createFilter(SERIAL_FILTER_INPUTS, true);
			}
		// check if the current input is allowed by the filters
		Status status = checkInput(classOrPackageName);

		// UNDECIDED is treated like REJECTED: a name no filter allows is blocked.
		if (status.equals(Status.ALLOWED))
			{
			return true;
			}
		else
			{
			if (logOnFailure)
				CFLogs.WDDX_LOG.info(String.format(INVALID_PACKAGE_EXCEPTION, classOrPackageName));
			// request was rejected or not allowed by cfserialfilter.txt
			return false;
			}
		}


	/**
	 * Sets the filterString as filter to check for allowing the same for deserialization
	 * @param filterString
	 * @param checkDefaultLogic
	 * @return Returns true on successful creation of filter, else throws IllegalArgumentException
	 */
	private static boolean createFilter(String filterString, boolean checkDefaultLogic)
		{
		pattern = filterString;
		checkComponentType = checkDefaultLogic;
		// Limits are reset on every parse, so only the limits named in the current string apply.
		maxArrayLength = Long.MAX_VALUE;
		maxDepth = Long.MAX_VALUE;
		maxReferences = Long.MAX_VALUE;
		maxStreamBytes = Long.MAX_VALUE;

		// ';' and line breaks separate tokens, and surrounding whitespace is trimmed from each
		// token.
		String[] filters_local = filterString.split("[;\\r\\n]");
		filters = new ArrayList<Function<String, Status>>(filters_local.length);

		for (int i = 0; i < filters_local.length; i++)
			{
			final String token = filters_local[i].trim();
			final int n = token.length();

			if (n == 0 || parseLimit(token))
				continue;

			// True when the token starts with '!', which turns a match into REJECTED instead of
			// ALLOWED.
			final boolean isFirstCharacterNotSlash = token.charAt(0) == '!';
			final String filter;
			if (token.indexOf('/') >= 0)
				{
				throw new IllegalArgumentException("invalid character \"/\" in: \"" + filterString + "\"");
				}
			if (token.endsWith("*"))
				{
				// "java.util.*" becomes "java.util.", and matchesPackage then accepts only classes
				// directly in that package.
				if (token.endsWith(".*"))
					{
					filter = token.substring(isFirstCharacterNotSlash ? 1 : 0, n - 1);
					// Rejects a bare ".*", whose filter would be just ".".
					if (filter.length() < 2)
						{
						throw new IllegalArgumentException("package missing in: \"" + filterString + "\"");
						}
					if (isFirstCharacterNotSlash)
						{
						filters.add(inputString -> matchesPackage(inputString, filter) ? Status.REJECTED : Status.UNDECIDED);
						}
					else
						{
						filters.add(inputString -> matchesPackage(inputString, filter) ? Status.ALLOWED : Status.UNDECIDED);
						}
					}
				else if (token.endsWith(".**"))
					{
					// "java.util.**" becomes the prefix "java.util.", which also matches
					// subpackages such as "java.util.concurrent.X".
					filter = token.substring(isFirstCharacterNotSlash ? 1 : 0, n - 2);
					if (filter.length() < 2)
						{
						throw new IllegalArgumentException("package missing in: \"" + filterString + "\"");
						}
					if (isFirstCharacterNotSlash)
						{
						filters.add(inputString -> inputString.startsWith(filter) ? Status.REJECTED : Status.UNDECIDED);
						}
					else
						{
						filters.add(inputString -> inputString.startsWith(filter) ? Status.ALLOWED : Status.UNDECIDED);
						}
					}
				else
					{
					// any name starting with the prefix
					filter = token.substring(isFirstCharacterNotSlash ? 1 : 0, n - 1);
					if (isFirstCharacterNotSlash)
						{
						filters.add(inputString -> inputString.startsWith(filter) ? Status.REJECTED : Status.UNDECIDED);
						}
					else
						{
						filters.add(inputString -> inputString.startsWith(filter) ? Status.ALLOWED : Status.UNDECIDED);
						}
					}
				}
			else
				{
				// No wildcard: the name must match exactly.
				filter = token.substring(isFirstCharacterNotSlash ? 1 : 0);
				if (filter.isEmpty())
					{
					throw new IllegalArgumentException("class or package missing in: \"" + filterString + "\"");
					}

				if (isFirstCharacterNotSlash)
					{
					filters.add((inputString -> inputString.equals(filter) ? Status.REJECTED : Status.UNDECIDED));
					}
				else
					{
					filters.add((inputString -> inputString.equals(filter) ? Status.ALLOWED : Status.UNDECIDED));
					}
				}
			}
		return true;
		}

	private static boolean matchesPackage(final String inputString, final String packageName)
		{
		if (inputString == null || packageName == null)
			return false;
		// With "java.util.", "java.util.HashMap" matches (last dot at 9 = 10 - 1), but
		// "java.util.concurrent.Lock" does not.
		return inputString.startsWith(packageName) && inputString.lastIndexOf('.') == packageName.length() - 1;
		}


	public String toString()
		{
		return pattern;
		}

	private static boolean parseLimit(final String token)
		{
		// Any token with '=' is a limit, and an unknown limit name aborts the whole parse.
		int equals = token.indexOf(ASCIIOFEQUAL);
		if (equals < 0)
			return false;
		String valueStr = token.substring(equals + 1);
		if (token.startsWith("maxdepth="))
			maxDepth = parseValue(valueStr);
		else if (token.startsWith("maxarray="))
			maxArrayLength = parseValue(valueStr);
		else if (token.startsWith("maxrefs="))
			maxReferences = parseValue(valueStr);
		else if (token.startsWith("maxbytes="))
			maxStreamBytes = parseValue(valueStr);
		else
			{
			String name = token.substring(0, equals);
			throw new IllegalArgumentException("unknown limit: " + name);
			}
		return true;
		}

	private static long parseValue(String s) throws IllegalArgumentException
		{
		// A non-numeric value throws NumberFormatException, which is an IllegalArgumentException.
		// Zero is accepted.
		long value = Long.parseLong(s);
		if (value < 0L)
			throw new IllegalArgumentException("negative limit: " + s);
		return value;
		}

	public static enum Status
		{
		UNDECIDED, ALLOWED, REJECTED;
		}


	/**
	 * Checks the input for allowing the same for deserialization based on the filters applied
	 * 
	 * @param inputString
	 * @return Returns the status of applying filter on the given input string
	 */
	public static Status checkInput(String inputString)
		{
		@SuppressWarnings("unchecked")
		final Optional<Status> statusOfFilter = filters.stream().map(filterFunction ->
		{

			return filterFunction.apply(inputString);
		}).filter(status -> status != Status.UNDECIDED).findFirst();

		return statusOfFilter.orElse(Status.UNDECIDED);
		}

	/**
	 * Loads the filter used for deserialization from cfserialfilter.txt
	 * @return Returns non null if the file is present in server lib directory, else null
	 */
	private static String loadWddxSerializationFilter()
		{
		String filter = null;
		String libPath = null;
		try
			{
			libPath = CFService.getLibPath() + File.separator + CF_SERIAL_FILTER_FILE;
			}
		catch (Throwable e)
			{
			CFLogs.SERVER_LOG.error(LIB_DIRECTORY_EXCEPTION);
			libPath = System.getProperty("coldfusion.libPath") + File.separator + CF_SERIAL_FILTER_FILE;
			}

		File file = new File(libPath);

		// Proceed only if cfserialfilter.txt is present in lib directory
		if (file.exists() && !file.isDirectory())
			{
			try
				{
				byte[] fileBytes = Files.readAllBytes(file.toPath());
				// Decoded with the platform default charset. The whole file becomes a single
				// filter string.
				filter = new String(fileBytes);
				}
			catch (IOException e)
				{
				// The error is logged and null is returned, so the next invoke tries again.
				CFLogs.SERVER_LOG.error(e);
				}
			}
		return filter;
		}


	/**
	 * To allow deserialization of class validated against filter frame work
	 * @param attributeType class name which needs to be validated
	 * @param logOnFailure whether to log a rejected class
	 * @return true if the class may be deserialized
	 * @throws DeserializerWorker.InvalidWddxPacketException
	 */
	public static boolean validateAllowedClass(String attributeType, boolean logOnFailure) throws DeserializerWorker.InvalidWddxPacketException
		{
		// check for user requested class in list of allowed classes
		if (!(attributeType == null || attributeType.toLowerCase().startsWith("coldfusion")
				|| attributeType.equalsIgnoreCase(StructTypes.ORDERED.getValue())
				|| attributeType.equalsIgnoreCase(StructTypes.CASESENSITIVE.getValue())
				|| attributeType.equalsIgnoreCase(StructTypes.ORDEREDCASESENSITIVE.getValue()))
				&& !invoke(attributeType, logOnFailure))
			{
			// Null names, names starting with "coldfusion" in any case, and the three struct type
			// names pass without consulting the filters. Every other name needs ALLOWED from
			// invoke.
			return false;
			}
		else
			return true;
		}
	}
