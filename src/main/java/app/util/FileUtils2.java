/*
 * Static helpers for creating, deleting, reading and writing files and for splitting path strings.
 * createFile, createDir, deleteRecursively, deletePath and writeStringToFile are synchronized on
 * the class, so they exclude each other across threads, and createFile reuses createDir to make
 * parent folders while the other writers make parents through ensureParentDir instead. Readers and
 * writers print and swallow IOExceptions, reporting failure through empty results or false. The
 * extension, name and parent helpers parse strings only and never touch the disk.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理类
 */
public class FileUtils2 {

	// 分隔符
	public static String separator = File.separator;

	// 分隔符char
	public static char separatorChar = File.separatorChar;

	/**
	 * 根据路径创建文件，如果返回创建失败，可能是存储空间不足（请先判空）
	 * 
	 * 不允许多线程，否则会创建失败返回null
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 失败时，返回null
	 */
	public static synchronized File createFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

		File file = new File(filePath);

		// 如果路径是“/a/b/c.txt”，且已经存在为文件，则返回
		if (file.isFile()) {
			return file;
		}

		// A bare name like "c.txt" has no parent, so createDir(null) returns null and no file is
		// created; for any other parent createDir returns non-null, so a failure shows up only at
		// createNewFile.
		File parentFile = file.getParentFile();

		// 创建其父文件夹，如果返回null，表示可能磁盘空间不足
		if (createDir(parentFile) == null) {
			return null;
		}

