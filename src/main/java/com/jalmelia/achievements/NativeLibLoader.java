/*
 * Loads a native library by copying it out of the installed APK into the app's private "lib"
 * directory and passing that file to System.load. Only below Android M does load do anything; from
 * M on it returns false at once. Extraction failures other than a missing entry are swallowed, so
 * the result depends on what System.load makes of the file at that path.
 */
package com.jalmelia.achievements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint({"UnsafeDynamicallyLoadedCode", "SetWorldReadable"})
public class NativeLibLoader
{
	private static File getLibDir(Context context)
	{
		return context.getDir("lib", Context.MODE_PRIVATE);
	}

	public static boolean load(Context context, String libName)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			File libFile = getLibFile(context, libName);
			try
			{
				extractLib(context, libName);
				System.load(libFile.getAbsolutePath());
				return true;
			}
			catch (UnsatisfiedLinkError | LibraryNotFoundException e)
			{
				// A link failure, or an APK with no matching entry, returns false instead of
				// throwing.
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	private static File getLibFile(Context context, String libName)
	{
		// On Android, System.mapLibraryName turns "foo" into "libfoo.so", the same name the APK
		// entry lookup uses.
		String libFileName = System.mapLibraryName(libName);
		return new File(getLibDir(context), libFileName);
	}

	// Copies the native library out of the APK into the app's lib directory
	private static void extractLib(Context context, String libName)
	{
		ZipFile zip = null;
		try
		{
			int unzipTry;
			final int maxUnzipTries = 5;
			ApplicationInfo info = context.getApplicationInfo();
			// Opening is tried up to five times; if every try fails, zip stays null and nothing is
			// extracted.
			for (unzipTry = 0; unzipTry < maxUnzipTries; ++unzipTry)
			{
				try
				{
					zip = new ZipFile(new File(info.sourceDir), ZipFile.OPEN_READ);
					break;
				}
				catch (IOException e)
				{
					zip = null;
				}
			}

			if (zip != null)
			{
				for (unzipTry = 0; unzipTry < maxUnzipTries; ++unzipTry)
				{
					try
					{
						ZipEntry entry = null;
						String entryName = null;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0)
						{
							// SUPPORTED_ABIS is ordered by preference, so
							// "lib/arm64-v8a/libfoo.so" wins over "lib/armeabi-v7a/libfoo.so" when
							// both exist.
							for (String abi : Build.SUPPORTED_ABIS)
							{
								entryName = "lib/" + abi + "/" + System.mapLibraryName(libName);
								entry = zip.getEntry(entryName);
								if (entry != null)
								{
									break;
								}
							}
						}
						else
						{
							Log.i("iX", "ABIs are " + Build.CPU_ABI + " and " + Build.CPU_ABI2);

							entryName = "lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(libName);
							entry = zip.getEntry(entryName);
							// The armeabi fallback is tried only when a second ABI is set and it
							// also has no entry.
							if (entry == null && Build.CPU_ABI2 != null && !Build.CPU_ABI2.isEmpty())
							{
								entryName = "lib/" + Build.CPU_ABI2 + "/" + System.mapLibraryName(libName);
								entry = zip.getEntry(entryName);
								if (entry == null)
								{
									entryName = "lib/armeabi/" + System.mapLibraryName(libName);
									entry = zip.getEntry(entryName);
								}
							}
						}

						if (entry == null)
						{
							// Thrown when no entry is found; LibraryNotFoundException is
							// unchecked, so it escapes the retry loop and extraction, and load
							// returns false.
							throw new LibraryNotFoundException(entryName != null ? entryName : libName);
						}

						File libDest = getLibFile(context, libName);
						// The old file is deleted first so that createNewFile can succeed; if it
						// still fails, the next of the five attempts starts.
						libDest.delete();
						if (!libDest.createNewFile())
						{
							continue;
						}

						InputStream stream = null;
						FileOutputStream destStream = null;
						try
						{
							stream = zip.getInputStream(entry);
							destStream = new FileOutputStream(libDest);
							copyStream(stream, destStream);
						}
						catch (FileNotFoundException e)
						{
							// A failed copy moves on to the next attempt after the finally block
							// has closed both streams.
							continue;
						}
						catch (IOException e)
						{
							continue;
						}
						finally
						{
							closeQuietly(stream);
							closeQuietly(destStream);
						}
						// The file becomes readable and executable for all users, and writable for
						// the owner only.
						libDest.setReadable(true, false);
						libDest.setExecutable(true, false);
						libDest.setWritable(true);
						break;
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		finally
		{
			// The APK is closed on every path, including when LibraryNotFoundException is thrown.
			if (zip != null)
			{
				try
				{
					zip.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	private static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException ioe)
			{
			}
		}
	}

	private static void copyStream(InputStream in, OutputStream out)
			throws IOException
	{
		// Copies in 32 KB chunks until read returns -1, and leaves closing both streams to the
		// caller.
		byte[] buf = new byte[32 * 1024];
		int count = -1;
		while ((count = in.read(buf)) != -1)
		{
			out.write(buf, 0, count);
		}
	}

	private static class LibraryNotFoundException extends RuntimeException
	{
		public LibraryNotFoundException(String libName)
		{
			super(libName);
		}
	}
}
