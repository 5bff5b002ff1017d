/*
 * Reads "key: value" properties from a text file. success records whether the constructor could
 * open the file, and other errors are swallowed. Each getString closes the old reader and reopens
 * the file, so every lookup scans from the first line, whatever order the calls come in. The typed
 * getters parse that string and return a fallback (-1, 0 or false) for an empty property name or a
 * failed parse.
 */
package server.util;

import java.io.BufferedReader;
import java.io.FileReader;

public class AssetFileLoader
{
	private BufferedReader br;
	public boolean success = false;
	private String file;

	public AssetFileLoader(String file)
	{
		this.file = file;

		try
		{
			br = new BufferedReader(new FileReader(file));
			success = true;
		} catch (Exception e)
		{
		}
	}

	public String getString(String property)
	{
		String value = "";

		try
		{
			// Reopening here lets each lookup start from the top of the file. Without it, a second
			// call would continue from where the last one stopped.
			close();
			br = new BufferedReader(new FileReader(file));

			value = readString(property);

			br.close();

		} catch (Exception e)
		{
		}

		return value;
	}

	private String readString(String property)
	{
		try
		{
			String line;

			while ((line = br.readLine()) != null)
			{
				if (!line.contains(":"))
					continue;

				// The line is split on every colon, so only the text between the first and second
				// colon is returned: "url: a:b" yields "a". Keys match after trimming and ignoring
				// case, and the first matching line wins.
				String[] values = line.split(":");

				if (values[0].trim().equalsIgnoreCase(property))
				{
					if (values.length >= 2)
						return values[1].trim();
					else
						return "";
				}

			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}

		return "";
	}

	public int getInt(String property)
	{

		if (property.isEmpty())
		{
			return -1;
		}

		try
		{
			// A missing key gives "", which fails to parse and returns -1, the same as a stored
			// -1.
			return Integer.parseInt(getString(property));
		} catch (Exception e)
		{
			return -1;
		}
	}

	public float getFloat(String property)
	{
		if (property.isEmpty())

		{
			return 0;
		}

		try
		{
			// A missing key also fails here, so it prints a stack trace before returning 0.
			return Float.parseFloat(getString(property));
		} catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	public boolean getBoolean(String property)
	{
		if (property.isEmpty())
		{
			return false;
		}

		try
		{
			// Only an integer 1 is true; text such as "true" returns false.
			return (Integer.parseInt(getString(property))) == 1;
		} catch (Exception e)
		{
			return false;
		}
	}

	public void close()
	{
		try
		{
			br.close();
		} catch (Exception e)
		{
		}
	}
}