		// createNewFile returns false when something else occupies the path, e.g. a directory of
		// that name; that case and any exception both end in null.
		try {
			// 创建文件
			if (file.createNewFile()) {
				return file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 确保父目录存在，创建成功或者已经存在返回true
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static boolean ensureParentDir(String filePath) {
		String parentDirPath = getParentDirPath(filePath);

		if (StringUtils.isEmpty(parentDirPath)) {
			return false;
		}

		File parentDir = new File(parentDirPath);

		// An existing non-directory at the parent path makes mkdirs fail, so false is returned.
		if (parentDir.exists() && parentDir.isDirectory()) {
			return true;
		} else {
			return parentDir.mkdirs();
		}
	}

	/**
	 * 创建文件夹，如果返回null，可能是存储空间不足（请先判空）
	 * 
	 * 不允许多线程，否则会创建失败返回null
	 * 
	 * @param dir
	 *            文件夹路径
	 * 
	 * @return 失败时，返回null
	 */
	public static synchronized File createDir(File dir) {
		if (dir == null) {
			return null;
		}

		File file = dir;

		if (file.isDirectory()) {
			return file;
		}

		// Walks from dir up to the root and deletes the nearest regular file found, since a file
		// standing where a folder belongs would make mkdirs fail; e.g. for "/a/b/c" with "/a/b" a
		// file, "/a/b" is deleted.
		while (file != null) {
			if (file.isFile()) {
				file.delete();
				break;
			}

			file = file.getParentFile();
		}

		// The mkdirs result is ignored and dir is returned anyway, so non-null does not mean the
		// folder exists; null comes only from a null argument.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 递归删除文件夹或者文件，支持多线程
	 * 
	 * @param root
	 *            文件路径
	 */
	public static synchronized boolean deleteRecursively(File root) {
		if (root == null) {
			return false;
		}

		// Children go first because File.delete removes only empty folders; the first child that
		// cannot be deleted stops the walk, leaving later siblings in place. A null listFiles
		// result skips the children, so deleting a non-empty root then fails.
		if (root.isDirectory()) {
			final File[] files = root.listFiles();

			if (files != null) {
				for (File file : files) {
					if (!deleteRecursively(file)) {
						return false;
					}
				}
			}
		}

		// A path that no longer exists counts as deleted.
		return !root.exists() || root.delete();
	}

	/**
	 * 根据路径删除文件或文件夹，支持多线程
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static synchronized boolean deletePath(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}

		return deleteRecursively(new File(filePath));
	}

	/**
	 * 检查文件是否已经存在
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static boolean exists2(String filePath) {

		if (TextUtils.isEmpty(filePath)) {
			return false;
		}

		return new File(filePath).exists();
	}

	/**
	 * 检查文件是否已经存在
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static boolean isFile(String filePath) {
		File file = null;
		boolean isFile = false;

		if (TextUtils.isEmpty(filePath)) {
			return false;
		}

		file = new File(filePath);

		if (file.exists() && file.isFile()) {
			isFile = true;
		}

		return isFile;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param filePath
	 */
	public static long getFileSize(String filePath) {
		long size = 0L;
		// Zero both for a missing path and for a directory, since isFile rejects both.
		if (isFile(filePath)) {
			File file = new File(filePath);

			size = file.length();
		}

		return size;
	}

	/**
	 * 获取文件扩展名（不包含“.”）
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static String getExtension(String filePath) {
		if (StringUtils.isBlank(filePath)) {
			return filePath;
		}

		int extSep = filePath.lastIndexOf(".");
		int lastSep = filePath.lastIndexOf(File.separator);
		// there is no extension
		if (extSep == -1) {
			return "";
		}

		// A dot before the last separator belongs to a folder name: "/a.b/c" gives "", while
		// "a/b.tar.gz" gives "gz".
		if (lastSep >= extSep) {
			return "";
		}

		return filePath.substring(extSep + 1);
	}

	/**
	 * 根据系统文件分隔符获取文件名（包含后缀名）
	 * 
	 * @param filePath
	 */
	public static String getFileName(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}

		// 去除"?"后的内容
		int q = filePath.lastIndexOf('?');

		// Drops a query part so "x/a.mp3?t=1" gives "a.mp3"; a "?" at index 0 is kept because of
		// the q > 0 test.
		if (q > 0) {
			filePath = filePath.substring(0, q);
		}

		// 寻找文件分隔符
		int i = filePath.lastIndexOf(separatorChar);

		if (i >= 0) {
			filePath = filePath.substring(i + 1);
		}

		return filePath;
	}

	/**
	 * 获取基本文件名（不包含后缀名）
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static String getBaseName(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return filePath;
		}

		int extSep = filePath.lastIndexOf(".");
		int lastSep = filePath.lastIndexOf(File.separator);

		String fileName;

		if (lastSep == -1) {
			fileName = (extSep == -1 ? filePath : filePath.substring(0, extSep));
		} else if (extSep == -1) {
			fileName = filePath.substring(lastSep + 1);
		} else {
			// When the last dot lies in a folder name, as in "/a.b/c", the whole last segment "c"
			// is returned; "dir/file.txt" gives "file".
			fileName = (lastSep > extSep ? filePath.substring(lastSep + 1)
					: filePath.substring(lastSep + 1, extSep));
		}

		return fileName;
	}

	/**
	 * 获取父文件夹路径,如果没有父路径，返回根路径
	 */
	public static String getParentDirOrRoot(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}

		int i = -1;

		// Only absolute paths are split: "/a/b.txt" gives "/a", "/b.txt" gives "" (cut at index
		// 0), and a relative "b.txt" gives the separator.
		if (filePath != null && filePath.startsWith(separator)) {
			i = filePath.lastIndexOf(separatorChar);
		}

		return (i == -1 ? separator : filePath.substring(0, i));
	}

	/**
	 * 根据文件路径获取不包含后缀文件名
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static String getNameWithoutExtension(String filePath) {
		String fileName = getFileName(filePath);

		// 寻找分隔符'.'
		int i = fileName.lastIndexOf('.');

		// Requiring i > 0 keeps hidden names whole: ".nomedia" stays ".nomedia", while "a.tar.gz"
		// becomes "a.tar".
		if (i > 0) {
			fileName = fileName.substring(0, i);
		}

		return fileName;
	}

	/**
	 * 根据文件路径获取父文件夹路径
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static String getParentDirPath(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return filePath;
		}

		int lastSep = filePath.lastIndexOf(File.separator);

		// "a/b/c.txt" gives "a/b", while "c.txt" and "/c.txt" both give "".
		return (lastSep == -1) ? "" : filePath.substring(0, lastSep);
	}

	/**
	 * 读取文件内容
	 * 
	 * @param filePath
	 *            文件路径
	 * @param encoding
	 *            编码
	 */
	public static StringBuilder readFileToString(String filePath, String encoding) {
		File file = new File(filePath);

		StringBuilder stringBuilder = new StringBuilder("");

		if (file.isFile()) {
			BufferedReader bufferedReader = null;
			String line = "";

			try {
				InputStreamReader inputStreamReader = new InputStreamReader(
						new FileInputStream(file), encoding);

				bufferedReader = new BufferedReader(inputStreamReader);

				// Every line, the last included, gets "\r\n", so the result may end with a line
				// break the file lacked; on an IOException, such as an unknown encoding, whatever
				// was read before it is kept.
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
					stringBuilder.append("\r\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return stringBuilder;
	}

	/**
	 * 按行读取文件内容
	 * 
	 * @param filePath
	 *            文件路径
	 * @param encoding
	 *            编码
	 */
	public static List<String> readFileLines(String filePath, String encoding) {
		File file = new File(filePath);
		List<String> lines = new ArrayList<String>();

		// Line terminators are stripped; a missing path or a directory yields an empty list.
		if (file.isFile()) {
			BufferedReader bufferedReader = null;

			try {
				InputStreamReader inputStreamReader = new InputStreamReader(
						new FileInputStream(file), encoding);

				bufferedReader = new BufferedReader(inputStreamReader);

				String lineStr = "";

				while ((lineStr = bufferedReader.readLine()) != null) {
					lines.add(lineStr);
				}

				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return lines;
	}

	/**
	 * 将字符串写入文件（如果文件已经存在，则重新开始写入文件）
	 * 
	 * @param fileContent
	 *            文件中写入的字符串（如果为null,则统一视为""）
	 * @param filePath
	 *            要写入的文件路径（null会抛异常，注意检查）
	 * @return 是否成功
	 */
	public static synchronized boolean writeStringToFile(String fileContent,
			String filePath) {

		if (filePath == null) {
			throw new NullPointerException("path should not be null.");
		}

		BufferedWriter out = null;

		try {
			// createFile reuses an existing file, and FileWriter without append then truncates it,
			// so old content is replaced.
			File file = createFile(filePath);

			if (file == null) {
				return false;
			}

			FileWriter fw = new FileWriter(file);
			out = new BufferedWriter(fw);
			out.write(fileContent == null ? "" : fileContent);
			out.flush();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 添加字符串到文件末尾
	 * 
	 * @param filePath
	 *            文件路径
	 * @param str
	 *            添加的字符串
	 * @param isAppend
	 *            是否在文件末尾添加
	 */
	public static boolean appendOrWriteString(String filePath, String str,
			boolean isAppend) {

		// An empty string returns false without touching the file, so this cannot be used to
		// truncate. The ensureParentDir result is ignored; a missing parent surfaces as the
		// FileWriter IOException.
		if (StringUtils.isEmpty(str)) {
			return false;
		}

		FileWriter fileWriter = null;
		boolean isAppendSuccess = false;

		try {
			ensureParentDir(filePath);

			fileWriter = new FileWriter(filePath, isAppend);

			fileWriter.write(str);

			isAppendSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
			isAppendSuccess = false;
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return isAppendSuccess;
	}

	/**
	 * 对文件写入字符串List，每个字符串末尾添加换行
	 * 
	 * @param lines
	 *            字符串List
	 * @param filePath
	 *            要写入的文件路径（null会抛异常，注意检查）
	 * @return 是否成功
	 */
	public static boolean writeLines(String filePath, List<String> lines) {
		return writeLinesWithMode(filePath, lines, false);
	}

	/**
	 * 对文件追加或写入字符串List，每个字符串末尾添加换行
	 * 
	 * @param lines
	 *            字符串List
	 * @param filePath
	 *            要写入的文件路径（null会抛异常，注意检查）
	 * @param append
	 *            写文件模式（true为追加，false为重新写入）
	 * @return 是否成功
	 */
	public static boolean writeLinesWithMode(String filePath,
			List<String> lines, boolean append) {
		// An empty list returns false, so append false with no lines leaves the old content in
		// place.
		if (lines == null || lines.isEmpty()) {
			return false;
		}

		FileWriter fileWriter = null;
		boolean isAppendSuccess = false;

		try {
			ensureParentDir(filePath);

			fileWriter = new FileWriter(filePath, append);

			// Each line is followed by "\r\n", matching readFileToString, so ["a","b"] writes
			// "a\r\nb\r\n".
			for (String line : lines) {
				fileWriter.write(line);
				fileWriter.write("\r\n");
			}

			isAppendSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
			isAppendSuccess = false;
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return isAppendSuccess;
	}

}
